package com.cyrabex.third_partysdk.data.net.retrofit.service;

import com.cyrabex.third_partysdk.data.net.retrofit.entity.ResponseWrapper;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.operator.OperatorEntity;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.operator.OperatorListEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 操作员(分店)管理
 */

public interface OperatorService {
    /**
     * 创建一个操作员
     *
     * @param mchid    商户号
     * @param opname   操作员名字
     * @param mobile   操作员手机号
     * @param password 操作员登录密码
     * @return 返回一个操作员
     */
    @FormUrlEncoded
    @POST("/mch/v1/cashier/create")
    Observable<ResponseWrapper<OperatorEntity>> addOperator(@Field("mchid") String mchid, @Field("opname") String opname, @Field("mobile") String mobile, @Field("password") String password);


    /**
     * 修改 一个操作员的信息
     *
     * @return 返回一个操作员
     */
    @FormUrlEncoded
    @POST("/mch/v1/cashier/change")
    Observable<ResponseWrapper<OperatorEntity>> updateOperator(@FieldMap Map<String, String> fileds);

    /**
     * 获取操作员列表
     *
     * @return List<OperatorEntity>实体集合
     */
    @GET("/mch/v1/cashier/list")
    Observable<ResponseWrapper<OperatorListEntity>> getOperatorList(@Query("mchid") String mchid, @Query("page") int page, @Query("pageSize") int pageSize, @Query("status") int status);

    /**
     * 查看操作员详情
     *
     * @param mchid
     * @param opuid 操作员Id
     * @return ${@link OperatorEntity}
     */
    @GET(" /mch/v1/cashier/info")
    Observable<ResponseWrapper<OperatorEntity>> getOperatorDetail(@Query("mchid") String mchid, @Query("opuid") int opuid);
}
