/*
 * Network error for HTTP failures, always coded EXC_CODE_NET_HTTP (1002) and passing the given
 * cause on.
 */
package com.cyrabex.third_partysdk.domain.exception.net;

import com.cyrabex.third_partysdk.domain.exception.ExceptionCode;

/**
 * http请求异常封装
 */

public class HttpException extends NetErrorException {

    public HttpException(Throwable e, String errorMsg) {
        super(e, ExceptionCode.EXC_CODE_NET_HTTP, errorMsg);
    }

}
