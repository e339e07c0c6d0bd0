/*
 * Fills a transaction detail screen from a Transaction passed in the arguments under
 * "transaction". When the screen first shows, it loads the cached user to convert the stored
 * amount with the user's ratio, and shows channel, time and id at once when present. Pressing back
 * returns the same transaction to the calling activity with RESULT_OK.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyrabex.qtsdk.core.util.AmountFormatter;
import com.cyrabex.qtsdk.core.util.StringUtils;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.domain.repository.model.User;
import com.cyrabex.qtsdk.openapi.QFApi;
import com.cyrabex.qtsdk.ui.UIObserver;
import com.cyrabex.qtsdk.ui.mvp.presenter.QFBasePresenter;

public class TradeDetailPresenter extends QFBasePresenter<TradeDetailView> {

    private Context mCxt;
    private QFApi mQFApi;

    private Transaction mTransResult;

    TradeDetailPresenter(Context context, QFApi mQFApi) {
        this.mCxt = context;
        this.mQFApi = mQFApi;
    }

    @Override
    public void onCreate(Bundle paramsBundle) {
        // The arguments bundle is read directly, so the fragment must be created with one; a
        // missing transaction shows a long toast and finishes the activity.
        mTransResult = paramsBundle.getParcelable("transaction");
        if (mTransResult == null) {
            mView.showToast("Parameter error", true);
            mView.finishActivity();
        }
    }

    @Override
    public void onEnterAnimEnd() {
        execute(mQFApi.getCacheUser(), new UIObserver<User>(mCxt, mView) {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                if (user != null) {
                    // Divides the amount by the user's ratio to two decimals, truncating; e.g.
                    // amount 1234 with ratio 100 shows the currency code followed by 12.34.
                    String amtYuan =
                            AmountFormatter.format(String.valueOf(mTransResult.getAmount()), String.valueOf(user.getRatio())).toString();
                    mView.showAmount(mTransResult.getCurrencyCode() + " " + amtYuan);
                }
            }
        });

        // These fields are shown synchronously, while the amount appears only after the user
        // lookup reports back on the main thread.
        PayChannel payChannel = mTransResult.getPayChannel();
        if (payChannel != null) {
            mView.showPayChannel(payChannel.getDesc());
        }

        String time = mTransResult.getTime();
        // A null or empty time or id leaves that part of the view untouched.
        if (!StringUtils.isEmpty(time)) {
            mView.showTime(time);
        }

        String transId = mTransResult.getId();
        if (!StringUtils.isEmpty(transId)) {
            mView.showTransactionId(transId);
        }
    }

    @Override
    public boolean onClickBack() {
        // Returning true stops BaseFragment from also calling finishActivity; the result intent
        // carries the transaction back as it was received.
        Intent intent = new Intent();
        intent.putExtra("transaction", mTransResult);
        mView.finishActivityWithResult(Activity.RESULT_OK, intent);
        return true;
    }
}
