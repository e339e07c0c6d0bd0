/*
 * An empty abstract base type with only a no-argument constructor.
 */
package com.cyrabex.third_partysdk.data.net.retrofit.entity;

public abstract class BaseEntity {

    public BaseEntity() {
    }

}
