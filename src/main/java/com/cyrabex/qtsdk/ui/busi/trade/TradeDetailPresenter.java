package com.cyrabex.third_partysdk.ui.busi.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyrabex.third_partysdk.data.repository.PayChannel;
import com.cyrabex.third_partysdk.data.repository.Transaction;
import com.cyrabex.third_partysdk.data.repository.User;
import com.cyrabex.third_partysdk.domain.utils.MathUtil;
import com.cyrabex.third_partysdk.domain.utils.TextUtils;
import com.cyrabex.third_partysdk.openapi.QFApi;
import com.cyrabex.third_partysdk.ui.UIObserver;
import com.cyrabex.third_partysdk.ui.mvp.presenter.QFBasePresenter;

public class TransSuccessPresenter extends QFBasePresenter<TransSuccessView> {

    private Context mCxt;
    private QFApi mQFApi;

    private Transaction mTransResult;

    TransSuccessPresenter(Context context, QFApi mQFApi) {
        this.mCxt = context;
        this.mQFApi = mQFApi;
    }

    @Override
    public void onCreate(Bundle paramsBundle) {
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
                    String amtYuan =
                            MathUtil.decimalDivide(String.valueOf(mTransResult.getAmount()), String.valueOf(user.getRatio())).toString();
                    mView.setTransAmt(mTransResult.getCurrencyCode() + " " + amtYuan);
                }
            }
        });

        PayChannel payChannel = mTransResult.getPayChannel();
        if (payChannel != null) {
            mView.setTransChannel(payChannel.getDesc());
        }

        String time = mTransResult.getTime();
        if (!TextUtils.isEmpty(time)) {
            mView.setTransTime(time);
        }

        String transId = mTransResult.getId();
        if (!TextUtils.isEmpty(transId)) {
            mView.setTransId(transId);
        }
    }

    @Override
    public boolean onClickBack() {
        Intent intent = new Intent();
        intent.putExtra("transaction", mTransResult);
        mView.finishActivityWithResult(Activity.RESULT_OK, intent);
        return true;
    }
}
