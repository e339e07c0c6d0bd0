/*
 * Extends the base view with camera preview control and display of amount, currency sign and scan
 * guide.
 */
package com.cyrabex.third_partysdk.ui.busi.trade;

import com.cyrabex.third_partysdk.ui.mvp.view.QFBaseView;

/**
 * 扫码支付View
 */

public interface ScanPayView extends QFBaseView {

    void startPreview();

    void stopPreview();

    void showPayCurrencyAndMoney(String currencySign, String yuanMoney);

    void showPayGuide(String scanGuide);
}
