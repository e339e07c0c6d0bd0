/*
 * Checks a response envelope's code and, if the code is accepted, returns only its payload.
 */
package com.cyrabex.qtsdk.impl.net;

import com.cyrabex.qtsdk.data.net.retrofit.entity.ResponseWrapper;

import io.reactivex.functions.Function;

/**
 * 检查 respcd 后取出 data
 */
public class ListResponseUnwrapper<T> implements Function<ResponseWrapper<T>, T> {
    @Override
    public T apply(ResponseWrapper<T> wrapper) throws Exception {
        // Delegates the code check to ResponseUnwrapper, which throws on a rejected respcd; an
        // accepted envelope without data yields null.
        return new ResponseUnwrapper<ResponseWrapper<T>>().apply(wrapper).getData();
    }
}
