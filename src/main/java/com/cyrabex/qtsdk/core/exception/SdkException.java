/*
 * A base exception whose code is 1010 unless the two-argument constructor supplies another code.
 */
package com.cyrabex.qtsdk.core.exception;

public class SdkException extends BaseException {
    public SdkException(String message) {
        this(1010, message);
    }

    public SdkException(int errorCode, String message) {
        super(errorCode, message);
    }

    public SdkException(Throwable throwable, String message) {
        super(throwable, 1010, message);
    }
}
