/*
 * Implements the trade operations on top of TradeService. Payment, close, reversal and refund
 * stamp each request with the current time in "yyyy-MM-dd HH:mm:ss", plus the device time zone
 * offset and device serial captured at construction; query sends only the time zone. Every
 * response is unwrapped and its TradeEntity data converted through TransactionMapper. Pay and
 * query go through the mapper's asynchronous path to attach a pay channel; the other operations
 * fill a Transaction directly.
 */
package com.cyrabex.qtsdk.repository;

import android.content.Context;

import com.cyrabex.qtsdk.impl.net.ListResponseUnwrapper;
import com.cyrabex.qtsdk.impl.net.ResponseUnwrapper;
import com.cyrabex.qtsdk.impl.util.DateFormatter;
import com.cyrabex.qtsdk.impl.util.DeviceInfo;
import com.cyrabex.qtsdk.core.exception.ErrorCodeException;
import com.cyrabex.qtsdk.core.repository.TransactionRepository;
import com.cyrabex.qtsdk.core.repository.UserRepository;
import com.cyrabex.qtsdk.core.util.StringUtils;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.net.service.TradeService;

import io.reactivex.Observable;

import java.util.List;

/**
 * 支付、查询、退款、等交易接口的具体实现
 */
public class TransactionRepositoryImpl implements TransactionRepository {
    private final TradeService tradeService;

    private TransactionMapper mapper;
    /**
     * Both values are read once in the constructor and reused for every request.
     */
    private String txZone;
    private String deviceId;

    public TransactionRepositoryImpl(Context context,
                                     TradeService tradeService, UserRepository userRepository) {
        this.tradeService = tradeService;

        mapper = new TransactionMapper(userRepository);
        deviceId = DeviceInfo.getSerial(context);
        txZone = DeviceInfo.getTimeZoneOffset();
    }

    @Override
    public Observable<Transaction> refund(String mchid, String syssn, String out_trade_no, long txamt) {
        // An empty syssn or out_trade_no becomes null, so Retrofit omits that field and the refund
        // is identified by whichever one is given. The time argument is computed when refund() is
        // called, not at subscription.
        return tradeService.refund(mchid,
                StringUtils.isEmpty(syssn) ? null : syssn,
                txamt,
                DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"),
                StringUtils.isEmpty(out_trade_no) ? null : out_trade_no,
                txZone,
                deviceId)
                .map(new ResponseUnwrapper<>())
                .map(tradeEntity -> {
                    Transaction transaction = new Transaction(tradeEntity.getSyssn());
                    mapper.fillTransaction(tradeEntity, transaction);
                    // Overrides whatever type fillTransaction derived from order_type, so a refund
                    // result always reports REFUND.
                    transaction.setType(Transaction.TransactionType.REFUND);

                    return transaction;
                });
    }

    @Override
    public Observable<Transaction> reverseTransaction(String mchid, String syssn, long txamt) {
        return tradeService.reverse(mchid,
                syssn,
                txamt,
                DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"),
                txZone,
                deviceId)
                .map(new ResponseUnwrapper<>())
                .map(tradeEntity -> {
                    Transaction transaction = new Transaction(tradeEntity.getSyssn());
                    mapper.fillTransaction(tradeEntity, transaction);

                    return transaction;
                });
    }

    @Override
    public Observable<Transaction> closeTransaction(String mchid, String syssn, long txamt) {
        return tradeService.close(mchid,
                syssn,
                txamt,
                DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"),
                txZone,
                deviceId)
                .map(new ResponseUnwrapper<>())
                .map(tradeEntity -> {
                    // A response without a syssn becomes ErrorCodeException 1009, which the map
                    // operator delivers as an error emission instead of a Transaction.
                    if (!StringUtils.isEmpty(tradeEntity.getSyssn())) {
                        Transaction transaction = new Transaction(tradeEntity.getSyssn());
                        mapper.fillTransaction(tradeEntity, transaction);

                        return transaction;
                    } else {
                        throw new ErrorCodeException(1009, "The transaction does not support closure");
                    }
                });
    }

    @Override
    public Observable<Transaction> pay(String mchid, long txamt, String txcurrcd, String pay_type, String out_trade_no,
                                       String auth_code) {

        // auth_code is passed through as given; flatMap into toTransactions makes the result wait
        // for the user lookup and carry the matching pay channel.
        return tradeService.pay(mchid,
                txamt,
                txcurrcd,
                pay_type,
                DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"),
                out_trade_no,
                auth_code,
                txZone,
                deviceId)
                .map(new ResponseUnwrapper<>())
                .flatMap(mapper::toTransactions);
    }

    @Override
    public Observable<List<Transaction>> queryTransactions(String mchid, String syssn, String out_trade_no,
                                                   String pay_type,
                                                   String respcd,
                                                   String start_time,
                                                   String end_time,
                                                   String page,
                                                   String page_size) {
        // The unwrapped list is flattened into single entities, and each goes through the user
        // lookup. toList then collects the results into one List, emitted once when the stream
        // completes, so an empty server list gives an empty List.
        return tradeService.queryTrades(mchid,
                syssn,
                out_trade_no,
                pay_type,
                respcd,
                start_time,
                end_time,
                txZone,
                page,
                page_size)
                .map(new ListResponseUnwrapper<>())
                .flatMap(tradeEntities -> Observable.fromIterable(tradeEntities))
                .flatMap(mapper::toTransactions)
                .toList()
                .toObservable();
    }

    @Override
    public Observable<QrcodeTransaction> createQrcodeOrder(String mchid, long txamt, String txcurrcd,
                                                           String payType, String out_trade_no) {
        // Uses the payment endpoint with a null auth_code, so that field is left out; the result
        // keeps the QR code URL from the response, and no pay channel is attached.
        return tradeService.pay(mchid, txamt, txcurrcd, payType, DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"), out_trade_no, null, txZone, deviceId)
                .map(new ResponseUnwrapper<>())
                .map(mapper::toQrcodeTransaction);
    }

    @Override
    public Observable<OctopusCardTransaction> createOctopusCardTrade(String mchid, long txamt, String txcurrcd, String pay_type, String out_trade_no) {
        // Sends the same request as createQrcodeOrder; only the mapping differs, keeping the token
        // and ticket from the response.
        return tradeService.pay(mchid, txamt, txcurrcd, pay_type, DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"), out_trade_no, null, txZone, deviceId)
                .map(new ResponseUnwrapper<>())
                .map(mapper::toOctopusCardTransaction);
    }
}
