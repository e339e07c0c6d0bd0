/*
 * A request failure with the fixed code 1003 that uses the URL as its message.
 */
package com.cyrabex.qtsdk.core.exception.api;

public class UnknownError extends ApiError {
    public UnknownError(Throwable throwable, String url) {
        super(throwable, 1003, url);
    }
}
