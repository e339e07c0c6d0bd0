/*
 * Picks the first screen of a collection from the launch extras. The same extras go, unchanged, to
 * whichever fragment is chosen as its arguments, so that fragment receives the amount, channel,
 * order number and posture.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.openapi.ScanCodePosture;

/**
 * 收款页面: 未指定支付渠道时先选择渠道, 否则按扫码方式进入二维码支付或扫码支付
 */
public class QFCashActivity extends AppCompatActivity {

    /**
     * All four values are always written, so a null channel or posture still makes a key with a
     * null value, which onCreate reads as absent.
     */
    public static Intent getCallingIntent(Activity activity, long amount, PayChannel payChannel,
            String outTradeNo, ScanCodePosture posture) {
        Intent intent = new Intent(activity, QFCashActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("pay_channel", payChannel);
        intent.putExtra("out_trade_no", outTradeNo);
        intent.putExtra("scan_code_posture", posture);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qf_activity_cash);
        // On recreation the restored fragment is kept; adding another would duplicate it.
        if (savedInstanceState != null) {
            return;
        }
        // Precondition: the activity is launched with extras, which getCallingIntent always
        // provides.
        Bundle args = getIntent().getExtras();
        Fragment fragment;
        if (args.getParcelable("pay_channel") == null) {
            fragment = PayChannelListFragment.newInstance(args);
        } else if (args.getSerializable("scan_code_posture") == ScanCodePosture.ReverseScan) {
            fragment = QFScanPayFragment.newInstance(args);
        } else {
            fragment = QFQrcodePayFragment.newInstance(args);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
    }
}
