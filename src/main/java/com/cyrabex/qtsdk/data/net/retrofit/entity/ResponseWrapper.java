/*
 * Read-only holder for the server's response envelope, with no setters; ResponseUnwrapper decides
 * from respcd whether data may be used.
 */
package com.cyrabex.qtsdk.data.net.retrofit.entity;

/**
 * 服务端返回的外层包装：respcd 为 0 时成功，data 为数据。
 */
public class ResponseWrapper<T> {
    private int respcd;
    private String resperr;
    private T data;

    public int getRespcd() {
        return respcd;
    }

    public String getResperr() {
        return resperr;
    }

    public T getData() {
        return data;
    }
}
