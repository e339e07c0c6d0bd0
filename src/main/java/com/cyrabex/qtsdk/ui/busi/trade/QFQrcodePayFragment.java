/*
 * Shows a QR code for a payment of a fixed amount, with a loading row, a tap-to-retry failure text
 * and a way to switch to scan-to-pay. The factory methods put the payment details into the
 * fragment arguments. createPresenter builds a QRCodePayPresenter over the trade manager's API,
 * and initToolbar registers the fragment as that presenter's view. The QRCodePayView methods below
 * only set view state, and the two click handlers pass taps straight to the presenter.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.R2;
import com.cyrabex.qtsdk.core.util.StringUtils;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.openapi.CyraBexTradeManager;
import com.cyrabex.qtsdk.ui.BaseFragment;
import com.cyrabex.qtsdk.ui.widget.QFBaseImageView;
import com.cyrabex.qtsdk.ui.widget.QFBaseTextView;

/**
 * 二维码支付
 */
public class QFQrcodePayFragment extends BaseFragment<QRCodePayPresenter> implements QRCodePayView {

    @BindView(R2.id.biv_qrcode)
    QFBaseImageView bivQrcode;
    @BindView(R2.id.ll_qrcode_loading)
    LinearLayout llQRCodeLoading;
    @BindView(R2.id.tv_qrcode_load_failed)
    QFBaseTextView tvLoadFailed;
    @BindView(R2.id.tv_currency)
    QFBaseTextView tvCurrency;
    @BindView(R2.id.tv_money)
    QFBaseTextView tvMoney;
    @BindView(R2.id.tv_guide)
    QFBaseTextView tvGuide;


    /**
     * Stores the values under the keys "amount", "pay_channel" and "out_trade_no". Any code that
     * reads these arguments must use the same keys.
     */
    static QFQrcodePayFragment newInstance(long amount, PayChannel payChannel, String transactionOutId) {
        Bundle args = new Bundle();
        args.putLong("amount", amount);
        args.putParcelable("pay_channel", payChannel);
        args.putString("out_trade_no", transactionOutId);
        return newInstance(args);
    }

    /**
     * Lets a caller that already holds a suitable Bundle build the fragment without unpacking it.
     * The Bundle becomes the fragment's arguments unchanged.
     */
    static QFQrcodePayFragment newInstance(Bundle args) {
        QFQrcodePayFragment fragment = new QFQrcodePayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses getContext() both for the presenter and to fetch the CyraBexTradeManager instance.
     * getContext() is null until the fragment is attached, so this only works after attachment.
     */
    @Override
    protected QRCodePayPresenter createPresenter() {
        return new QRCodePayPresenter(getContext(), CyraBexTradeManager.getInstance(getContext()).getQFApi());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qf_fragment_qrcode_pay, container, false);
    }

    /**
     * This hook is used only to register the fragment as the presenter's view.
     */
    @Override
    protected void initToolbar(Toolbar toolbar) {
        presenter.setView(this);
    }

    @OnClick(R2.id.fl_change_scan_pay)
    void onClickChangeToScanPayBtn() {
        presenter.openScanPay();
    }

    @OnClick(R2.id.tv_qrcode_load_failed)
    void onClickQrcodeLoadRetry() {
        presenter.retryQrcodePay();
    }

    @Override
    public void showQrCode(Bitmap qrcodeBitmap) {
        bivQrcode.setImageBitmap(qrcodeBitmap);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden loading row takes no space in the layout.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        llQRCodeLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the load-failed text. That text is also the retry control, so passing true is
     * what offers the user a retry.
     */
    @Override
    public void setButtonsEnabled(boolean enabled) {
        tvLoadFailed.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty value, as StringUtils.isEmpty judges it, leaves the current text in place. A call
     * can therefore update one field without clearing the other.
     */
    @Override
    public void setCurrencyAmount(String currency, String amount) {
        if (!StringUtils.isEmpty(currency)) {
            tvCurrency.setText(currency);
        }
        if (!StringUtils.isEmpty(amount)) {
            tvMoney.setText(amount);
        }
    }

    /**
     * An empty guide keeps whatever text the view already shows.
     */
    @Override
    public void showGuideText(String guide) {
        if (!StringUtils.isEmpty(guide)) {
            tvGuide.setText(guide);
        }
    }
}
