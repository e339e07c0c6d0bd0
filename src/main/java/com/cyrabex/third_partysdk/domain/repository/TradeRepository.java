package com.cyrabex.third_partysdk.domain.repository;

import com.cyrabex.third_partysdk.data.repository.QrcodeTradeOrder;
import com.cyrabex.third_partysdk.data.repository.Transaction;

import io.reactivex.Observable;

import java.util.List;

/**
 * 交易
 */
public interface TradeRepository {

    /**
     * 请求qrcode支付码
     *
     * @param amount 金额
     * @param busicd 交易类型
     * @return qrcode支付订单
     */
    Observable<QrcodeTradeOrder> qrcodeOrder(String authCode, long amount, String busicd,
                                      String outTradeNo, String storeNo);

    /**
     * 通过扫描卡码或付款码，发起交易
     *
     * @param authCode 授权码
     * @param amount   实付金额(单位：分)
     * @param busicd   交易类型
     * @return 交易结果
     */
    Observable<Transaction> scanTrade(String authCode, long amount, String busicd,
                                      String outTradeNo, String storeNo, String operatorId);

    /**
     * 退款
     *
     * @param refTransId  原交易id
     * @param outTradeNo  原交易外部订单号
     * @param refTotalAmt 原交易总金额(单位：分)
     * @return 退款结果
     */
    Observable<Transaction> tradeRefund(String refTransId, String outTradeNo,
                                        String refundBatchNo, long refTotalAmt);

    /**
     * 关闭交易
     *
     * @param refTransId  原交易id
     * @param outTradeNo  原交易外部订单号
     * @param refTotalAmt 原交易总金额(单位：分)
     * @return 关闭交易结果
     */
    Observable<Transaction> tradeClose(String refTransId, String outTradeNo, long refTotalAmt);

    /**
     * 撤销交易
     *
     * @param refTransId  原交易id
     * @param outTradeNo  原交易外部订单号
     * @param refTotalAmt 原交易总金额(单位：分)
     * @return 撤销交易结果
     */
    Observable<Transaction> tradeReversal(String refTransId, String outTradeNo, long refTotalAmt);

    /**
     * 交易查询
     *
     * @param refundTag  退款标识
     */
    Observable<List<Transaction>> tradeQuery(String refundTag, String transId, String startTime,
                   String endTime, String payway, String transStatus, String payWayFilter,
                   String pageNum, String extField1);
}
