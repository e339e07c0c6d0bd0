/*
 * Camera failure exception that always carries error code 0 and a message, and can wrap an
 * underlying cause such as a preview IOException.
 */
package com.cyrabex.qtsdk.ui.widget.scancode;

import com.cyrabex.qtsdk.core.exception.BaseException;

/**
 *
 * 相机错误异常
 */
public class CameraErrorException extends BaseException {

    public CameraErrorException(String message) {
        super(0, message);
    }

    public CameraErrorException(String message, Throwable cause) {
        super(cause, 0, message);
    }
}
