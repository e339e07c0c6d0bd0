/*
 * Performs the SDK start-up handshake. A new AES key is made and wrapped with the embedded RSA
 * public key, then sent with the caller's token through the repository. When the server replies,
 * the raw key and the token are stored statically in SignInterceptor, and then the user profile is
 * fetched. Cached-user lookup is passed straight to the repository.
 */
package com.cyrabex.qtsdk.core.interactor.user;

import android.util.Base64;

import com.cyrabex.qtsdk.core.exception.SdkException;
import com.cyrabex.qtsdk.core.repository.UserRepository;
import com.cyrabex.qtsdk.core.util.CryptoUtils;
import com.cyrabex.qtsdk.domain.repository.model.User;
import com.cyrabex.qtsdk.net.interceptor.SignInterceptor;

import io.reactivex.Observable;

public class UserInteractor {

    /**
     * 用于加密AES秘钥的RSA公钥
     */
    private static final String RSA_PUB_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA7qacVVafpUgn9ctPRYOc\n" +
            "pjO4z18qa2DD/EMLbd7wH1mPXI6HIfL2fvK/7f1t4VlFHzoTfcHWVuEhCXUPghrO\n" +
            "i4n2I/HSULsWOoOM1LCZuqxU+BcDqQyX78BbIPD0zdoaYP+dfeqA3r4xN9a3Odkg\n" +
            "RFPKx3SMqvf+izN2PO24VAe9ngvcgLTXoQrbsL6038XQWYUQw1fMwnT5oxY2DqdF\n" +
            "dULkiZ3V3kZqcVtoV/pPqYvxMMoIjBJSIRyg+2JkFjmalVuE6HnjzpjAcr9d+/BY\n" +
            "UKjdZttjluW2hpuT/BZMTqz0kc3rKFbGWtpkwIJ/IGvgQFA1GBsx8wbwDj1ZCiur\n" +
            "iwIDAQAB";
    private final UserRepository mUserRepo;

    public UserInteractor(final UserRepository userRepository) {
        mUserRepo = userRepository;
    }

    /**
     * 生成AES秘钥，经RSA加密后与token一起初始化SDK，然后获取用户配置信息
     *
     * @param token 授权令牌
     * @return 当前token对应的用户信息
     */
    public Observable<User> init(final String token) {
        // A null key means generation failed, and the error is returned inside the Observable
        // instead of being thrown, so callers see it in onError.
        byte[] aesKeyBytes = CryptoUtils.getAesKey();
        if (aesKeyBytes == null) {
            return Observable.error(new SdkException("Generate the key of AES failed."));
        }

        /* 取十六进制串的前32位作为AES秘钥 */
        final String rawAesKey = CryptoUtils.toHex(aesKeyBytes).substring(0, 32);

        // The 32-character hex text, not the raw key bytes, is what gets RSA-encrypted, and that
        // same text is later given to SignInterceptor.
        byte[] encryptedAesKey = CryptoUtils.rsaEncrypt(rawAesKey, Base64.decode(RSA_PUB_KEY, Base64.DEFAULT));
        if (encryptedAesKey == null) {
            return Observable.error(new SdkException("RSA encrypt failed."));
        }
        // Base64.DEFAULT inserts line breaks into the encoded text, and they stay in the string
        // sent to the server.
        final String aesKeyEncryptBase64 = new String(Base64.encode(encryptedAesKey, Base64.DEFAULT));

        // 初始化后，aes秘钥和token保存在拦截器中
        return mUserRepo.query(token, aesKeyEncryptBase64)
                .doOnNext(obj -> {
                    // Runs only after query emits, so a failed init leaves earlier values in
                    // place, and both are set before flatMap subscribes getUser.
                    SignInterceptor.setAesKey(rawAesKey);
                    SignInterceptor.setToken(token);
                })
                .flatMap(result -> mUserRepo.getUser());
    }

    /**
     * 查询存储在本地的用户信息
     *
     * @return 当前用户信息
     */
    public Observable<User> getCacheUser() {
        return mUserRepo.getCachedUser();
    }
}
