/*
 * Declares the Retrofit endpoints for SDK setup: a form-encoded POST that sends a token and tsk
 * pair, and a GET that returns a wrapped UserEntity.
 */
package com.cyrabex.qtsdk.net.service;

import com.cyrabex.qtsdk.data.net.retrofit.entity.ResponseWrapper;
import com.cyrabex.qtsdk.data.net.retrofit.entity.user.UserEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ConfigService {
    /**
     * The Java parameter names differ from the form keys actually sent, which are "token" and
     * "tsk".
     */
    @FormUrlEncoded
    @POST("/sdk/v1/init")
    Observable<ResponseWrapper<Object>> initSdk(@Field("token") String pos_merchant_token,
                                          @Field("tsk") String activate_tsk);

    @GET("/mch/v1/conf")
    Observable<ResponseWrapper<UserEntity>> fetchConfig();
}
