package com.cyrabex.qtsdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.domain.repository.model.User;
import com.cyrabex.qtsdk.ui.busi.trade.OctopusCardCollectionActivity;
import com.cyrabex.qtsdk.ui.busi.trade.QFCashActivity;

import io.reactivex.Observable;

import java.util.List;

/**
 * The entry point of the CyraBex Trade Open API.
 * Using {@link CyraBexTradeManager#getInstance(Context)} to get the instance.
 * Using {@link CyraBexTradeManager#getQFApi()} to get the QFApi instance.
 * Using {@link CyraBexTradeManager#init(String)} to initialize the QFApi instance.
 * Using {@link CyraBexTradeManager#collectionIntent(Activity, long, String, PayChannel)} to get the collection intent.
 * Using {@link CyraBexTradeManager#OctopusCardCollectionIntent(Activity, long, String)} to get the Octopus intent.
 * Using {@link CyraBexTradeManager#OctopusCardEnquiryIntent(Activity)} to get the Octopus enquiry intent.
 */
public final class CyraBexTradeManager {
    /**
     * This field is static but assigned in the constructor. The double-checked lock in getInstance
     * makes that happen once.
     */
    private static QFApi mQFApi;
    private static volatile CyraBexTradeManager mInstance;

    /**
     * Double-checked locking. mInstance is volatile so no thread sees a half-built manager.
     * appContext is used only on the first call, and later arguments are ignored.
     */
    public static CyraBexTradeManager getInstance(Context appContext) {
        if (mInstance == null) {
            synchronized (CyraBexTradeManager.class) {
                if (mInstance == null) {
                    mInstance = new CyraBexTradeManager(appContext);
                }
            }
        }

        return mInstance;
    }

    private CyraBexTradeManager(Context appContext) {
        // QFApiFactory caches its own instance, so this is the same QFApi that any other caller of
        // the factory receives.
        mQFApi = QFApiFactory.createApi(appContext);
    }

    /**
     * 获取 QFApi对象
     */
    public QFApi getQFApi() {
        return mQFApi;
    }

    /**
     * 鉴权获取user对象
     *
     * @param token userToken
     * @return user  [@link User]
     */
    public Observable<User> init(String token) {
        return mQFApi.init(token);
    }

    /**
     * 生成收款意图(Intent)。
     *
     * @param activity [@link Activity]
     * @param money    收款金额
     * @param title    收款标题
     * @return collectionIntent [@link Intent]
     */
    public Intent collectionIntent(Activity activity, long money, String title) {
        // The shorter overloads chain down to the five-argument one, passing null for each
        // parameter they omit.
        return collectionIntent(activity, money, title, null);
    }

    /**
     * 生成收款意图(Intent)。
     *
     * @param activity   [@link Activity]
     * @param money      收款金额
     * @param title      收款标题
     * @param payChannel 扫码类型 ([@link PayChannel])
     * @return collectionIntent [@link Intent]
     */
    public Intent collectionIntent(Activity activity, long money, @NonNull String title, PayChannel payChannel) {
        return collectionIntent(activity, money, title, payChannel, null);
    }

    /**
     * 生成收款意图(Intent)。
     *
     * @param activity   [@link Activity]
     * @param money      收款金额
     * @param title      收款标题
     * @param payChannel 扫码类型 ([@link PayChannel])
     * @param scanCodePosture 扫码方式
     * @return collectionIntent [@link Intent]
     */
    public Intent collectionIntent(Activity activity, long money, @NonNull String title, PayChannel payChannel, ScanCodePosture scanCodePosture) {
        // getCallingIntent takes payChannel before title, the reverse of this method's order. Keep
        // that order when editing.
        return QFCashActivity.getCallingIntent(activity, money, payChannel, title, scanCodePosture);
    }

    /**
     * OctopusCard 交通卡扣款意图
     *
     * @param activity     [@link Activity]
     * @param money        交易金额
     * @param title        交易标题
     * @return OctopusCardCollectionIntent [@link Intent]
     */
    public Intent OctopusCardCollectionIntent(Activity activity, long money, @NonNull String title) {
        // 1: card trade module
        return OctopusCardCollectionActivity.getCallingIntent(activity, 1, money, title);
    }

    /**
     * OctopusCard 交通卡查询意图
     *
     * @param activity    [@link Activity]
     * @return OctopusCardCollectionIntent [@link Intent]
     */
    public Intent OctopusCardEnquiryIntent(Activity activity) {
        // 2: card enquiry module
        return OctopusCardCollectionActivity.getCallingIntent(activity, 2, 0L, null);
    }

    public Observable<Transaction> refund(String refundDesc, String orderId, long payFee) {
        return getQFApi().tradeRefund(orderId, payFee, refundDesc);
    }

    /**
     * 查询所有交易,返回账单数据
     *
     * @param startTime 开始时间，时间戳
     * @param endTime   结束时间，时间戳
     */
    public Observable<List<Transaction>> tradeList(@Nullable String startTime, @Nullable String endTime) {
        return getQFApi().tradeList(startTime, endTime);
    }

    /**
     * 查询交易,返回账单数据
     *
     * @param payChannels       PayChannel 类型
     * @param startTime 开始时间，时间戳
     * @param endTime   结束时间，时间戳
     * @param page      页码
     * @param pageSize  页长度，即每页请求的数量
     */
    public Observable<List<Transaction>> tradeList(@Nullable List<PayChannel> payChannels,
                                                   @Nullable String startTime,
                                                   @Nullable String endTime,
                                                   @Nullable String orderNo,
                                                   int page, int pageSize) {
        // Goes to the List<PayChannel> overload, which QFApiV1 maps to queryTransactionsByChannel.
        return getQFApi().tradeList(payChannels, startTime, endTime, orderNo, page, pageSize);
    }

    /**
     * 查询单笔交易,返回账单数据
     *
     * @param tradeNo   交易系统订单ID
     * @param orderNo   商户订单ID
     */
    public Observable<Transaction> trade(String tradeNo, String orderNo) { return getQFApi().tradeDetail(tradeNo, orderNo); }
}
