/*
 * RxJava function that passes a response envelope through unchanged when its respcd is accepted,
 * and otherwise throws ErrorCodeException with respcd and resperr.
 */
package com.cyrabex.qtsdk.impl.net;

import com.cyrabex.qtsdk.core.exception.ErrorCodeException;
import com.cyrabex.qtsdk.data.net.retrofit.entity.ResponseWrapper;

import io.reactivex.functions.Function;

public class ResponseUnwrapper<T extends ResponseWrapper> implements Function<T, T> {
    @Override
    public T apply(T t) throws Exception {
        // Codes 0, 1143 and 1145 are all let through; any other code, e.g. 1000, becomes an error.
        if(0 != t.getRespcd()  && 1143 != t.getRespcd() && 1145 != t.getRespcd()) {
            throw new ErrorCodeException(t.getRespcd(), t.getResperr());
        }
        return t;

    }
}
