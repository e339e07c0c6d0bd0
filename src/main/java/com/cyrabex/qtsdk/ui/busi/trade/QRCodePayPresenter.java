/*
 * Shows a payment QR code for the chosen channel and waits for the customer to pay it. onCreate
 * reads amount, channel and out_trade_no, shows the converted amount and guide text, and keeps the
 * channel's icon URL. After the enter animation, startQrcodePay creates the order and loads the
 * icon together, draws the code, then polls the order until it is paid, fails or times out. If the
 * screen is destroyed without a confirmed payment, the open order is closed on the server.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.core.exception.TradeTimeoutException;
import com.cyrabex.qtsdk.core.interactor.ResultWrapper;
import com.cyrabex.qtsdk.core.util.AmountFormatter;
import com.cyrabex.qtsdk.core.log.Logger;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.domain.repository.model.User;
import com.cyrabex.qtsdk.openapi.Config;
import com.cyrabex.qtsdk.openapi.QFApi;
import com.cyrabex.qtsdk.ui.UIObserver;
import com.cyrabex.qtsdk.ui.util.DensityUtils;
import com.cyrabex.qtsdk.ui.util.QRCodeEncoder;
import com.cyrabex.qtsdk.ui.mvp.presenter.QFBasePresenter;

import io.reactivex.Observable;

import java.net.URL;

public class QRCodePayPresenter extends QFBasePresenter<QRCodePayView> {

    private Context context;
    private QFApi qfApi;
    private long amount;
    private PayChannel payChannel;
    private String outTradeNo;
    /**
     * Order from the latest qrcode trade. closeOrder resets it to null, so a close is sent at most
     * once per order.
     */
    private Transaction transaction;
    private URL iconUrl;
    /**
     * Set only when a poll returns the paid transaction. It stops closeOrder from closing a paid
     * order.
     */
    private boolean transactionSucceeded = false;

    QRCodePayPresenter(Context context, QFApi qfApi) {
        this.context = context;
        this.qfApi = qfApi;
    }

    /**
     * Copies id and amount and clears the field before the request. It subscribes directly rather
     * than through execute and only logs the outcome.
     */
    private void closeOrder() {
        if (!this.transactionSucceeded && this.transaction != null) {
            String id = this.transaction.getId();
            long amount = this.transaction.getAmount();
            this.transaction = null;
            Logger.debug("close qrcode order, the id is %s, amount is %s", id, amount);
            qfApi.tradeClose(id, amount)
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

    private void startQrcodePay(long amount, String busicd, String outTradeNo) {
        Logger.debug("start qrcode pay, amount is %s, busicd is %s", amount, busicd);
        mView.setProgressVisible(true);
        // zip waits for both the icon and the order. loadIcon emits a null wrapper when there is
        // no URL or the download fails, so the code is still drawn, just without an icon.
        Observable<Bitmap> qrCode =
                Observable.zip(loadIcon(iconUrl),
                        qfApi.qrcodeTrade(amount, busicd, outTradeNo),
                        (icon, qrTran) -> {
                            // The order is kept here because the zipped result is only the bitmap,
                            // and onNext needs the order id to poll.
                            transaction = qrTran;
                            int codeSize = DensityUtils.dp2px(context, 200.0F);
                            // Padding is a tenth of the side: if dp2px gives 600 px, the padding
                            // is 60 px.
                            int padding = codeSize / 10;
                            return QRCodeEncoder.createQrCode(codeSize, codeSize, qrTran.getQrcodeUrl(), 0, icon.getValue(), padding);
                        });

        execute(qrCode, new UIObserver<Bitmap>(context, mView) {
            @Override
            public void onNext(Bitmap bitmap) {
                mView.showQrCode(bitmap);
                // Polling starts only once the code is on screen.
                pollTransaction(transaction.getId());
            }

            @Override
            protected void handleError(Throwable e) {
                super.handleError(e);
                // A failure to create the order or draw the code replaces the screen with the
                // failure page.
                mView.changeFragment(TransFailFragment.newInstance(e.getMessage()));
            }

            @Override
            public void onFinally() {
                super.onFinally();
                mView.setProgressVisible(false);
            }
        });
    }

    private Observable<ResultWrapper<Bitmap>> loadIcon(URL url) {
        return Observable.create(emitter -> {
            // without an icon the code is encoded plain
            if (url == null) {
                emitter.onNext(new ResultWrapper<>(null));
                return;
            }
            Glide.with(context).asBitmap().load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Logger.info("Download image success.");
                            emitter.onNext(new ResultWrapper<>(resource));
                        }

                        // Emits nothing here; only ready or failed loads feed the zip.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            emitter.onNext(new ResultWrapper<>(null));
                        }
                    });
        });
    }

    private void pollTransaction(String id) {
        // Any value from the poll counts as payment success. A TradeTimeoutException shows the
        // localized timeout text, and other errors show their own message.
        Observable<Transaction> poll = qfApi.tradePoll(id, Config.getTradePollTimeout(), 2);
        execute(poll, new UIObserver<Transaction>(context, mView) {
            @Override
            public void onNext(Transaction transaction) {
                super.onNext(transaction);
                transactionSucceeded = true;
                mView.changeFragment(TransSuccessFragment.newInstance(transaction));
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
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the order on destroy unless a poll confirmed payment.
        closeOrder();
    }

    @Override
    public void onCreate(Bundle arguments) {
        this.amount = arguments.getLong("amount");
        this.payChannel = arguments.getParcelable("pay_channel");
        this.outTradeNo = arguments.getString("out_trade_no");
        // A zero or negative amount or a missing channel ends the screen before any order is
        // created.
        if (amount <= 0 || payChannel == null) {
            mView.showToast("param error");
            mView.finishActivity();
            return;
        }
        mView.setTitle(payChannel.getDesc());
        execute(qfApi.getCacheUser(), new UIObserver<User>(context, mView) {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                // A null user leaves the amount unset; otherwise the amount is formatted with the
                // user's ratio.
                if (user != null) {
                    mView.setCurrencyAmount(user.getCurrencySign(),
                            AmountFormatter.format(String.valueOf(amount), String.valueOf(user.getRatio())).toString());
                }
            }
        });
        PayChannel.UIConfig uiConfig = payChannel.getUiConfig();
        if (uiConfig != null) {
            mView.showGuideText(uiConfig.getQrcodeGuide());
            // Without a UI config iconUrl stays null and the code is drawn without an icon.
            iconUrl = uiConfig.getIcon();
        }
    }

    @Override
    public void onEnterAnimEnd() {
        // Order creation is held until the enter animation ends.
        startQrcodePay(amount, payChannel.getBusicdQrcode(), outTradeNo);
    }

    public void openScanPay() {
        mView.changeFragment(QFScanPayFragment.newInstance(amount, payChannel, outTradeNo));
    }

    /**
     * Each retry creates a new order and overwrites transaction, so only the latest order can be
     * closed later.
     */
    public void retryQrcodePay() {
        mView.setButtonsEnabled(false);
        startQrcodePay(amount, payChannel.getBusicdQrcode(), outTradeNo);
    }
}
