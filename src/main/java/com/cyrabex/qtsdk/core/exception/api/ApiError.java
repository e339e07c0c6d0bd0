/*
 * An abstract base for request failures; each subclass fixes its own code and passes the URL as
 * the message.
 */
package com.cyrabex.qtsdk.core.exception.api;

import com.cyrabex.qtsdk.core.exception.BaseException;

public abstract class ApiError extends BaseException {
    public ApiError(Throwable throwable, int errorCode, String message) {
        super(throwable, errorCode, message);
    }
}
