/*
 * Public entry point. A singleton obtains the shared QFApi from QFApiFactory and forwards
 * initialisation, refund, trade list and trade detail calls to it unchanged. It also builds the
 * Intent that opens QFCashActivity for collecting a payment.
 */
package com.cyrabex.third_partysdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrabex.third_partysdk.data.repository.PayChannel;
import com.cyrabex.third_partysdk.data.repository.Transaction;
import com.cyrabex.third_partysdk.data.repository.User;
import com.cyrabex.third_partysdk.ui.busi.trade.QFCashActivity;

import io.reactivex.Observable;

import java.util.List;

public final class CyraBexTradeManager {
    /**
     * This is static but assigned in the constructor. Because QFApiFactory returns one instance
     * per process, the value is the same whichever constructor run set it.
     */
    private static QFApi mQFApi;
    private static volatile CyraBexTradeManager mInstance;

    /**
     * This uses double-checked locking on a volatile field. The context matters only on the first
     * call, and later calls ignore theirs.
     */
    public static CyraBexTradeManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CyraBexTradeManager.class) {
                if (mInstance == null) {
                    mInstance = new CyraBexTradeManager(context);
                }
            }
        }
        return mInstance;
    }

    private CyraBexTradeManager(Context context) {
        mQFApi = QFApiFactory.createApi(context);
    }

    public QFApi getQFApi() {
        return mQFApi;
    }

    /**
     * 初始化
     *
     * @param secret     SDK密钥
     */
    public Observable<User> init(String secret, boolean showBottom) {
        // The argument order is reversed here: QFApi.init takes showBottom first, then the secret.
        return mQFApi.init(showBottom, secret);
    }

    public Intent collectionIntent(Activity activity, long txamt, String orderNo) {
        // The overloads fill in null for the pay channel, then null for the scan posture, so all
        // of them end in the five-argument version.
        return collectionIntent(activity, txamt, orderNo, null);
    }

    public Intent collectionIntent(Activity activity, long txamt, @NonNull String orderNo,
                                   PayChannel payChannel) {
        return collectionIntent(activity, txamt, orderNo, payChannel, null);
    }

    /**
     * 获取收款页面的Intent
     *
     * @param txamt            实收金额
     * @param orderNo          订单号
     * @param payChannel       初始支付渠道（可选）
     * @param scanCodePosture  初始扫码模式（可选）
     */
    public Intent collectionIntent(Activity activity, long txamt, @NonNull String orderNo,
                                   PayChannel payChannel, ScanCodePosture scanCodePosture) {
        return QFCashActivity.getCallingIntent(activity, txamt, payChannel, orderNo, scanCodePosture);
    }

    /**
     * 发起退款请求
     *
     * @param orderNo    原交易订单号
     * @param newOrderNo 退款订单号
     * @param txamt      退款金额
     */
    public Observable<Transaction> startRefund(String orderNo, String newOrderNo, long txamt) {
        // The arguments are reordered for QFApi: the refund order number first, then the amount,
        // then the original order number last.
        return getQFApi().tradeRefund(newOrderNo, txamt, orderNo);
    }

    public Observable<List<Transaction>> tradeList(@Nullable String startDate, @Nullable String endDate) {
        return getQFApi().tradeList(startDate, endDate);
    }

    public Observable<List<Transaction>> tradeList(@Nullable List<PayChannel> channels, @Nullable String startDate,
                                                   @Nullable String endDate, @Nullable String orderNo,
                                                   int page, int pageSize) {
        return getQFApi().tradeList(channels, startDate, endDate, orderNo, page, pageSize);
    }

    public Observable<Transaction> trade(String orderNo, String payType) {
        return getQFApi().tradeDetail(orderNo, payType);
    }
}
