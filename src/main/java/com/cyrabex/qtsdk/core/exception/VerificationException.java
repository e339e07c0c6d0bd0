/*
 * A service exception that always wraps a cause under the fixed code 1005.
 */
package com.cyrabex.qtsdk.core.exception;

public class VerificationException extends ServiceException {
    public VerificationException(Throwable throwable, String message) {
        super(throwable, 1005, message);
    }
}
