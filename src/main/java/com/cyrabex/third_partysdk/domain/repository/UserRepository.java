package com.cyrabex.third_partysdk.domain.repository;

import com.cyrabex.third_partysdk.data.net.retrofit.entity.user.AuthTokenEntity;
import com.cyrabex.third_partysdk.data.repository.User;

import io.reactivex.Observable;

/**
 * 用户
 */
public interface UserRepository {

    /**
     * 初始化aes秘钥
     *
     * @param qfAuthToken 授权令牌
     * @param aesKeyEncrypt 加密后的aes秘钥
     * @return 操作结果
     */
    Observable<Object> sdkInit(String qfAuthToken, String aesKeyEncrypt);

    /**
     * 获取用户配置信息
     */
    Observable<User> userConf();

    /**
     * 获取用户授权令牌
     *
     * @param authCode 授权码
     * @return 授权令牌的对象信息
     */
    Observable<AuthTokenEntity> authToken(String authCode, String appId);

    /**
     * 从本地获取用户信息
     */
    Observable<User> userCache();
}
