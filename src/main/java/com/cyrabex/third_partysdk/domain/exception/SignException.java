/*
 * Signing failure, always coded EXC_HTTP_PARAM_SIGN and passing the given cause on.
 */
package com.cyrabex.third_partysdk.domain.exception;

/**
 * 签名异常
 */

public class SignException extends DomainException {

    public SignException(Throwable e, String errorMsg) {
        super(e, ExceptionCode.EXC_HTTP_PARAM_SIGN, errorMsg);
    }

}
