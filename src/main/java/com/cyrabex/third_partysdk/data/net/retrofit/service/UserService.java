/*
 * Declares Retrofit endpoints for login, SDK initialisation, merchant configuration and auth token
 * retrieval. Each one emits its result inside a ResponseWrapper through an RxJava Observable.
 */
package com.cyrabex.third_partysdk.data.net.retrofit.service;

import com.cyrabex.third_partysdk.data.net.retrofit.entity.ResponseWrapper;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.user.AuthTokenEntity;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.user.UserEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Both login overloads post to the same path. The second adds an opuid field.
 */
public interface UserService {

    /**
     * 上传用户名和密码
     */
    @FormUrlEncoded
    @POST("/mchnt/user/login")
    Observable<ResponseWrapper<UserEntity>> login(@Field("username") String userName, @Field("password") String password);

    /**
     * 上传用户名和密码 和 操作员Id
     */
    @FormUrlEncoded
    @POST("/mchnt/user/login")
    Observable<ResponseWrapper<UserEntity>> login(@Field("username") String userName, @Field("password") String password, @Field("opuid") String opuid);

    /**
     * 上传 token 和 tsk
     */
    @FormUrlEncoded
    @POST("/sdk/v1/init")
    Observable<ResponseWrapper<Object>> sdkInit(@Field("token") String token, @Field("tsk") String tsk);

    @GET("/mch/v1/conf")
    Observable<ResponseWrapper<UserEntity>> userConf();

    /**
     * The mode=qa query is fixed in the path, and Retrofit appends mchid and opuid after it.
     */
    @GET("/tt/auth/token?mode=qa")
    Observable<ResponseWrapper<AuthTokenEntity>> authToken(@Query("mchid") String mchid, @Query("opuid") String opuid);
}
