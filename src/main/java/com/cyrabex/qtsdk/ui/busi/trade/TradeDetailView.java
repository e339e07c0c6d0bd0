/*
 * View callbacks for the transaction detail screen; TradeDetailPresenter passes each one an
 * already formatted string.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import com.cyrabex.qtsdk.ui.mvp.view.QFBaseView;

public interface TradeDetailView extends QFBaseView {
    void showTime(String time);

    void showAmount(String amount);

    void showPayChannel(String payChannel);

    void showTransactionId(String transactionId);

}
