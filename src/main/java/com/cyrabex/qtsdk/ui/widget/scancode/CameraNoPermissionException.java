/*
 * Camera error passed to the error callback when the camera permission has not been granted.
 */
package com.cyrabex.qtsdk.ui.widget.scancode;

/**
 *
 * 没有相机权限
 */
public final class CameraNoPermissionException extends CameraErrorException {

    public CameraNoPermissionException(String message) {
        super(message);
    }

}
