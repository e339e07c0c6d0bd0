package com.cyrabex.third_partysdk.data.repository;

import android.content.Context;

import com.cyrabex.third_partysdk.a.c.ResponseFunction;
import com.cyrabex.third_partysdk.a.c.ListResponseFunction;
import com.cyrabex.third_partysdk.a.c.b.a.TradeService;
import com.cyrabex.third_partysdk.a.d.DateUtils;
import com.cyrabex.third_partysdk.a.d.DeviceUtils;
import com.cyrabex.third_partysdk.b.a.SdkException;
import com.cyrabex.third_partysdk.b.d.TradeRepository;
import com.cyrabex.third_partysdk.b.d.TransactionConfig;
import com.cyrabex.third_partysdk.b.e.StringUtils;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.trade.TradeEntity;

import io.reactivex.Observable;

import java.util.List;

public class TradeRepoImpl implements TradeRepository {
    private final TradeService mTradeService;
    private TransactionMapper mTransMapper;
    private String mUUID;
    private String mTimeZone;

    public TradeRepoImpl(Context context, TradeService tradeService, TransactionConfig config) {
        mTradeService = tradeService;
        mTransMapper = new TransactionMapper(config);
        mUUID = DeviceUtils.getUdid(context);
        mTimeZone = DeviceUtils.getTimeZone();
    }

    @Override
    public Observable<QrcodeTradeOrder> qrcodeOrder(
            String mchid,
            long txAmt,
            String txcurrcd,
            String outTradeNo,
            String orderType) {
        String sysTem = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");

        return mTradeService.createTrade(mchid, txAmt, txcurrcd, outTradeNo, sysTem, orderType, null, mTimeZone, mUUID)
                .map(new ResponseFunction<TradeEntity>())
                .map(tradeEntity -> mTransMapper.transferQrcodeOrder(tradeEntity));
    }

    @Override
    public Observable<Transaction> scanTrade(String mchid, long txAmt, String txcurrcd, String outTradeNo, String orderType, String authCode) {
        String sysTem = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");

        return mTradeService.createTrade(mchid, txAmt, txcurrcd, outTradeNo, sysTem, orderType, authCode, mTimeZone, mUUID)
                .map(new ResponseFunction<TradeEntity>())
                .flatMap(tradeEntity -> mTransMapper.mapper(tradeEntity));

    }

    @Override
    public Observable<List<Transaction>> tradeQuery(String mchid,
                                                    String startDate,
                                                    String endDate,
                                                    String syssn,
                                                    String outTradeNo,
                                                    String payType,
                                                    String orderType,
                                                    String page,
                                                    String pageSize) {

        return mTradeService.queryTrades(mchid, startDate, endDate, syssn, outTradeNo, payType, orderType, mTimeZone, page, pageSize)
                .map(new ListResponseFunction<>())
                .flatMap(tradeEntities -> Observable.fromIterable((List<TradeEntity>) tradeEntities))
                .flatMap(tradeEntity -> mTransMapper.mapper(tradeEntity))
                .toList()
                .toObservable();
    }

    @Override
    public Observable<Transaction> tradeClose(String mchid, String syssn, long txAmt) {
        String sysTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        return mTradeService.closeTrade(mchid, syssn, txAmt, sysTime, mTimeZone, mUUID)
                .map(new ResponseFunction<TradeEntity>())
                .map(tradeEntity -> {
                    if (!StringUtils.isEmpty(tradeEntity.getSyssn())) {
                        Transaction trans = new Transaction(tradeEntity.getSyssn());
                        mTransMapper.mapper((TradeEntity) tradeEntity, trans);
                        return trans;
                    } else {
                        throw new SdkException(1009, "The transaction does not support closure");
                    }
                });
    }

    @Override
    public Observable<Transaction> tradeReversal(String mchid, String syssn, long txAmt) {
        String sysTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        return mTradeService.reverseTrade(mchid, syssn, txAmt, sysTime, mTimeZone, mUUID)
                .map(new ResponseFunction<TradeEntity>())
                .map(tradeEntity -> {
                    Transaction trans = new Transaction(tradeEntity.getSyssn());
                    mTransMapper.mapper(tradeEntity, trans);
                    return trans;
                });
    }

    @Override
    public Observable<Transaction> tradeRefund(String mchid, String syssn, String txCurrCd, long txAmt) {
        String sysTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        if (StringUtils.isEmpty(syssn)) {
            syssn = null;
        }
        if (StringUtils.isEmpty(txCurrCd)) {
            txCurrCd = null;
        }
        return mTradeService.refundTrade(mchid, syssn, txAmt, sysTime, txCurrCd, mTimeZone, mUUID)
                .map(new ResponseFunction<TradeEntity>())
                .map(tradeEntity -> {
                    Transaction trans = new Transaction(tradeEntity.getSyssn());
                    mTransMapper.mapper(tradeEntity, trans);
                    return trans;
                });
    }
}
