/*
 * An error-code exception whose default code is 1008. TradeInteractor's transaction poller retries
 * when it sees this type.
 */
package com.cyrabex.qtsdk.core.exception;

public class PendingException extends ErrorCodeException {
    public PendingException(String message) {
        this(1008, message);
    }

    public PendingException(int errorCode, String message) {
        super(errorCode, message);
    }
}
