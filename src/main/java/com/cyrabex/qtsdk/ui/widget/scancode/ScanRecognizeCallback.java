package com.cyrabex.qtsdk.ui.widget.scancode;

/**
 *
 * 条码解码结果监听器
 */

public interface ScanRecognizeCallback {
    /**
     * 识别条码成功
     */
    void onSuccess(String code);
}
