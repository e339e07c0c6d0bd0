/*
 * Declares an empty final config type with no fields or behaviour.
 */
package com.cyrabex.third_partysdk.domain.model;

public final class Config {
}
