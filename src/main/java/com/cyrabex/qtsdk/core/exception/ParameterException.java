/*
 * A service exception for rejected arguments; TradeInteractor always creates it with code -1.
 */
package com.cyrabex.qtsdk.core.exception;

public class ParameterException extends ServiceException {
    public ParameterException(int errorCode, String message) {
        super(errorCode, message);
    }
}
