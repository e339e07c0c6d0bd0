/*
 * Runs a scan-to-pay screen. onCreate reads the amount, pay channel and out_trade_no from the
 * bundle and shows the amount against the cached user's ratio. scanPay submits a scanned code as a
 * trade. A trade that is still waiting is polled until it settles or fails, and the presenter then
 * switches to a success or failure fragment. The last returned trade and the mOrderSuccess flag
 * are shared across these callbacks, so onDestroy can reverse a trade that was created but never
 * confirmed.
 */
package com.cyrabex.third_partysdk.ui.busi.trade;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;

import com.cyrabex.third_partysdk.R;
import com.cyrabex.third_partysdk.data.repository.PayChannel;
import com.cyrabex.third_partysdk.data.repository.Transaction;
import com.cyrabex.third_partysdk.data.repository.User;
import com.cyrabex.third_partysdk.domain.exception.TradeTimeoutException;
import com.cyrabex.third_partysdk.domain.utils.MathUtil;
import com.cyrabex.third_partysdk.domain.utils.MyLog;
import com.cyrabex.third_partysdk.openapi.Config;
import com.cyrabex.third_partysdk.openapi.QFApi;
import com.cyrabex.third_partysdk.ui.UIObserver;
import com.cyrabex.third_partysdk.ui.mvp.presenter.QFBasePresenter;
import com.cyrabex.third_partysdk.ui.mvp.view.QFBaseView;
import com.cyrabex.third_partysdk.ui.widget.dialog.QFAlertDialog;
import com.cyrabex.third_partysdk.ui.widget.dialog.QFBaseDialog;
import com.cyrabex.third_partysdk.ui.widget.scancode.CameraErrorException;
import com.cyrabex.third_partysdk.ui.widget.scancode.CameraNoPermissionException;

/**
 * 扫码支付Presenter
 */

public class ScanPayPresenter extends QFBasePresenter<ScanPayView> {

    /**
     * Raw amount from the bundle. The displayed string is MathUtil.decimalDivide of this value by
     * user.getRatio(), so it differs from what is sent to scanTrade.
     */
    private long mCashAmt;
    private PayChannel mPayChannel;
    private String mOutTradeNo;

    /**
     * Set to true only once a trade result reaches gotoTransResult. While it is false,
     * closeNonpaymentOrder reverses any stored trade.
     */
    private boolean mOrderSuccess = false;

    /**
     * Last transaction returned by scanTrade, kept so onDestroy can reverse it if payment was
     * never confirmed.
     */
    private Transaction mQrcodeTrans;

    private Context mCxt;

    private QFApi mQFApi;

    ScanPayPresenter(Context context, QFApi qfApi) {
        mCxt = context;
        mQFApi = qfApi;
    }

    @Override
    public void onCreate(Bundle paramsBundle) {
        mCashAmt = paramsBundle.getLong("amount");
        mPayChannel = paramsBundle.getParcelable("pay_channel");
        mOutTradeNo = paramsBundle.getString("out_trade_no");

        // A non-positive amount or a missing channel closes the screen. Returning here keeps the
        // code below from using a null channel.
        if (mCashAmt <= 0 || mPayChannel == null) {
            mView.showCommonErrorTip("param error");
            mView.finishActivity();
            return;
        }

        mView.setTitle(mPayChannel.getDesc());

        execute(mQFApi.getCacheUser(), new UIObserver<User>(mCxt, mView) {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                // With a null cached user the amount area is left unchanged.
                if (user != null) {
                    String amtYuan =
                            MathUtil.decimalDivide(String.valueOf(mCashAmt), String.valueOf(user.getRatio())).toString();
                    mView.showPayCurrencyAndMoney(user.getCurrencySign(), amtYuan);
                }
            }
        });

