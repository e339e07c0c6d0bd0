/*
 * An error-code exception whose default code is 1007. Every constructor ends in the three-argument
 * form, which gets a null cause when none is given.
 */
package com.cyrabex.qtsdk.core.exception;

public class TradeTimeoutException extends ErrorCodeException {
    public TradeTimeoutException(String message) {
        this(1007, message);
    }

    public TradeTimeoutException(int errorCode, String message) {
        this(null, errorCode, message);
    }

    public TradeTimeoutException(Throwable throwable, int errorCode, String reason) {
        super(throwable, errorCode, reason);
    }
}
