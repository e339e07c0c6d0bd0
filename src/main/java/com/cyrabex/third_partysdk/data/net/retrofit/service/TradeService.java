/*
 * Declares Retrofit endpoints for trade operations, each returning an RxJava Observable. Payment,
 * close, reversal and refund send form-encoded POST fields and emit a bare TradeEntity. Query uses
 * GET query parameters and emits a ResponseWrapper around a list of TradeEntity.
 */
package com.cyrabex.third_partysdk.data.net.retrofit.service;

import com.cyrabex.third_partysdk.data.net.retrofit.entity.ResponseWrapper;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.trade.TradeEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TradeService {

    /**
     * txamt is a primitive long, so it is always sent. Retrofit leaves out any String field passed
     * as null.
     */
    @FormUrlEncoded
    @POST("/trade/v1/payment")
    Observable<TradeEntity> payment(
            @Field("mchid") String mchid,
            @Field("txamt") long txamt,
            @Field("txcurrcd") String txcurrcd,
            @Field("pay_type") String payType,
            @Field("txdtm") String txdtm,
            @Field("out_trade_no") String outTradeNo,
            @Field("auth_code") String authCode,
            @Field("txzone") String txzone,
            @Field("udid") String udid
    );

    @GET("/trade/v1/query")
    Observable<ResponseWrapper<List<TradeEntity>>> query(
            @Query("mchid") String mchid,
            @Query("syssn") String syssn,
            @Query("out_trade_no") String outTradeNo,
            @Query("pay_type") String payType,
            @Query("respcd") String respcd,
            @Query("start_time") String startTime,
            @Query("end_time") String endTime,
            @Query("txzone") String txzone,
            @Query("page") String page,
            @Query("page_size") String pageSize
    );

    /**
     * Close takes the same six fields as reversal and differs only in the path.
     */
    @FormUrlEncoded
    @POST("/trade/v1/close")
    Observable<TradeEntity> close(
            @Field("mchid") String mchid,
            @Field("syssn") String syssn,
            @Field("txamt") long txamt,
            @Field("txdtm") String txdtm,
            @Field("txzone") String txzone,
            @Field("udid") String udid
    );

    @FormUrlEncoded
    @POST("/trade/v1/reversal")
    Observable<TradeEntity> reversal(
            @Field("mchid") String mchid,
            @Field("syssn") String syssn,
            @Field("txamt") long txamt,
            @Field("txdtm") String txdtm,
            @Field("txzone") String txzone,
            @Field("udid") String udid
    );

    /**
     * Unlike close and reversal, refund also sends out_trade_no alongside syssn.
     */
    @FormUrlEncoded
    @POST("/trade/v1/refund")
    Observable<TradeEntity> refund(
            @Field("mchid") String mchid,
            @Field("syssn") String syssn,
            @Field("txamt") long txamt,
            @Field("txdtm") String txdtm,
            @Field("out_trade_no") String outTradeNo,
            @Field("txzone") String txzone,
            @Field("udid") String udid
    );

}
