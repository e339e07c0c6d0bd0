/*
 * A request failure with the fixed code 1001 that uses the URL as its message.
 */
package com.cyrabex.qtsdk.core.exception.api;

public class NetworkError extends ApiError {
    public NetworkError(Throwable throwable, String url) {
        super(throwable, 1001, url);
    }
}
