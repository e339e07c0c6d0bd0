/*
 * View contract for the QR-code payment screen, adding progress, button, amount, code image and
 * guide-text updates.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.graphics.Bitmap;

import com.cyrabex.qtsdk.ui.mvp.view.QFBaseView;

public interface QRCodePayView extends QFBaseView {
    void setProgressVisible(boolean visible);

    void setButtonsEnabled(boolean enabled);

    void setCurrencyAmount(String currencySign, String amount);

    void showQrCode(Bitmap bitmap);

    void showGuideText(String guideText);
}
