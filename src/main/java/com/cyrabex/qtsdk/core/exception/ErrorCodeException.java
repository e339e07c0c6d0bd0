/*
 * A service exception that carries a numeric error code chosen by the caller, with or without a
 * cause. Both constructors pass everything on to ServiceException.
 */
package com.cyrabex.qtsdk.core.exception;

public class ErrorCodeException extends ServiceException {
    public ErrorCodeException(int errorCode, String message) {
        super(errorCode, message);
    }

    public ErrorCodeException(Throwable throwable, int errorCode, String message) {
        super(throwable, errorCode, message);
    }
}
