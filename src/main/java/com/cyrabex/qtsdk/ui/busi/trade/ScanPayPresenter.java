/*
 * Takes a payment by scanning the customer's payment code with the camera. onCreate validates the
 * arguments and shows the amount and guide text. The view calls startScanPay with a scanned code,
 * which submits the charge and either finishes at once or polls while the order is still waiting.
 * Camera problems arrive through handleCameraError. If the screen is destroyed without a confirmed
 * payment, the last order is reversed on the server.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.core.exception.TradeTimeoutException;
import com.cyrabex.qtsdk.core.util.AmountFormatter;
import com.cyrabex.qtsdk.core.log.Logger;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.domain.repository.model.User;
import com.cyrabex.qtsdk.openapi.Config;
import com.cyrabex.qtsdk.openapi.QFApi;
import com.cyrabex.qtsdk.ui.UIObserver;
import com.cyrabex.qtsdk.ui.mvp.presenter.QFBasePresenter;
import com.cyrabex.qtsdk.ui.mvp.view.QFBaseView;
import com.cyrabex.qtsdk.ui.widget.scancode.CameraErrorException;
import com.cyrabex.qtsdk.ui.widget.scancode.CameraNoPermissionException;

import io.reactivex.Observable;

public class ScanPayPresenter extends QFBasePresenter<ScanPayView> {

    private Context context;
    private QFApi qfApi;
    private long amount;
    private PayChannel payChannel;
    private String outTradeNo;
    /**
     * Latest order returned by scanTrade. reverseOrder clears it, so the reversal is sent at most
     * once.
     */
    private Transaction transaction;
    /**
     * Set when the charge settles at once or a poll confirms it; it blocks the reversal.
     */
    private boolean transactionPaid = false;

    ScanPayPresenter(Context context, QFApi qfApi) {
        this.context = context;
        this.qfApi = qfApi;
    }

    @Override
    public void onCreate(Bundle arguments) {
        this.amount = arguments.getLong("amount");
        this.payChannel = arguments.getParcelable("pay_channel");
        this.outTradeNo = arguments.getString("out_trade_no");
        if (amount <= 0 || payChannel == null) {
            mView.showCommonErrorTip("param error");
            mView.finishActivity();
            return;
        }
        mView.setTitle(payChannel.getDesc());
        execute(qfApi.getCacheUser(), new UIObserver<User>(context, mView) {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                if (user != null) {
                    mView.setCurrencyAmount(user.getCurrencySign(),
                            AmountFormatter.format(String.valueOf(amount), String.valueOf(user.getRatio())).toString());
                }
            }
        });
        PayChannel.UIConfig uiConfig = payChannel.getUiConfig();
        if (uiConfig != null) {
            mView.showGuideText(uiConfig.getScanGuide());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reverseOrder();
    }

    @Override
    public void onEnterAnimEnd() {
        //Empty
    }

    /**
     * The preview stops while the charge runs, so no second code is read. The loading view stays
     * up through polling and is hidden on every outcome path.
     */
    public void startScanPay(String authCode) {
        Logger.debug("start scan pay, the amount is %s", amount);
        mView.stopPreview();
        mView.showLoading();

        Observable<Transaction> salescanTran
                = qfApi.scanTrade(amount, payChannel.getBusicdScan(), outTradeNo, authCode);

        execute(salescanTran, new UIObserver<Transaction>(context, mView) {
            @Override
            protected void handleError(Throwable e) {
                showFailure(e);
            }

            @Override
            public void onNext(Transaction transaction) {
                super.onNext(transaction);
                ScanPayPresenter.this.transaction = transaction;
                // A transaction still waiting for the trade is polled by its id; anything else
                // counts as paid at once.
                if (transaction.waitingForTrade()) {
                    pollTransaction(ScanPayPresenter.this.transaction.getId());
                } else {
                    transactionPaid = true;
                    Logger.debug("scan pay success, the transaction id is %s, amount is %s",
                            transaction.getId(), transaction.getAmount());
                    mView.hideLoading();
                    showSuccess(transaction);
                }
            }
        });
    }

    public void handleCameraError(CameraErrorException e) {
        if (e instanceof CameraNoPermissionException) {
            // Request code 1. On grant the preview restarts; on denial the screen closes.
            mView.requestPermission(1, new String[]{Manifest.permission.CAMERA}, new QFBaseView.RequestPermissionCallback() {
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
            // Any other camera error shows its message and closes the screen.
            mView.showCommonErrorTip(e.getExcMsg());
            mView.finishActivity();
        }
    }


    public void openQrcodePay() {
        mView.changeFragment(QFQrcodePayFragment.newInstance(amount, payChannel, outTradeNo));
    }

    private void showSuccess(Transaction transaction) {
        mView.showToast("Transaction Success");
        mView.changeFragment(TransSuccessFragment.newInstance(transaction));
    }

    private void showFailure(Throwable e) {
        mView.hideLoading();
        mView.changeFragment(TransFailFragment.newInstance(e.getMessage()));
    }

    private void pollTransaction(String id) {
        // A poll value means payment success; a timeout shows the localized timeout text.
        Observable<Transaction> poll = qfApi.tradePoll(id, Config.getTradePollTimeout(), 2);
        execute(poll, new UIObserver<Transaction>(context, mView) {
            @Override
            public void onNext(Transaction transaction) {
                super.onNext(transaction);
                transactionPaid = true;
                showSuccess(transaction);
            }

            @Override
            protected void onOtherError(Throwable e) {
                super.onOtherError(e);
                String error;
                if (e instanceof TradeTimeoutException) {
                    error = context.getString(R.string.qf_transaction_timeout);
                } else {
                    error = e.getMessage();
                }
                mView.changeFragment(TransFailFragment.newInstance(error));
            }

            @Override
            public void onFinally() {
                super.onFinally();
                // Hides the loading view that startScanPay left showing, after both success and
                // failure.
                mView.hideLoading();
            }
        });
    }

    private void reverseOrder() {
        // Any order not confirmed paid, including one whose poll failed or timed out, is reversed
        // on destroy. The request runs outside execute and its outcome is only logged.
        if (!this.transactionPaid && this.transaction != null) {
            String id = this.transaction.getId();
            long amount = this.transaction.getAmount();
            this.transaction = null;
            Logger.debug("reverse scan order, the id is %s, amount is %s", id, amount);
            qfApi.tradeReversal(id, amount)
                    .subscribeOn(getExeScheduler())
                    .observeOn(getPostExeScheduler())
                    .subscribe(new UIObserver<Transaction>(context, mView) {
                        @Override
                        protected void onOtherError(Throwable e) {
                            super.onOtherError(e);
                            Logger.error(e, "close order (%s) failed.", id);
                        }

                        @Override
                        public void onNext(Transaction transaction) {
                            super.onNext(transaction);
                            Logger.debug("close order (%s) success.", id);
                        }
                    });
        }
    }
}
