/*
 * Connects the camera to a background decode thread through the looper of the thread that creates
 * this handler. The constructor starts the decode thread. resumeIfReady and failed decodes ask the
 * camera for a frame addressed to that thread. Successful results go to the listener. A state
 * field (PREVIEW, SUCCESS, DONE) controls when a new frame may be requested, and stop moves it to
 * DONE.
 */
package com.cyrabex.qtsdk.ui.reader;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.cyrabex.qtsdk.ui.scan.core.camera.CameraManager;

public class ReaderHandler extends Handler {

    public static final int MSG_DECODE_SUCCEEDED = 2;
    public static final int MSG_DECODE_FAILED = 3;

    public interface CaptureActivityHandlerListener {
        public void onScanSuccess(Message msg);
    }

    private CaptureActivityHandlerListener handlerListener;

    private static final int PREVIEW = 1;// 预览

    private static final int SUCCESS = 2;// 成功

    private static final int DONE = 3;// 已退出

    private final DecodeThread decodeThread;// 解码线程

    private int state;

    private final CameraManager cameraManager;// 相机管理器

    public ReaderHandler(
            CaptureActivityHandlerListener handlerListener,
            CameraManager camera, int decodeMode, Rect crop,
            Context applicationContext) {
        this.handlerListener = handlerListener;
        // Starting in SUCCESS lets the first resumeIfReady call request a frame.
        resetState();

        // 创建解码线程
        decodeThread = new DecodeThread(decodeMode, this, crop);
        decodeThread.setPriority(Thread.MIN_PRIORITY);
        decodeThread.start();
        cameraManager = camera;
    }

    public void resetState() {
        state = SUCCESS;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_DECODE_SUCCEEDED:// 解码成功
                state = SUCCESS;
                handlerListener.onScanSuccess(message);
                break;
            case MSG_DECODE_FAILED:// 解码失败
                state = PREVIEW;
                // A failed decode asks for the next frame at once, so decoding repeats frame by
                // frame until one succeeds or stop is called.
                cameraManager.requestPreviewFrame(decodeThread.getHandler(),
                        ConstV2.decode);
                break;
        }
    }

    public void stop() {
        state = DONE;
        // The quit message is sent to the decode thread's handler. join then waits at most 500 ms,
        // and an interrupt is ignored.
        Message quit = Message.obtain(decodeThread.getHandler(), ConstV2.quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Discards results the decode thread posted before quitting, so none is acted on after
        // stop.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    public void resumeIfReady() {
        // Only SUCCESS allows a request: PREVIEW means a frame is already pending and DONE means
        // stopped, so repeated calls do not stack requests.
        if (state == SUCCESS) {
            state = PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(),
                    ConstV2.decode);
        }
    }

}
