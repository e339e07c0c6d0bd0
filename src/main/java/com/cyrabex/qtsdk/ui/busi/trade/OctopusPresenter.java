/*
 * Runs a card-framework payment or balance enquiry for the host screen and turns the outcome into
 * an activity result. onCreate picks the path. Op type 1 creates a server order through
 * TradeInteractor and passes its token and ticket to the framework. Any other value starts an
 * enquiry with no order. Both paths set a started flag in the arguments bundle so that a recreated
 * screen only waits for the framework's reply. onActivityResult then maps the reply to a cancelled
 * result, an error message or the filled-in transaction.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import app.octopus.api.CardManager;
import app.octopus.api.CardManager.TapResult;
import app.octopus.api.CardManager.CardTradeStatus;
import app.octopus.api.CardManager.CardType;
import app.octopus.api.CardTradeResult;
import app.octopus.impl.CardManagerImpl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cyrabex.qtsdk.impl.util.DeviceInfo;
import com.cyrabex.qtsdk.core.interactor.RequestObserver;
import com.cyrabex.qtsdk.core.interactor.trade.TradeInteractor;
import com.cyrabex.qtsdk.core.util.StringUtils;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.openapi.QFApi;
import com.cyrabex.qtsdk.repository.OctopusCardTransaction;
import com.cyrabex.qtsdk.ui.mvp.presenter.QFBasePresenter;
import com.cyrabex.qtsdk.ui.mvp.view.QFBaseView;

import io.reactivex.Observable;

public class OctopusPresenter extends QFBasePresenter<QFBaseView> {

    private Context context;
    private CardManager cardFramework;
    private TradeInteractor tradeInteractor;
    /**
     * Order created by startTrade or read back from arguments. It stays null on the enquiry path
     * until a SUCCESS result builds one from the framework's reference.
     */
    private Transaction transaction;
    /**
     * Same Bundle given to onCreate. The framework_started flag and transaction written into it
     * are what onCreate checks to skip starting a second flow.
     */
    private Bundle arguments;

    public OctopusPresenter(Context context, QFApi api) {
        this.context = context;
        tradeInteractor = api.getTradeInteractor();
        cardFramework = new CardManagerImpl();
    }

    /**
     * Shows a cancellable loading dialog and creates the order. On success it starts the tap-card
     * flow with the order's token and ticket. Cancelling the dialog closes the screen without
     * setting any result intent.
     */
    private void startTrade(long amount, final String outTradeNo) {
        mView.showLoading("Ordering, please wait...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mView.finishActivity();
            }
        });

        Observable<OctopusCardTransaction> octopusTransaction =
                tradeInteractor.createOrder(amount, outTradeNo);

        execute(octopusTransaction, new RequestObserver<OctopusCardTransaction>() {
            @Override
            public void onNext(OctopusCardTransaction transaction) {
                super.onNext(transaction);
                OctopusPresenter.this.transaction = transaction;
                // The flag and order are stored before the framework is launched, so a rebuilt
                // screen restores this order instead of creating another.
                arguments.putBoolean("framework_started", true);
                arguments.putParcelable("transaction", transaction);
                // The framework's real outcome arrives later in onActivityResult. A non-SUCCESS
                // status here means the flow could not be started at all.
                CardTradeStatus status = cardFramework.startTapCard(mView.getAttachActivity(), transaction.getToken(),
                        transaction.getTicket(), CardType.TYPE_1, outTradeNo,
                        DeviceInfo.getSerial(context), true, true, true);
                // If any error occurs, finish Octopus trade.
                if (status != CardTradeStatus.SUCCESS) {
                    finishWithError("The CardFramework apk has not been installed or not the latest version.");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                finishWithError(throwable.getMessage());
            }

            @Override
            public void onFinally() {
                super.onFinally();
                // Runs after both success and error, so the dialog never outlives the order
                // request.
                mView.hideLoading();
            }
        });
    }

    /**
     * Enquiry path: no order is created, so transaction stays null and onActivityResult later
     * builds one from the result's reference.
     */
    private void launchCardFramework() {
        arguments.putBoolean("framework_started", true);
        CardTradeStatus status = cardFramework.startEnquiry(mView.getAttachActivity(),
                CardType.TYPE_1, DeviceInfo.getSerial(context));
        if (status != CardTradeStatus.SUCCESS) {
            finishWithError("The CardFramework apk has not been installed or not the latest version.");
        }
    }

    /**
     * The intent carries no extras, so callers can only tell a cancellation apart by
     * RESULT_CANCELED.
     */
    private void finishCancelled() {
        Intent intent = new Intent();
        mView.finishActivityWithResult(Activity.RESULT_CANCELED, intent);
    }

    /**
     * Failures also finish with RESULT_OK, plus an error_msg extra. A caller must check the
     * extras, not just the result code, to tell an error from a success.
     */
    private void finishWithError(String error) {
        Intent intent = new Intent();
        intent.putExtra("error_msg", error);
        mView.finishActivityWithResult(Activity.RESULT_OK, intent);
    }

    /**
     * Success carries the transaction extra and no error_msg.
     */
    private void finishWithTransaction(Transaction transaction) {
        Intent intent = new Intent();
        intent.putExtra("transaction", transaction);
        mView.finishActivityWithResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onCreate(Bundle arguments) {
        this.arguments = arguments;
        if (arguments.getBoolean("framework_started")) {
            // 系统重建页面: 八达通框架已启动, 只等它的结果
            transaction = arguments.getParcelable("transaction");
            return;
        }
        // A missing op type reads as 0, so it runs an enquiry; only exactly 1 starts a payment.
        int opType = arguments.getInt("arg_op_type");
        if (opType == 1) {
            startTrade(arguments.getLong("amount"),
                    arguments.getString("out_trade_no", ""));
        } else {
            launchCardFramework();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the user cancelled
        if (resultCode == Activity.RESULT_CANCELED) {
            finishCancelled();
            return;
        }

        // Reached only for result codes other than RESULT_CANCELED. handleResult decodes the
        // framework's reply into a status and card data.
        CardTradeResult result = cardFramework.handleResult(requestCode, resultCode, data);
        TapResult outcome = result.getStatus();

        switch (outcome) {
            case SUCCESS:
                if (transaction == null) { // 查询时没有订单
                    transaction = new Transaction(result.getReference());
                }
                transaction.setStatus(Transaction.TransactionStatus.NORMAL);
                Transaction.OctopusInfo info = new Transaction.OctopusInfo();
				// Falls back to the account id when the card number is empty.
				String cardNo = StringUtils.isEmpty(result.getOctopusNo())? result.getAccountId() : result.getOctopusNo();
                info.setCardNo(cardNo);
                // The remaining value arrives as a decimal string and is stored in hundredths:
                // "12.34" scales to about 1234 and rounds to 1234.
                info.setRemainingValue(Math.round(Float.parseFloat(result.getRemainingValue()) * 100));
                transaction.setTime(result.getPaymentTime());
				transaction.setOctopusInfo(info);
                finishWithTransaction(transaction);
                break;
			case CANCELLED:
                finishCancelled();
                break;
            case FAILED:
                finishWithError("Octopus trade failed");
                break;
            case INCOMPLETE:
                // Restarts the framework for the unfinished transaction. This screen stays open
                // and waits for the next result rather than finishing.
                cardFramework.startIncomplete(mView.getAttachActivity(), CardType.TYPE_1, true, true);
                break;
            case INVALID_INPUT:
                finishWithError("params error");
                break;
            case FRAMEWORK_NOT_UP_TO_DATE:
                finishWithError("CardFramework apk requires app updating");
                break;
            case NO_INCOMPLETE:
                finishWithError("There has been  no incomplete transaction before");
                break;
            default:
                finishWithError("unknown error");
                break;
        }
    }
}
