/*
 * Defines the SDK's base unchecked exception, which carries an integer error code alongside the
 * message; the two-argument constructor delegates with a null cause.
 */
package com.cyrabex.qtsdk.core.exception;

/**
 * SDK 异常的基类，带错误码。
 */
public class BaseException extends RuntimeException {
    private final int errorCode;
    private final String excMsg;

    public BaseException(int errorCode, String message) {
        this(null, errorCode, message);
    }

    public BaseException(Throwable throwable, int errorCode, String message) {
        super(message, throwable);
        this.errorCode = errorCode;
        // excMsg holds the same text handed to super, so getExcMsg and getMessage return the same
        // value.
        this.excMsg = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExcMsg() {
        return excMsg;
    }
}
