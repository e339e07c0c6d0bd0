/*
 * Receives camera failures, including missing permission, that the camera view reports instead of
 * throwing.
 */
package com.cyrabex.qtsdk.ui.widget.scancode;

/**
 *
 * 相机错误回调
 */
public interface CameraErrorCallback {

    void onException(CameraErrorException e);

}
