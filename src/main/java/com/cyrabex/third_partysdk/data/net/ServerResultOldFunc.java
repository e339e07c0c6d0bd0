package com.cyrabex.third_partysdk.data.net;

import com.cyrabex.third_partysdk.data.net.retrofit.entity.ResponseWrapper;
import com.cyrabex.third_partysdk.domain.exception.CommonDomainException;

import io.reactivex.functions.Function;

public class ServerResultOldFunc<T extends ResponseWrapper> implements Function<T, T> {
    @Override
    public T apply(T t) throws Exception {
        if(0 != t.getRespcd()  && 1143 != t.getRespcd() && 1145 != t.getRespcd()) {
            throw new CommonDomainException(t.getRespcd(), t.getResperr());
        }
        return t;

    }
}
