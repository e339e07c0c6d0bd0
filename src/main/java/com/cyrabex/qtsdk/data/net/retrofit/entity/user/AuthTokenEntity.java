/*
 * Holds a token and its expire value from a response; both are read only through getters.
 */
package com.cyrabex.qtsdk.data.net.retrofit.entity.user;

public class AuthTokenEntity {

    private String token;
    private long expire; // 过期时间

    public String getToken() {
        return token;
    }

    public long getExpire() {
        return expire;
    }
}
