/*
 * Declares the transaction operations of the SDK as RxJava Observables: paying with an auth code,
 * refunding, reversing and closing a trade, querying a filtered and paged list, and creating QR
 * code and Octopus card orders. Amounts travel as long txamt values, and the behavior behind each
 * method comes from its implementation.
 */
package com.cyrabex.qtsdk.core.repository;

import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.repository.OctopusCardTransaction;
import com.cyrabex.qtsdk.repository.QrcodeTransaction;

import io.reactivex.Observable;

import java.util.List;

public interface TransactionRepository {
    Observable<Transaction> refund(String mchid, String syssn, String out_trade_no, long txamt);

    Observable<Transaction> reverseTransaction(String mchid, String syssn, long txamt);

    Observable<Transaction> closeTransaction(String mchid, String syssn, long txamt);

    Observable<Transaction> pay(String mchid, long txamt, String txcurrcd, String pay_type, String out_trade_no,
                                String auth_code);

    /**
     * Every filter and both paging values arrive as strings, and each emission carries a whole
     * list rather than single transactions.
     */
    Observable<List<Transaction>> queryTransactions(String mchid, String syssn, String out_trade_no, String pay_type,
                                                    String respcd, String start_time, String end_time,
                                                    String page, String page_size);

    Observable<QrcodeTransaction> createQrcodeOrder(String mchid, long txamt, String txcurrcd, String payType,
                                                    String out_trade_no);

    Observable<OctopusCardTransaction> createOctopusCardTrade(String mchid, long txamt, String txcurrcd,
                                                              String pay_type, String out_trade_no);
}
