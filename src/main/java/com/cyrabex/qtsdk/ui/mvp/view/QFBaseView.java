/*
 * Contract presenters use to drive a screen: title, toasts, error tips, a loading dialog, fragment
 * switching, finishing the host activity with or without a result, and runtime permission requests
 * answered through RequestPermissionCallback.
 */
package com.cyrabex.qtsdk.ui.mvp.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * 页面的基础接口
 */
public interface QFBaseView {

    void setTitle(String title);

    void showToast(String msg);

    void showToast(String msg, boolean longDuration);

    void showCommonErrorTip(String msg);

    void showLoading();

    /**
     * In BaseFragment, a null cancel listener makes the loading dialog non-cancelable.
     */
    void showLoading(String msg, DialogInterface.OnCancelListener cancelListener);

    void hideLoading();

    /**
     * 在当前 Activity 中切换到另一个页面
     */
    void changeFragment(Fragment fragment);

    Activity getAttachActivity();

    void finishActivity();

    void finishActivityWithResult(int resultCode, Intent data);

    void requestPermission(int requestCode, String[] permissions, RequestPermissionCallback callback);

    /**
     * 权限申请结果回调
     */
    interface RequestPermissionCallback {
        void onPermissionGranted(int requestCode);

        void onPermissionDeny(int requestCode);
    }
}
