/*
 * Adds barcode decoding on top of the camera preview view. Each time preview starts,
 * onCameraPreviewed builds a ReaderHandler once, using the current decode mode and a crop from the
 * camera resolution. It then resets the handler and resumes its decode loop. On a decoded result
 * the handler's callback stops preview, plays a beep and passes the result text to the listener.
 * Decoding then pauses until startRecognition starts preview again. Releasing the camera stops the
 * handler and drops it, so the next preview builds a new one.
 */
package com.cyrabex.qtsdk.ui.widget.scancode;

import com.google.zxing.Result;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.core.log.Logger;
import com.cyrabex.qtsdk.ui.scan.core.camera.CameraManager;
import com.cyrabex.qtsdk.ui.reader.ReaderHandler;

/***
 *
 * 集成相机预览和条码识别的View控件
 */

public class CodeRecognitionSurfaceView extends CameraSurfaceView {
    private Context mCxt;
    // 解码类型
    private int mDecodeMode = 512;
    // 解码结果监听器
    private CodeScanResultListener mScanResultListener;
    // 解码handler
    private ReaderHandler mCaptureHandler;
    // 解码成功的提示音
    private SoundPool mSoundPool;
    private int mScanSoundId;

    public CodeRecognitionSurfaceView(Context context) {
        this(context, null);
    }

    public CodeRecognitionSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CodeRecognitionSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CodeRecognitionSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mCxt = context;
        // One stream at a time on the system stream; the beep is loaded once per view.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        mScanSoundId = mSoundPool.load(context, R.raw.beep, 1);
    }

    private void playSucSound() {
        // Half volume on both channels, lowest priority, no loop, normal rate.
        mSoundPool.play(mScanSoundId, 0.5f, 0.5f, 0, 0, 1);
    }

    @NonNull
    private Rect initCrop(CameraManager cameraManager) {
        // Width and height are swapped: a 1920x1080 resolution yields Rect(0, 0, 1080, 1920),
        // covering the whole frame with axes exchanged.
        Camera.Size cameraResolution = cameraManager.getCameraResolution();
        int width = cameraResolution.height;
        int height = cameraResolution.width;
        return new Rect(0, 0, width, height);
    }

    /**
     * 设置条码解码结果回调监听
     */
    public void setScanResultListener(CodeScanResultListener scanResultListener) {
        mScanResultListener = scanResultListener;
    }

    @Override
    protected void onCameraPreviewed() {
        super.onCameraPreviewed();
        if (mCaptureHandler == null) {
            Logger.info("create new capture handler...");
            mCaptureHandler = new ReaderHandler(message -> {
                    // 中断预览
                    stopPreview();
                    playSucSound();

                    String result = ((Result) message.obj).toString();
                    Logger.debug("scan result is %s", result);

                    if (mScanResultListener != null) {
                        mScanResultListener.onSuccess(result);
                    }

            }, getCameraManager(), mDecodeMode, initCrop(getCameraManager()), mCxt);
        }

        Logger.debug("start preview and decode...");
        // Reset and resume run on every preview start, including restarts after a scan when the
        // handler already exists.
        mCaptureHandler.resetState();
        // 开启条码解码循环
        mCaptureHandler.resumeIfReady();

    }

    /**
     * 设置条码解码模式
     * @param mode 条码解码模式
     */
    public void setDecodeMode(int mode) {
        mDecodeMode = mode;
    }

    @Override
    protected void onCameraReleased() {
        super.onCameraReleased();
        if (mCaptureHandler != null) {
            Logger.info("quit capture thread...");
            // Dropping the handler makes the next onCameraPreviewed build a new one with the
            // current decode mode and crop.
            mCaptureHandler.stop();
            mCaptureHandler = null;
        }

    }

    /**
     * 开始条码识别
     */
    public void startRecognition() {
        // After a scan has stopped preview, this restarts it; with the camera still initialized it
        // goes through checkCameraShouldPreview and onCameraPreviewed, resuming decoding.
        startPreview();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSoundPool != null) {
            // Frees the loaded beep when the view leaves the window.
            mSoundPool.release();
        }
    }

    /**
     * 条码解码结果监听
     */
    public interface CodeScanResultListener {
        void onSuccess(String result);
    }
}
