package com.cyrabex.qtsdk.openapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrabex.qtsdk.core.interactor.trade.TradeInteractor;
import com.cyrabex.qtsdk.repository.QrcodeTransaction;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.domain.repository.model.User;

import io.reactivex.Observable;

import java.util.List;

/**
 * QFApiFactory hands out a QFApiV1 for this interface. The two six-argument tradeList overloads
 * differ only in the type of their first parameter. A literal null there is ambiguous and will not
 * compile, so cast it to List<PayChannel> or String.
 */
public interface QFApi {

    /**
     * 获取TradeInteractor对象.
     */
    @NonNull
    TradeInteractor getTradeInteractor();

    /**
     * 鉴权获取用户信息.
     */
    Observable<User> init(String token);

    /**
     * 缓存获取用户信息.
     */
    Observable<User> getCacheUser();

    /**
     * 二维码交易.
     *
     * @param amount      支付金额
     * @param busicd      受理请求模式
     * @param outTradeNo  商户的订单号
     */
    Observable<QrcodeTransaction> qrcodeTrade(long amount, @NonNull String busicd, @NonNull String outTradeNo);

    /**
     * 扫付款码交易.
     *
     * @param amount      支付金额
     * @param busicd      受理模式
     * @param outTradeNo  商户的订单号
     * @param authCode    支付凭证
     */
    Observable<Transaction> scanTrade(long amount,
                                      @NonNull String busicd,
                                      @NonNull String outTradeNo,
                                      @NonNull String authCode);

    /**
     * 交易查询.
     *
     * @param tradeNo       交易系统订单id
     * @param pollTimeout   轮询超时（秒）
     * @param pollInterval  查询时间间隔（秒）
     */
    Observable<Transaction> tradePoll(@NonNull String tradeNo, int pollTimeout, int pollInterval);

    /**
     * 查询所有交易.
     *
     * @param startTime 开始时间，时间戳
     * @param endTime   结束时间，时间戳
     */
    Observable<List<Transaction>> tradeList(@Nullable String startTime, @Nullable String endTime);

    /**
     * 查询交易.
     *
     * @param payChannels   付款方式的枚举
     * @param startTime 开始时间，时间戳
     * @param endTime   结束时间，时间戳
     * @param page      页码
     * @param pageSize  页长度
     * @param orderNo   账单订单

     */
    Observable<List<Transaction>> tradeList(@Nullable List<PayChannel> payChannels,
                                            @Nullable String startTime,
                                            @Nullable String endTime,
                                            @Nullable String orderNo,
                                            int page,
                                            int pageSize);

    /**
     * 查询交易.
     *
     * @param payChannel    付款方式代码
     * @param startTime 开始时间，时间戳
     * @param endTime   结束时间，时间戳
     * @param page      页码
     * @param pageSize  页长度
     * @param orderNo   账单订单
     */
    Observable<List<Transaction>> tradeList(@Nullable String payChannel,
                                            @Nullable String startTime,
                                            @Nullable String endTime,
                                            @Nullable String orderNo,
                                            int page,
                                            int pageSize);

    /**
     * 查询交易详情.
     *
     * @param tradeNo  交易系统订单ID
     * @param orderNo  商户订单ID
     */
    Observable<Transaction> tradeDetail(@Nullable String tradeNo, @Nullable String orderNo);

    /**
     * 关单.
     *
     * @param qfTradeNo  交易系统订单id
     * @param amount    金额
     */
    Observable<Transaction> tradeClose(@NonNull String qfTradeNo, long amount);

    /**
     * 冲正.
     *
     * @param tradeNo  交易系统订单id
     * @param amount    金额
     */
    Observable<Transaction> tradeReversal(@NonNull String tradeNo, long amount);

    /**
     * 退款.
     *
     * @param tradeNo       交易系统订单id
     * @param refundAmount  退款金额
     * @param refundName    退款留言
     */
    Observable<Transaction> tradeRefund(@NonNull String tradeNo,
                                        long refundAmount,
                                        @NonNull String refundName);

}
