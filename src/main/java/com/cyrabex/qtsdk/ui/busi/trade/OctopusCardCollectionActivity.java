package com.cyrabex.qtsdk.ui.busi.trade;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 八达通收款页面 (the Octopus issue completes it)
 */
public class OctopusCardCollectionActivity extends AppCompatActivity {

    public static Intent getCallingIntent(Activity activity, int opType, long amount, String outTradeNo) {
        Intent intent = new Intent(activity, OctopusCardCollectionActivity.class);
        intent.putExtra("arg_op_type", opType);
        intent.putExtra("amount", amount);
        intent.putExtra("out_trade_no", outTradeNo);
        return intent;
    }
}
