/*
 * Owns the back camera through one shared instance, and every method locks on it. Callers run
 * initCamera, then startPreview, then requestPreviewFrame once for each frame they want, and end
 * with stopPreview and release. isInitialized and isPreviewing report which of these steps has
 * happened.
 */
package com.cyrabex.qtsdk.ui.scan.core.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机(后置摄像头)的管理类, 竖屏预览
 */
public final class CameraManager {

    /**
     * Created on the first getInstance call and never reset.
     */
    private static CameraManager cameraManager;

    private Camera camera;
    private Camera.Size cameraResolution;
    private boolean previewing;

    public static synchronized CameraManager getInstance(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    private CameraManager() {
    }

    public synchronized boolean isInitialized() {
        return camera != null;
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    public synchronized void initCamera() {
        // Camera.open returns null when the device has no back-facing camera, hence the check.
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IllegalStateException("No back-facing camera.");
        }
        // This rotates only the on-screen preview for portrait use; preview frame data keeps the
        // sensor's own width and height.
        theCamera.setDisplayOrientation(90);
        // The current preview size is recorded, not chosen, and it stays set after release.
        cameraResolution = theCamera.getParameters().getPreviewSize();
        camera = theCamera;
    }

    /**
     * Precondition: initCamera has run, so that camera is not null.
     */
    public synchronized void startPreview(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        previewing = true;
    }

    public synchronized void stopPreview() {
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void release() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized Camera.Size getCameraResolution() {
        return cameraResolution;
    }

    /**
     * 把下一帧预览图像(NV21)交给 handler: what 为 message, arg1/arg2 为宽高
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        // Does nothing unless previewing. The callback is one-shot, so each frame needs a new
        // request. The width and height come from the size recorded at init.
        if (camera != null && previewing) {
            Camera.Size size = cameraResolution;
            camera.setOneShotPreviewCallback((data, theCamera) ->
                    handler.obtainMessage(message, size.width, size.height, data).sendToTarget());
        }
    }
}
