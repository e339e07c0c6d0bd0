/*
 * Runs a camera code scan for payment, showing the amount, a guide text and a moving scan line.
 * The factory methods store the payment details as arguments, and createPresenter builds a
 * ScanPayPresenter over the trade manager's API. initToolbar registers the fragment as the
 * presenter's view and as the scan surface's camera-error and scan-result listener, so errors and
 * decoded strings go straight to the presenter. startPreview and stopPreview start and stop
 * recognition together with a looping scan-line animation. That animation is also restarted
 * whenever the fragment becomes visible and cleared when its view is destroyed.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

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
import com.cyrabex.qtsdk.ui.widget.QFBaseTextView;
import com.cyrabex.qtsdk.ui.widget.scancode.CameraErrorCallback;
import com.cyrabex.qtsdk.ui.widget.scancode.CameraErrorException;
import com.cyrabex.qtsdk.ui.widget.scancode.CodeRecognitionSurfaceView;

/**
 * 扫码支付
 */
public class QFScanPayFragment extends BaseFragment<ScanPayPresenter> implements ScanPayView,
        CameraErrorCallback, CodeRecognitionSurfaceView.CodeScanResultListener {

    @BindView(R2.id.scan_surface)
    CodeRecognitionSurfaceView scanSurface;
    @BindView(R2.id.capture_scan_line)
    ImageView captureScanLine;
    @BindView(R2.id.tv_currency)
    QFBaseTextView tvCurrency;
    @BindView(R2.id.tv_money)
    QFBaseTextView tvMoney;
    @BindView(R2.id.tv_guide)
    QFBaseTextView tvGuide;

    /**
     * Created lazily by initAnimation and reused for every start, so repeated starts share one
     * animation object.
     */
    private TranslateAnimation scanLineAnimation;

    /**
     * Uses the same argument keys as the QR code fragment ("amount", "pay_channel",
     * "out_trade_no"), so one Bundle fits either newInstance(Bundle).
     */
    static QFScanPayFragment newInstance(long amount, PayChannel payChannel,
            String transactionOutId) {
        Bundle args = new Bundle();
        args.putLong("amount", amount);
        args.putParcelable("pay_channel", payChannel);
        args.putString("out_trade_no", transactionOutId);
        return newInstance(args);
    }

    static QFScanPayFragment newInstance(Bundle args) {
        QFScanPayFragment fragment = new QFScanPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The early return keeps the first instance if this runs again, for example when the view is
     * recreated.
     */
    private void initAnimation() {
        if (scanLineAnimation != null) {
            return;
        }
        // Only the Y axis moves, from the top of the parent to 0.9 of its height. In a 500 px
        // parent, the line travels from 0 to 450 px over 4.5 s, then jumps back to the top
        // (RESTART) and repeats forever.
        scanLineAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        scanLineAnimation.setDuration(4500);
        scanLineAnimation.setRepeatCount(Animation.INFINITE);
        scanLineAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected ScanPayPresenter createPresenter() {
        return new ScanPayPresenter(getContext(), CyraBexTradeManager.getInstance(getContext()).getQFApi());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qf_fragment_scan_pay, container, false);
    }

    /**
     * The animation is created here so that it exists before onVisibilityChanged or startPreview
     * hand it to startAnimation.
     */
    @Override
    protected void initToolbar(Toolbar toolbar) {
        presenter.setView(this);
        initAnimation();
        scanSurface.setCameraErrorCallback(this);
        scanSurface.setScanResultListener(this);
        scanSurface.setDecodeMode(768);
    }

    /**
     * Only becoming visible restarts the line here. Clearing it happens in stopPreview or
     * onDestroyView.
     */
    @Override
    protected void onVisibilityChanged(boolean visible, @Nullable Animation animation) {
        super.onVisibilityChanged(visible, animation);
        if (visible) {
            captureScanLine.startAnimation(scanLineAnimation);
        }
    }

    @OnClick(R2.id.fl_change_scan_pay)
    void onClickChangeToQrcodePayBtn() {
        presenter.openQrcodePay();
    }

    /**
     * The animation is cleared before super runs, while captureScanLine is still set.
     */
    @Override
    public void onDestroyView() {
        captureScanLine.clearAnimation();
        super.onDestroyView();
    }

    /**
     * Camera failures are not handled here at all; they go straight to the presenter.
     */
    @Override
    public void onException(CameraErrorException e) {
        presenter.handleCameraError(e);
    }

    /**
     * The decoded code text is passed unchanged to the presenter to start the scan payment.
     */
    @Override
    public void onSuccess(String result) {
        presenter.startScanPay(result);
    }

    /**
     * Restarts recognition and the scan line together, so the moving line shows only while
     * decoding runs.
     */
    @Override
    public void startPreview() {
        scanSurface.startRecognition();
        captureScanLine.startAnimation(scanLineAnimation);
    }

    /**
     * Stops the camera preview and clears the scan line, leaving the line at rest.
     */
    @Override
    public void stopPreview() {
        scanSurface.stopPreview();
        captureScanLine.clearAnimation();
    }

    /**
     * Empty values keep the current text, the same rule as on the QR code screen.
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
     * An empty guide leaves the existing text in place.
     */
    @Override
    public void showGuideText(String guide) {
        if (!StringUtils.isEmpty(guide)) {
            tvGuide.setText(guide);
        }
    }
}
