/*
 * A base exception that passes an error code, a message and an optional cause straight to
 * BaseException.
 */
package com.cyrabex.qtsdk.core.exception;

public class ServiceException extends BaseException {
    public ServiceException(int errorCode, String message) {
        super(errorCode, message);
    }

    public ServiceException(Throwable throwable, int errorCode, String message) {
        super(throwable, errorCode, message);
    }
}
