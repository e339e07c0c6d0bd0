/*
 * Security failure built on BaseException; the constructors without a code use EXC_SECURITY_ERROR
 * (1010), and inside this package the name hides java.lang.SecurityException.
 */
package com.cyrabex.third_partysdk.domain.exception;

/**
 * 安全相关异常
 */

public class SecurityException extends BaseException {
    public SecurityException( String errorMsg) {
        this(ExceptionCode.EXC_SECURITY_ERROR, errorMsg);
    }

    public SecurityException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public SecurityException(Throwable e, String errorMsg) {
        super(e, ExceptionCode.EXC_SECURITY_ERROR, errorMsg);
    }
}
