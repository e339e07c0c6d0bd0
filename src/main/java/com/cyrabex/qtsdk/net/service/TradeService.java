/*
 * Declares the Retrofit trade endpoints, each returning an Observable. Payment, close, reversal
 * and refund are form-encoded POSTs answered with a bare TradeEntity. Query is a GET whose filters
 * travel as URL parameters and whose answer is a wrapped list. Retrofit leaves out any @Field or
 * @Query whose value is null, and callers rely on that to drop optional identifiers and filters.
 * Amounts are sent as long integers.
 */
package com.cyrabex.qtsdk.net.service;

import com.cyrabex.qtsdk.data.net.retrofit.entity.ResponseWrapper;
import com.cyrabex.qtsdk.data.net.retrofit.entity.trade.TradeEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TradeService {
    /**
     * The repository uses this endpoint both for payments with an auth_code and for QR code or
     * Octopus order creation with a null auth_code, in which case the field is omitted.
     */
    @FormUrlEncoded
    @POST("/trade/v1/payment")
    Observable<TradeEntity> pay(@Field("mchid") String mchid,
                                @Field("txamt") long txamt,
                                @Field("txcurrcd") String txcurrcd,
                                @Field("pay_type") String pay_type,
                                @Field("txdtm") String txdtm,//"yyyy-MM-dd HH:mm:ss"
                                @Field("out_trade_no") String out_trade_no,
                                @Field("auth_code") String auth_code,
                                @Field("txzone") String txzone,//时区
                                @Field("udid") String udid);

    /**
     * All filters, page and page_size are strings, and each null one is absent from the URL;
     * unlike the POST endpoints, no udid or txdtm is sent.
     */
    @GET("/trade/v1/query")
    Observable<ResponseWrapper<List<TradeEntity>>> queryTrades(@Query("mchid") String mchid,
                                                               @Query("syssn") String syssn,
                                                               @Query("out_trade_no") String out_trade_no,
                                                               @Query("pay_type") String pay_type,
                                                               @Query("respcd") String respcd,
                                                               @Query("start_time") String start_time,
                                                               @Query("end_time") String end_time,
                                                               @Query("txzone") String txzone,//时区
                                                               @Query("page") String page,
                                                               @Query("page_size") String page_size);


    /**
     * Identifies the transaction only by syssn; txdtm is the request time in the pattern noted
     * beside it.
     */
    @FormUrlEncoded
    @POST("/trade/v1/close")
    Observable<TradeEntity> close(@Field("mchid") String mchid,
                                  @Field("syssn") String syssn,
                                  @Field("txamt") long txamt,
                                  @Field("txdtm") String txdtm,//"yyyy-MM-dd HH:mm:ss"
                                  @Field("txzone") String txzone,//时区
                                  @Field("udid") String udid);

    @FormUrlEncoded
    @POST("/trade/v1/reversal")
    Observable<TradeEntity> reverse(@Field("mchid") String mchid,
                                    @Field("syssn") String syssn,
                                    @Field("txamt") long txamt,
                                    @Field("txdtm") String txdtm,//"yyyy-MM-dd HH:mm:ss"
                                    @Field("txzone") String txzone,//时区
                                    @Field("udid") String udid);


    /**
     * Either syssn or out_trade_no may be null, and that field is then omitted from the form.
     */
    @FormUrlEncoded
    @POST("/trade/v1/refund")
    Observable<TradeEntity> refund(@Field("mchid") String mchid,
                                   @Field("syssn") String syssn,
                                   @Field("txamt") long txamt,
                                   @Field("txdtm") String txdtm,//"yyyy-MM-dd HH:mm:ss"
                                   @Field("out_trade_no") String out_trade_no,
                                   @Field("txzone") String txzone,
                                   @Field("udid") String udid);
}
