/*
 * General DomainException whose error code and message are both chosen by the caller.
 */
package com.cyrabex.third_partysdk.domain.exception;

/**
 * 普通领域层异常封装
 */

public class CommonDomainException extends DomainException {

    public CommonDomainException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
