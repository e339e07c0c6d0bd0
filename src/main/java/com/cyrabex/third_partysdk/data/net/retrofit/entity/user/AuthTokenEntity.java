/*
 * Holds a decoded token and its expire value, read-only through getters.
 */
package com.cyrabex.third_partysdk.data.net.retrofit.entity.user;

public class AuthTokenEntity {
    private String token;
    private long expire;

    public String getToken() {
        return token;
    }

    public long getExpire() {
        return expire;
    }
}
