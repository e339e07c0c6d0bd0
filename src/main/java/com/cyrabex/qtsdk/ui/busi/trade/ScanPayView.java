/*
 * View contract for the scan payment screen, adding amount, guide text and camera preview control.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import com.cyrabex.qtsdk.ui.mvp.view.QFBaseView;

public interface ScanPayView extends QFBaseView {
    void setCurrencyAmount(String currencySign, String amount);

    void showGuideText(String guideText);

    void startPreview();

    void stopPreview();
}
