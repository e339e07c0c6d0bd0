/*
 * Network error for unclassified failures, always coded EXC_CODE_NET_UNKNOWN (1003) and passing
 * the given cause on.
 */
package com.cyrabex.third_partysdk.domain.exception.net;

import com.cyrabex.third_partysdk.domain.exception.ExceptionCode;

/**
 * 网络未知异常封装
 */

public class UnknownException extends NetErrorException {

    public UnknownException(Throwable e, String errorMsg) {
        super(e, ExceptionCode.EXC_CODE_NET_UNKNOWN, errorMsg);
    }

}
