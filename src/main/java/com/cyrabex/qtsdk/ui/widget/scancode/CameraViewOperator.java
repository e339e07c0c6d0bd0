/*
 * Starts and stops camera preview; CameraSurfaceView implements it.
 */
package com.cyrabex.qtsdk.ui.widget.scancode;

/**
 *
 * 相机显示View相关接口, 定义相机开始与结束预览
 */

public interface CameraViewOperator {
    void startPreview();
    void stopPreview();
}
