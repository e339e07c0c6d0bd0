/*
 * Implements trade operations against TradeService: QR-code and scan payments, queries, close,
 * reversal and refund. The device udid and time zone are read once in the constructor and sent
 * with every request that takes them, while a fresh local timestamp is formatted on each call.
 * Each response passes through ResponseFunction, or ListResponseFunction for queries, and
 * TransactionMapper turns the resulting TradeEntity into a Transaction.
 */
package com.cyrabex.third_partysdk.data.repository;

import android.content.Context;

import com.cyrabex.third_partysdk.a.c.ResponseFunction;
import com.cyrabex.third_partysdk.a.c.ListResponseFunction;
import com.cyrabex.third_partysdk.a.d.DateUtils;
import com.cyrabex.third_partysdk.a.d.DeviceUtils;
import com.cyrabex.third_partysdk.b.a.SdkException;
import com.cyrabex.third_partysdk.b.d.TransactionConfig;
import com.cyrabex.third_partysdk.b.e.StringUtils;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.trade.TradeEntity;
import com.cyrabex.third_partysdk.data.net.retrofit.service.TradeService;
import com.cyrabex.third_partysdk.domain.exception.ExceptionCode;
import com.cyrabex.third_partysdk.domain.repository.TradeRepository;

import io.reactivex.Observable;

import java.util.List;

public class TradeRepoImpl implements TradeRepository {
    private final TradeService mTradeService;
    private TransactionMapper mTransMapper;
    private String mUUID;
    private String mTimeZone;

    public TradeRepoImpl(Context context, TradeService tradeService, TransactionConfig config) {
        mTradeService = tradeService;
        // The mapper is built from the TransactionConfig given here and shared by every call.
        mTransMapper = new TransactionMapper(config);
        mUUID = DeviceUtils.getUdid(context);
        mTimeZone = DeviceUtils.getTimeZone();
    }

    @Override
    public Observable<QrcodeTradeOrder> qrcodeOrder(
            String mchid,
            long txAmt,
            String txcurrcd,
            String payType,
            String outTradeNo) {
        // The timestamp is formatted when the method is called, not at subscription, so a delayed
        // subscribe still sends the time of the call.
        String sysTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");

        // The null sits where scanTrade passes the auth code, so both payments use the same
        // service method; here the mapped result is a QrcodeTradeOrder.
        return mTradeService.payment(mchid, txAmt, txcurrcd, payType, sysTime, outTradeNo, null, mTimeZone, mUUID)
                .map(new ResponseFunction<TradeEntity>())
                .map(tradeEntity -> mTransMapper.transferQrcodeOrder(tradeEntity));
    }

    @Override
    public Observable<Transaction> scanTrade(String mchid, long txAmt, String txcurrcd, String payType, String outTradeNo, String authCode) {
        String sysTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");

        // flatMap is needed because this mapper overload returns an Observable, whose emissions
        // become this method's output.
        return mTradeService.payment(mchid, txAmt, txcurrcd, payType, sysTime, outTradeNo, authCode, mTimeZone, mUUID)
                .map(new ResponseFunction<TradeEntity>())
                .flatMap(tradeEntity -> mTransMapper.mapper(tradeEntity));

    }

    @Override
    public Observable<List<Transaction>> tradeQuery(String mchid,
                                                    String syssn,
                                                    String outTradeNo,
                                                    String payType,
                                                    String respcd,
                                                    String startTime,
                                                    String endTime,
                                                    String page,
                                                    String pageSize) {

        // The list is split into single entities, each is mapped through the Observable-returning
        // mapper, and toList gathers the results back into one list; toList emits only after the
        // mapped stream completes, and an empty list yields an empty result.
        return mTradeService.query(mchid, syssn, outTradeNo, payType, respcd, startTime, endTime, mTimeZone, page, pageSize)
                .map(new ListResponseFunction<>())
                .flatMap(tradeEntities -> Observable.fromIterable(tradeEntities))
                .flatMap(tradeEntity -> mTransMapper.mapper(tradeEntity))
                .toList()
                .toObservable();
    }

    @Override
    public Observable<Transaction> tradeClose(String mchid, String syssn, long txAmt) {
        String sysTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        return mTradeService.close(mchid, syssn, txAmt, sysTime, mTimeZone, mUUID)
                .map(new ResponseFunction<TradeEntity>())
                .map(tradeEntity -> {
                    // A close response without a serial number is treated as unsupported; throwing
                    // inside map turns this into an error on the returned Observable carrying
                    // EXC_TRADE_NOT_SUPPORT_CLOSE.
                    if (!StringUtils.isEmpty(tradeEntity.getSyssn())) {
                        Transaction trans = new Transaction(tradeEntity.getSyssn());
                        mTransMapper.mapper(tradeEntity, trans);
                        return trans;
                    } else {
                        throw new SdkException(ExceptionCode.EXC_TRADE_NOT_SUPPORT_CLOSE, "The transaction does not support closure");
                    }
                });
    }

    @Override
    public Observable<Transaction> tradeReversal(String mchid, String syssn, long txAmt) {
        String sysTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        return mTradeService.reversal(mchid, syssn, txAmt, sysTime, mTimeZone, mUUID)
                .map(new ResponseFunction<TradeEntity>())
                .map(tradeEntity -> {
                    // Unlike tradeClose, there is no serial-number check here, so an empty syssn
                    // still builds a Transaction.
                    Transaction trans = new Transaction(tradeEntity.getSyssn());
                    mTransMapper.mapper(tradeEntity, trans);
                    return trans;
                });
    }

    @Override
    public Observable<Transaction> tradeRefund(String mchid, String syssn, String outTradeNo, long txAmt) {
        String sysTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        // Empty ids are replaced by null so the service receives no value instead of an empty
        // string; a refund can thus be keyed by syssn, by outTradeNo, or by both.
        if (StringUtils.isEmpty(syssn)) {
            syssn = null;
        }
        if (StringUtils.isEmpty(outTradeNo)) {
            outTradeNo = null;
        }
        return mTradeService.refund(mchid, syssn, txAmt, sysTime, outTradeNo, mTimeZone, mUUID)
                .map(new ResponseFunction<TradeEntity>())
                .map(tradeEntity -> {
                    Transaction trans = new Transaction(tradeEntity.getSyssn());
                    mTransMapper.mapper(tradeEntity, trans);
                    return trans;
                });
    }
}
