/*
 * A request failure with the fixed code 1002 that uses the URL as its message.
 */
package com.cyrabex.qtsdk.core.exception.api;

public class HttpError extends ApiError {
    public HttpError(Throwable throwable, String url) {
        super(throwable, 1002, url);
    }
}
