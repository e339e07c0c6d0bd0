/*
 * Runs a card trade or a card enquiry through CardManager and turns the framework's answer into
 * this activity's result. One of the two static builders fills the intent. onCreate reads the
 * flags and, on a fresh start only, launches the framework. onActivityResult maps the outcome to
 * success extras, cancellation, a retry of an incomplete trade, or an error message. Errors come
 * back with RESULT_OK plus an error-message extra; this activity sets RESULT_CANCELED only for a
 * cancelled or empty result.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.octopus.api.CardManager;
import app.octopus.api.CardManager.CardTradeStatus;
import app.octopus.api.CardManager.CardType;
import app.octopus.api.CardTradeResult;
import app.octopus.impl.CardManagerImpl;

import com.cyrabex.qtsdk.openapi.Config;

/**
 * 离线八达通交易：直接启动八达通框架，并把框架的结果交回商户（见 QFOffLineTradeManager）。
 */
public class OctopusTradeActivity extends Activity {
    /**
     * Operation codes carried under arg_op_type; onCreate treats a missing code as OP_TRADE.
     */
    private static final int OP_TRADE = 1;
    private static final int OP_ENQUIRY = 2;

    /**
     * A new CardManagerImpl is made for each activity instance, so after recreation the new
     * instance is the one asked to handle the result.
     */
    private final CardManager cardManager = new CardManagerImpl();
    private boolean showResultPage;
    private boolean enableRetry;

    public static Intent startCardTrade(Activity activity, String token, String ticket, String receiptId,
                                        String deviceId, boolean showResultPage, boolean enableRetry) {
        Intent intent = new Intent(activity, OctopusTradeActivity.class);
        intent.putExtra("arg_op_type", OP_TRADE);
        intent.putExtra("token", token);
        intent.putExtra("ticket", ticket);
        intent.putExtra("receipt_id", receiptId);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("show_result_page", showResultPage);
        intent.putExtra("enable_retry", enableRetry);
        return intent;
    }

    public static Intent cardEnquiry(Activity activity, String deviceId) {
        Intent intent = new Intent(activity, OctopusTradeActivity.class);
        intent.putExtra("arg_op_type", OP_ENQUIRY);
        intent.putExtra("device_id", deviceId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The flags are read before the recreation check so that onActivityResult still has them
        // when the activity was rebuilt while the framework ran. The defaults are to show the
        // result page and not to retry.
        showResultPage = intent.getBooleanExtra("show_result_page", true);
        enableRetry = intent.getBooleanExtra("enable_retry", false);
        if (savedInstanceState != null) {
            // 系统重建页面: 八达通框架已启动, 只等它的结果
            return;
        }
        CardTradeStatus status;
        if (intent.getIntExtra("arg_op_type", OP_TRADE) == OP_TRADE) {
            // showResultPage from the intent is passed to the framework here and again on a retry.
            status = cardManager.startTapCard(this, intent.getStringExtra("token"), intent.getStringExtra("ticket"),
                    CardType.TYPE_1, intent.getStringExtra("receipt_id"), intent.getStringExtra("device_id"),
                    showResultPage, true, true);
        } else {
            status = cardManager.startEnquiry(this, CardType.TYPE_1, intent.getStringExtra("device_id"));
        }
        // Any status other than SUCCESS ends the activity at once with the error message, and no
        // framework result is awaited.
        if (status != CardTradeStatus.SUCCESS) {
            finishWithError("The CardFramework apk has not been installed or not the latest version.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is never passed to handleResult and counts the same as a null result
        // from it.
        CardTradeResult result = resultCode == RESULT_CANCELED ? null
                : cardManager.handleResult(requestCode, resultCode, data);
        if (result == null || result.getStatus() == CardManager.TapResult.CANCELLED) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (result.getStatus() == CardManager.TapResult.SUCCESS) {
            Intent intent = new Intent();
            intent.putExtra(Config.Arguments.ARG_RETURN_OCTOPUS_REFERENCE, result.getReference());
            intent.putExtra(Config.Arguments.ARG_RETURN_OCTOPUS_NO, result.getOctopusNo());
            intent.putExtra(Config.Arguments.ARG_RETURN_OCTOPUS_TRANS_AMOUNT, result.getTransactionAmount());
            intent.putExtra(Config.Arguments.ARG_RETURN_OCTOPUS_REMAINING_VALUE, result.getRemainingValue());
            intent.putExtra(Config.Arguments.ARG_RETURN_OCTOPUS_PAYMENT_TIME, result.getPaymentTime());
            intent.putExtra(Config.Arguments.ARG_RETURN_OCTOPUS_ACCOUNT_ID, result.getAccountId());
            setResult(RESULT_OK, intent);
            finish();
        } else if (result.getStatus() == CardManager.TapResult.INCOMPLETE && enableRetry) {
            cardManager.startIncomplete(this, CardType.TYPE_1, showResultPage, true);
        } else {
            // Any other status, or INCOMPLETE with retry off, becomes an error built from the
            // lowercased status name. For example, INCOMPLETE without retry gives a message ending
            // in "trade incomplete".
            finishWithError("Octopus trade " + result.getStatus().name().toLowerCase());
        }
    }

    /**
     * Failure is reported with RESULT_OK and only the error-message extra, so callers must check
     * that extra before reading any trade fields.
     */
    private void finishWithError(String error) {
        Intent intent = new Intent();
        intent.putExtra(Config.Arguments.ARG_RETURN_ERROR_MSG, error);
        setResult(RESULT_OK, intent);
        finish();
    }
}
