/*
 * Drives a QR-code payment. onCreate reads the amount, channel and out-trade number from the
 * Bundle and shows the converted amount. onEnterAnimEnd places the order, and the QR bitmap is
 * built once both the order and the channel logo result have arrived. After the code is shown, the
 * trade is polled and the screen moves to success or failure. mQrcodeTrans holds the current order
 * across preOrder, tradePoll and onDestroy, while mOrderSuccess keeps onDestroy from closing an
 * order that was paid.
 */
package com.cyrabex.third_partysdk.ui.busi.trade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyrabex.third_partysdk.R;
import com.cyrabex.third_partysdk.data.repository.PayChannel;
import com.cyrabex.third_partysdk.data.repository.QrcodeTradeOrder;
import com.cyrabex.third_partysdk.data.repository.Transaction;
import com.cyrabex.third_partysdk.data.repository.User;
import com.cyrabex.third_partysdk.domain.exception.TradeTimeoutException;
import com.cyrabex.third_partysdk.domain.interactor.RxOptional;
import com.cyrabex.third_partysdk.domain.utils.MathUtil;
import com.cyrabex.third_partysdk.domain.utils.MyLog;
import com.cyrabex.third_partysdk.openapi.Config;
import com.cyrabex.third_partysdk.openapi.QFApi;
import com.cyrabex.third_partysdk.ui.UIObserver;
import com.cyrabex.third_partysdk.ui.mvp.presenter.QFBasePresenter;
import com.cyrabex.third_partysdk.ui.utils.QFScreenUtil;
import com.cyrabex.third_partysdk.ui.utils.QrcodeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;

public class QrcodePresenter extends QFBasePresenter<QrcodePayView> {

    private Context mCxt;
    private QFApi mQFApi;
    private long mCashAmt;
    private PayChannel mPayChannel;
    /**
     * Set inside the zip combiner when the order arrives; onNext reads its id to start polling,
     * and closeNonpaymentOrder clears it so the close request goes out at most once.
     */
    private Transaction mQrcodeTrans;
    private Uri mLogoUri;
    private String mOutTradeNo;

    /**
     * 标记当前订单是否已经成功，用于在页面销毁的时候判断是否进行未支付订单的撤销逻辑
     */
    private boolean mOrderSuccess = false;

    QrcodePresenter(final Context cxt, @NonNull final QFApi qfApi) {
        mCxt = cxt;
        mQFApi = qfApi;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the page before payment closes the order that was created but not paid.
        closeNonpaymentOrder();
    }

