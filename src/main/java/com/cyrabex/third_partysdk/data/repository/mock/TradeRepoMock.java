/*
 * Stands in for TradeRepository without any network. scanTrade and tradeQuery return fixed
 * successful transactions built in memory. The other four methods return null instead of an
 * Observable, so only these two can be subscribed to.
 */
package com.cyrabex.third_partysdk.data.repository.mock;

import com.cyrabex.third_partysdk.data.repository.QrcodeTradeOrder;
import com.cyrabex.third_partysdk.data.repository.Transaction;
import com.cyrabex.third_partysdk.domain.repository.TradeRepository;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class TradeRepoMock implements TradeRepository {
    @Override
    public Observable<QrcodeTradeOrder> qrcodeOrder(String orderNo, long amount, String currencyCode, String productName,
                                                    String productDesc) {
        return null;
    }

    @Override
    public Observable<Transaction> scanTrade(String authCode, long txamt, String orderNo, String currencyCode, String subject,
                                             String posture) {
        // The serial number is fixed and the currency is always CNY, whatever currencyCode is
        // passed. Only the amount echoes the request. Status 1 matches what TransactionMapper
        // assigns to a successful, uncancelled trade.
        Transaction tx = new Transaction("1231231");
        tx.setStatus(1);
        tx.setAmount(txamt);
        tx.setCurrencyCode("CNY");
        return Observable.just(tx);
    }

    @Override
    public Observable<List<Transaction>> tradeQuery(String channel, String sysSn, String startDate, String endDate, String page,
                                                    String pageSize, String complete, String orderNo, String outTradeNo) {
        // Every filter and paging argument except sysSn is ignored. The result is always a
        // one-element list with amount 100.
        Transaction tx = new Transaction(sysSn);
        tx.setStatus(1);
        tx.setAmount(100L);
        tx.setCurrencyCode("CNY");
        return Observable.just(Collections.singletonList(tx));
    }

    @Override
    public Observable<Transaction> tradeClose(String operId, String syssn, long txamt) {
        return null;
    }

    @Override
    public Observable<Transaction> tradeReversal(String operId, String syssn, long txamt) {
        return null;
    }

    @Override
    public Observable<Transaction> tradeRefund(String operId, String newSysId, String oldSysId, long txamt) {
        return null;
    }
}