        PayChannel.UIConfig uiConfig = mPayChannel.getUiConfig();
        // The scan guide is shown only when the channel carries a UI config.
        if (uiConfig != null) {
            mView.showPayGuide(uiConfig.getScanGuide());
        }
    }

    @Override
    public void onEnterAnimEnd() {

    }

    public void scanPay(final String code) {
        MyLog.i("start scan pay, the amount is %s", mCashAmt);

        // Preview stops before the request so no further codes are scanned while the trade is in
        // flight. It restarts only through the retry button or a granted camera permission.
        mView.stopPreview();
        mView.showLoading();
        execute(mQFApi.scanTrade(mCashAmt,
                mPayChannel.getBusicdScan(), mOutTradeNo, code),
                new UIObserver<Transaction>(mCxt, mView) {
                    @Override
                    protected void handleError(Throwable e) {
                        // Overriding handleError sends every scanTrade error to the retry/cancel
                        // dialog instead of the observer's own handling.
                        scanTradeError(e);
                    }

                    @Override
                    public void onNext(Transaction value) {
                        super.onNext(value);
                        mQrcodeTrans = value;

                        // A pending trade goes to polling, which leaves the loading indicator
                        // shown until its onFinally. Otherwise the trade counts as done and
                        // loading is hidden here.
                        if (value.waitingForTrade()) {
                            tradePoll(mQrcodeTrans.getId());
                        } else {
                            mOrderSuccess = true;
                            MyLog.i("scan pay success, the transaction id is %s, amount is %s", value.getId(),
                                    value.getAmount());
                            mView.hideLoading();
                            gotoTransResult(value);
                        }
                    }
                });
    }

    private void scanTradeError(Throwable e) {
        mView.hideLoading();

        // The dialog shows the exception message. Retry restarts the preview so another code can
        // be scanned, and cancel closes the screen.
        QFAlertDialog dialog = new QFAlertDialog.Builder()
                .setContent(e.getMessage())
                .setPositiveBtnText(mCxt.getString(R.string.qf_retry))
                .setNegativeBtnText(mCxt.getString(R.string.qf_cancel))
                .setOnDialogButtonClickListener(new QFBaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositive(QFBaseDialog mQFBaseDialog) {
                        mQFBaseDialog.dismiss();
                        mView.startPreview();
                    }

                    @Override
                    public void onNegative(QFBaseDialog mQFBaseDialog) {
                        mQFBaseDialog.dismiss();
                        mView.finishActivity();
                    }
                })
                .build();
        mView.showDialog(dialog);
    }

    private void tradePoll(String transId) {
        // Polls by transaction id with the timeout from Config. Success marks the order as paid,
        // so onDestroy will not reverse it.
        execute(mQFApi.tradePoll(transId, Config.getTradePollTimeout(), 2),
                new UIObserver<Transaction>(mCxt, mView) {
                    @Override
                    public void onNext(Transaction transResult) {
                        super.onNext(transResult);
                        mOrderSuccess = true;
                        gotoTransResult(transResult);
                    }

                    @Override
                    protected void onOtherError(Throwable e) {
                        super.onOtherError(e);
                        // A timeout shows a localized message. Any other error shows its own
                        // message in the failure fragment.
                        String errorMsg = e instanceof TradeTimeoutException ?
                                mCxt.getString(R.string.qf_transaction_timeout) : e.getMessage();
                        mView.changeFragment(TransFailFragment.newInstance(errorMsg));
                    }

                    @Override
                    public void onFinally() {
                        super.onFinally();
                        // Hides the loading indicator that scanPay showed, after polling ends.
                        mView.hideLoading();
                    }
                });
    }

    private void gotoTransResult(Transaction transResult) {
        mView.showToast("Transaction Success");
        // The presenter's channel is attached to the transaction before the transaction is handed
        // to the success fragment.
        transResult.setPayChannel(mPayChannel);
        mView.changeFragment(TransSuccessFragment.newInstance(transResult));
    }

    public void openCameraError(CameraErrorException e) {
        // A missing permission triggers a camera request with request code 1. A grant restarts the
        // preview and a denial closes the screen. Any other camera error shows its message and
        // closes.
        if (e instanceof CameraNoPermissionException) {
            mView.requestPermission(
                    1,
                    new String[]{Manifest.permission.CAMERA},
                    new QFBaseView.RequestPermissionCallback() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            mView.startPreview();
                        }

                        @Override
                        public void onPermissionDeny(int requestCode) {
                            mView.finishActivity();
                        }
                    });
        } else {
            mView.showCommonErrorTip(e.getExcMsg());
            mView.finishActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so leaving the screen after a trade was created but not confirmed
        // reverses it.
        closeNonpaymentOrder();
    }

    private void closeNonpaymentOrder() {
        if (!mOrderSuccess) {
            if (mQrcodeTrans != null) {
                final String transId = mQrcodeTrans.getId();
                final long transAmt = mQrcodeTrans.getAmount();
                // Cleared before the asynchronous call, so a repeated call cannot reverse the same
                // trade twice.
                mQrcodeTrans = null;

                MyLog.i("reverse scan order, the id is %s, amount is %s", transId, transAmt);

                // Subscribed directly with the presenter's schedulers. The outcome is only logged
                // and does not change the view.
                mQFApi.tradeReversal(transId, transAmt)
                        .subscribeOn(getExeScheduler())
                        .observeOn(getPostExeScheduler())
                        .subscribe(new UIObserver<Transaction>(mCxt, mView) {

                            @Override
                            protected void onOtherError(Throwable e) {
                                super.onOtherError(e);
                                MyLog.e(e, "close order (%s) failed.", transId);
                            }

                            @Override
                            public void onNext(Transaction value) {
                                super.onNext(value);
                                MyLog.i("close order (%s) success.", transId);
                            }
                        });
            }
        }
    }

    /**
     * 切换到二维码支付
     */
    public void changeQrcodePay() {
        // The same amount, channel and trade number are passed on, so the QR code payment uses the
        // same order data.
        mView.changeFragment(QFQrcodePayFragment.newInstance(mCashAmt, mPayChannel, mOutTradeNo));
    }
}
