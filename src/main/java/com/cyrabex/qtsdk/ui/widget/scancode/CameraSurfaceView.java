/*
 * Shows the camera preview on a SurfaceView and runs camera setup and teardown off the main
 * thread. startPreview is the single entry point. The constructor calls it, and so does each
 * surfaceChanged. It either starts preview at once when the shared CameraManager is ready, or
 * queues a CameraInitTask whose completion calls checkCameraShouldPreview when autoPreview is set.
 * Preview needs both an initialized camera and a SurfaceHolder, so with autoPreview on, whichever
 * of the two arrives last starts it. surfaceDestroyed queues a CameraReleaseTask on the same
 * serial executor, so release runs after any init queued earlier. Errors go to the
 * CameraErrorCallback, and subclasses hook onCameraPreviewed and onCameraReleased.
 */
package com.cyrabex.qtsdk.ui.widget.scancode;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.cyrabex.qtsdk.core.log.Logger;
import com.cyrabex.qtsdk.core.util.StringUtils;
import com.cyrabex.qtsdk.ui.scan.core.camera.CameraManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 *
 * 相机图像的展示
 */

public class CameraSurfaceView extends SurfaceView implements CameraViewOperator, SurfaceHolder.Callback {
    /**
     * Constructor context; startPreview takes its application context for CameraManager and checks
     * the camera permission against it.
     */
    private Context mCxt;
    // 相机操作的辅助管理类
    private CameraManager mCameraManager;
    // 相机是否正常在初始化
    private volatile boolean cameraInitializing = false;
    // SurfaceHolder
    private SurfaceHolder mSurfaceHolder;
    // 是否camera初始化完成后自动预览 (默认自动预览)
    private boolean autoPreview = true;
    // 相机出错回调
    private CameraErrorCallback mCameraErrorCallback;
    /**
     * Stays non-null from the first init request until releaseCameraAsync cancels and clears it,
     * so initCameraAsync queues at most one init task in that span.
     */
    private CameraInitTask mCameraInitTask;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Installs the default callback first so that a permission failure in startPreview has
     * somewhere to go. No surface holder exists yet, so this call can start init but never
     * preview.
     */
    private void initView(Context context) {
        Logger.debug("context's class is %s", context.getClass());
        mCxt = context;
        setCameraErrorCallback(new DefaultCameraErrorCallback(context));
        startPreview();
    }