    private void closeNonpaymentOrder() {
        // Nothing to close when payment succeeded or when no order was stored, for example after
        // the order request failed.
        if (mOrderSuccess || mQrcodeTrans == null) return;

        final String transId = mQrcodeTrans.getId();
        long transAmt = mQrcodeTrans.getAmount();
        // Cleared before the request, so a second call returns early even if this close later
        // fails.
        mQrcodeTrans = null;
        MyLog.i("close qrcode order, the id is %s, amount is %s", transId, transAmt);

        mQFApi.tradeClose(transId, transAmt)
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

    @Override
    public void onCreate(@NonNull final Bundle params) {
        mCashAmt = params.getLong("amount");
        mPayChannel = params.getParcelable("pay_channel");
        mOutTradeNo = params.getString("out_trade_no");

        // A missing channel, or a zero or negative amount, shows an error toast and finishes the
        // activity before any request is made.
        if (mCashAmt <= 0 || mPayChannel == null) {
            mView.showToast("param error");
            mView.finishActivity();
            return;
        }

        mView.setTitle(mPayChannel.getDesc());
        execute(mQFApi.getCacheUser(), new UIObserver<User>(mCxt, mView) {
            @Override
            public void onNext(User cacheUser) {
                super.onNext(cacheUser);
                if (cacheUser != null) {
                    // Divides the amount by the user's ratio as decimal strings; for example, an
                    // amount of 1000 with ratio 100 gives a quotient of 10, shown beside the
                    // currency sign.
                    BigDecimal result = MathUtil.decimalDivide(String.valueOf(mCashAmt),
                            String.valueOf(cacheUser.getRatio()));
                    mView.showPayCurrencyAndMoney(cacheUser.getCurrencySign(), result.toString());
                }
            }
        });

        PayChannel.UIConfig uiConfig = mPayChannel.getUiConfig();
        // Without a UI config no guide is shown and mLogoUri stays null, and that null Uri is what
        // preOrder hands to the logo loader.
        if (uiConfig != null) {
            mView.showPayGuide(uiConfig.getQrcodeGuide());
            mLogoUri = uiConfig.getIcon();
        }
    }

    @Override
    public void onEnterAnimEnd() {
        preOrder(mCashAmt, mPayChannel.getBusicdQrcode(), mOutTradeNo);
    }


    private void preOrder(long amount, String busicd, String outTradeNo) {
        MyLog.i("start qrcode pay, amount is %s, busicd is %s", amount, busicd);
        mView.setQrcodeLoadingVisible(true);

        // zip waits for one emission from each source, so the QR code is built only after both the
        // order and the logo result, a bitmap or an empty RxOptional, have arrived.
        execute(Observable.zip(
                loadQrcodeLogo(mLogoUri),
                mQFApi.qrcodeTrade(amount, busicd, outTradeNo),
                (RxOptional<Bitmap> bmpLogo, QrcodeTradeOrder qrcodeTradeOrder) -> {
                    mQrcodeTrans = qrcodeTradeOrder;
                    int qrcodeSize = QFScreenUtil.dip2px(mCxt, 200.0F);
                    // The logo is a tenth of the QR side; for example, a 400 px code gets a 40 px
                    // logo.
                    int logoSize = qrcodeSize / 10;
                    Bitmap bitmap = bmpLogo.getAnyMore();
                    return QrcodeUtil.createBitmap(qrcodeSize, qrcodeSize,
                            qrcodeTradeOrder.getQrcodeUrl(), 0, bitmap,
                            logoSize);
                }),
                new UIObserver<Bitmap>(mCxt, mView) {
                    @Override
                    public void onNext(Bitmap qrcodeBitmap) {
                        mView.showQrcode(qrcodeBitmap);
                        // Polling starts only after the bitmap is shown, using the order id that
                        // the zip combiner stored.
                        tradePoll(mQrcodeTrans.getId());
                    }

                    @Override
                    protected void handleError(Throwable e) {
                        // A failure of either zipped source, the order request included, shows the
                        // error state, from which retryLoadQrcode starts again.
                        super.handleError(e);
                        mView.setQrcodeLoadErrorVisible(true);
                    }

                    @Override
                    public void onFinally() {
                        super.onFinally();
                        mView.setQrcodeLoadingVisible(false);
                    }
                });
    }

    private Observable<RxOptional<Bitmap>> loadQrcodeLogo(final Uri logoUri) {
        return Observable.create(new ObservableOnSubscribe<RxOptional<Bitmap>>() {
            @Override
            public void subscribe(final ObservableEmitter<RxOptional<Bitmap>> emitter) throws Exception {
                // Glide callbacks feed the emitter, and a failed download emits an empty
                // RxOptional instead of an error, so a missing logo does not fail the zip.
                Glide.with(mCxt).asBitmap().load(logoUri).into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap>
                            transition) {
                        MyLog.d("Download image success.");
                        emitter.onNext(new RxOptional<>(resource));
                    }

                    // Emits nothing, so a load cleared before it is ready or has failed leaves zip
                    // without a logo value.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        emitter.onNext(new RxOptional<>(null));
                    }
                });
            }
        });
    }

    private void tradePoll(String id) {
        // 轮询并根据结果处理页面呈现
        execute(mQFApi.tradePoll(id, Config.getTradePollTimeout(), 2),
                new UIObserver<Transaction>(mCxt, mView) {

                    @Override
                    public void onNext(Transaction value) {
                        super.onNext(value);
                        // Set before navigating, so closeNonpaymentOrder in onDestroy leaves the
                        // paid order alone.
                        mOrderSuccess = true;
                        value.setPayChannel(mPayChannel);
                        mView.changeFragment(TransSuccessFragment.newInstance(value));
                    }

                    @Override
                    protected void onOtherError(Throwable e) {
                        super.onOtherError(e);
                        // A TradeTimeoutException shows the localized timeout text; any other
                        // error shows its own message on the failure screen.
                        String errorMsg;
                        if (e instanceof TradeTimeoutException)
                            errorMsg = mCxt.getString(R.string.qf_transaction_timeout);
                        else errorMsg = e.getMessage();
                        mView.changeFragment(TransFailFragment.newInstance(errorMsg));
                    }

                    @Override
                    public void onFinally() {
                        super.onFinally();
                    }
                });
    }

    public void changeToScanPay() {
        // Switches to scan payment with the same amount and channel; mOutTradeNo is not passed on,
        // and null is given in its place.
        mView.changeFragment(QFScanPayFragment.newInstance(mCashAmt, mPayChannel, null));
    }

    public void retryLoadQrcode() {
        // Hides the error state and runs preOrder again with the same inputs, which sends a new
        // order request instead of reusing the earlier one.
        mView.setQrcodeLoadErrorVisible(false);
        preOrder(mCashAmt, mPayChannel.getBusicdQrcode(), mOutTradeNo);
    }
}
