/*
 * View contract for QR-code payment: guide text, loading and error indicators, the QR bitmap, and
 * the converted amount with its currency sign.
 */
package com.cyrabex.third_partysdk.ui.busi.trade;

import android.graphics.Bitmap;

import com.cyrabex.third_partysdk.ui.mvp.view.QFBaseView;

public interface QrcodePayView extends QFBaseView {

    void showPayGuide(String hint);

    void setQrcodeLoadingVisible(boolean show);

    void setQrcodeLoadErrorVisible(boolean show);

    void showQrcode(Bitmap bitmap);

    void showPayCurrencyAndMoney(String payCurrency, String payAmt);
}