    private void initCameraAsync() {
        if (mCameraInitTask == null) {
            mCameraInitTask = new CameraInitTask(this, mCameraManager);
            // SERIAL_EXECUTOR runs this after any release queued earlier, so init does not overlap
            // a release in progress.
            mCameraInitTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    private void releaseCameraAsync() {
        // A pending init is cancelled with interruption before release is queued. Release is
        // queued even when no init task exists.
        if (mCameraInitTask != null && !mCameraInitTask.isCancelled()) {
            mCameraInitTask.cancel(true);
            mCameraInitTask = null;
        }

        new CameraReleaseTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    private boolean hasCameraPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void checkCameraShouldPreview() {
        // Both conditions must hold; an IOException from starting preview is reported as a
        // CameraErrorException and onCameraPreviewed is then skipped.
        if (mCameraManager.isInitialized() && mSurfaceHolder != null) {
            try {
                mCameraManager.startPreview(mSurfaceHolder);
                onCameraPreviewed();
            } catch (IOException e) {
                e.printStackTrace();
                mCameraErrorCallback.onException(new CameraErrorException("The camera preview failed.", e));
            }
        }
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    /**
     * 相机开始预览后回调
     */
    protected void onCameraPreviewed() {
        Logger.debug("start previewed...");
    }

    /**
     * 相机开始销毁后回调
     */
    protected void onCameraReleased() {
        Logger.debug("camera released...");
    }

    /**
     * 设置相机错误回调事件
     */
    public final void setCameraErrorCallback(CameraErrorCallback errorCallback) {
        // A null argument is ignored and the current callback kept, so the error paths always have
        // a callback to call.
        if (errorCallback != null) {
            mCameraErrorCallback = errorCallback;
        }
    }

    /**
     * 是否启动自动预览 (在初始化好camera后)
     */
    public void setAutoPreview(boolean autoPreview) {
        this.autoPreview = autoPreview;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug("-----onAttachedToWindow-----");
        // Surface events are received only while the view is attached; surfaceChanged and
        // surfaceDestroyed drive init, preview and release.
        getHolder().addCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("-----onDetachedFromWindow-----");
        getHolder().removeCallback(this);
    }

    @Override
    public void startPreview() {
        if (mCameraManager == null) {
            // Fetched lazily from a getInstance factory on the application context and kept for
            // the view's life; the constructor's call sets it, so stopPreview can use it directly.
            mCameraManager = CameraManager.getInstance(mCxt.getApplicationContext());
        }

        // Already previewing or an init in flight means there is nothing to start, which makes
        // repeated calls from surfaceChanged or startRecognition harmless.
        if (mCameraManager.isPreviewing()) {
            Logger.debug("The camera is previewing...");
            return;
        }
        if (cameraInitializing) {
            Logger.debug("The camera is initializing...");
            return;
        }

        // Checked on every call before any camera access; the failure is reported through the
        // callback, not thrown.
        if (!hasCameraPermission(mCxt)) {
            mCameraErrorCallback.onException(new CameraNoPermissionException("No camera permission, please view in setting."));
            return;
        }

        if (mCameraManager.isInitialized()) {
            checkCameraShouldPreview();
        } else {
            initCameraAsync();
        }
    }

    @Override
    public void stopPreview() {
        mCameraManager.stopPreview();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("---surfaceCreated----");
        // Only the holder is stored here; startPreview waits for surfaceChanged.
        this.mSurfaceHolder = holder;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug("---surfaceChanged----format=%d, width=%d, height=%d", format, width, height);
        this.mSurfaceHolder = holder;
        // 首先尝试初始化相机
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("---surfaceDestroyed----");
        releaseCameraAsync();
    }

    /**
     * Stops preview and releases the camera in the background, then calls onCameraReleased on the
     * main thread. The weak reference lets a discarded view be collected, in which case both steps
     * are skipped.
     */
    private static class CameraReleaseTask extends AsyncTask<Object, Integer, String> {
        private WeakReference<CameraSurfaceView> cameraSurfaceView;

        CameraReleaseTask(CameraSurfaceView view) {
            super();
            cameraSurfaceView = new WeakReference<>(view);
        }

        @Override
        protected String doInBackground(Object... objects) {
            if (cameraSurfaceView.get() != null && cameraSurfaceView.get().mCameraManager != null) {
                cameraSurfaceView.get().mCameraManager.stopPreview();
                cameraSurfaceView.get().mCameraManager.release();
                Logger.info("Camera release success.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            if (cameraSurfaceView.get() != null) {
                cameraSurfaceView.get().onCameraReleased();
            }

        }
    }

    /**
     * Runs initCamera off the main thread and reports through its result string: null means
     * success, anything else is the error message.
     */
    private static class CameraInitTask extends AsyncTask<Object, String, String> {

        private WeakReference<CameraSurfaceView> cameraSurfaceView;
        private CameraManager cameraManager;

        CameraInitTask(CameraSurfaceView view, CameraManager cameraManager) {
            super();
            cameraSurfaceView = new WeakReference<>(view);
            this.cameraManager = cameraManager;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (cameraSurfaceView.get() != null) {
                cameraSurfaceView.get().cameraInitializing = true;
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            try {
                cameraManager.initCamera();
            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to toString when the message is empty, so a failure always yields a
                // non-empty string; an exception with a null message gives its class name.
                return StringUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            if (cameraSurfaceView.get() == null) {
                Logger.warn("Surface view weak reference is null.");
                return;
            }
            // Cleared before preview or error handling so that a startPreview triggered from there
            // is not blocked.
            cameraSurfaceView.get().cameraInitializing = false;

            if (StringUtils.isEmpty(error)) {
                Logger.debug("Camera initialize success.");
                // 执行预览
                if (cameraSurfaceView.get().autoPreview) {
                    Logger.debug("auto preview after camera initialized");
                    cameraSurfaceView.get().checkCameraShouldPreview();
                }
            } else {
                cameraSurfaceView.get().mCameraErrorCallback.onException(new CameraErrorException(error));
            }
        }

        @Override
        protected void onCancelled() {
            // A cancel from releaseCameraAsync ends here instead of onPostExecute, so the flag
            // must be reset here or later startPreview calls would stay blocked.
            super.onCancelled();
            if (cameraSurfaceView.get() != null) {
                cameraSurfaceView.get().cameraInitializing = false;
            }
        }

    }

    /**
     * 默认的相机错误回调, 仅打印异常堆栈
     */
    private static class DefaultCameraErrorCallback implements CameraErrorCallback {
        private Context context;

        DefaultCameraErrorCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onException(CameraErrorException e) {
            e.printStackTrace();
        }
    }


}
