/*
 * Signs outgoing requests and checks signatures on responses as an OkHttp interceptor. A token and
 * an AES key are loaded from SpDelegate by the constructor, can be replaced through the static
 * setters, and are kept in static fields shared by every instance. When both are present,
 * intercept collects the GET query or the plaintext POST body. calSign sorts and hashes that text,
 * then AES-encrypts a timestamped digest into one header, and the token goes into a second header.
 * If the reply carries the response-sign header, its plaintext body plus the AES key is MD5-hashed
 * and must match, or a SignException is thrown.
 */
package com.cyrabex.third_partysdk.data.net.okhttp;

import android.content.Context;

import com.cyrabex.third_partysdk.data.cache.SpDelegate;
import com.cyrabex.third_partysdk.domain.exception.SecurityException;
import com.cyrabex.third_partysdk.domain.exception.SignException;
import com.cyrabex.third_partysdk.domain.utils.MyLog;
import com.cyrabex.third_partysdk.domain.utils.SecurityUtil;
import com.cyrabex.third_partysdk.domain.utils.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Sign Interceptor
 */

public final class SignInterceptor implements Interceptor {
    private static final String HEADER_APP_CODE = "QFTOKEN";
    private static final String HEADER_SIGN = "QFTSKSIGN";
    private static final String HEADER_RESPONSE_SIGN = "X-QF-SIGN";
    /**
     * These fields are static, so a new instance or a setter call changes the values every
     * interceptor sees.
     */
    private static String mToken;
    private static String mAesKey;
    private static SpDelegate mSpDelegate;

    /**
     * Reloads the token and key from storage each time an instance is built, overwriting whatever
     * earlier instances or setters left in the static fields.
     */
    public SignInterceptor(Context context) {
        mSpDelegate = SpDelegate.getInstance(context);
        mToken = mSpDelegate.getString("token", null);
        mAesKey = mSpDelegate.getString("aes_key", null);
    }

    /**
     * The constructor must have run first, because mSpDelegate is only assigned there. The value
     * is persisted so that later constructions reload it.
     */
    public static void setToken(String token) {
        mToken = token;
        mSpDelegate.putString("token", token);
    }

    public static void setAesKey(String aesKey) {
        mAesKey = aesKey;
        mSpDelegate.putString("aes_key", aesKey);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Without both a token and a key, the request goes out unsigned and the response is not
        // verified.
        if (TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mAesKey)) {
            return chain.proceed(request);
        }

        // Stays empty for methods other than GET and POST, and for a POST whose body is absent or
        // not plaintext. The sign is then computed over an empty string.
        String requestParam = "";
        String method = request.method();
        boolean isGet = "GET".equalsIgnoreCase(method);
        boolean isPost = "POST".equalsIgnoreCase(method);

        if (isGet) {
            HttpUrl httpUrl = request.url();
            String encodedQuery = httpUrl.encodedQuery();
            requestParam = encodedQuery == null ? "" : encodedQuery;
        } else if (isPost) {
            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;
            if (hasRequestBody) {
                // The body is written into a separate buffer only so it can be read here. The
                // original RequestBody is still what gets sent.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                boolean isPlaintext = HttpLoggingInterceptor.isPlaintext(buffer);
                if (isPlaintext) {
                    Charset charset = HttpLoggingInterceptor.UTF8;
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        // Falls back to UTF-8 when the content type names no charset.
                        charset = contentType.charset(HttpLoggingInterceptor.UTF8);
                    }
                    assert charset != null;
                    requestParam = buffer.readString(charset);
                }
            }
        }
        String requestSign = calSign(requestParam, mAesKey);
        MyLog.d("request sign is %s", requestSign);

        Request.Builder newBuilder = request.newBuilder();
        // header() replaces any existing value with the same name rather than adding a second one.
        newBuilder.header(HEADER_SIGN, requestSign);
        newBuilder.header(HEADER_APP_CODE, mToken);
        request = newBuilder.build();

        Response response = chain.proceed(request);
        String qfSign = response.header(HEADER_RESPONSE_SIGN);
        MyLog.d("the response qf sign is %s", qfSign);
        // Responses without the sign header pass through unverified.
        if (qfSign == null) {
            return response;
        }
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            long contentLength = responseBody.contentLength();
            BufferedSource source = responseBody.source();
            // Pulls the whole body into the source's buffer so it can be inspected here and still
            // be read by the caller.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            // An unknown length (-1) still goes through verification. Only an explicit zero length
            // or a non-plaintext body skips it.
            if (contentLength != 0 && HttpLoggingInterceptor.isPlaintext(buffer)) {
                Charset charset = HttpLoggingInterceptor.UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        charset = contentType.charset(HttpLoggingInterceptor.UTF8);
                    } catch (UnsupportedCharsetException e) {
                        // An unsupported charset skips verification and returns the response
                        // unchanged.
                        return response;
                    }
                }
                assert charset != null;

                // Reads from a clone so the buffered bytes are not consumed and the caller can
                // still read the body.
                String strBody = buffer.clone().readString(charset);
                // The expected sign is the MD5 of the decoded body text with the AES key appended,
                // compared exactly with the header value.
                String signedStrBody = SecurityUtil.md5(strBody + mAesKey);
                MyLog.d("the response sign calculate is %s", signedStrBody);
                if (!TextUtils.equals(signedStrBody, qfSign)) {
                    String signErrorLog = String.format("Signature verification error, except %s but %s actually.", qfSign, signedStrBody);
                    MyLog.e(signedStrBody);
                    throw new SignException(null, signErrorLog);
                }

            }
        }
        return response;
    }

    /**
     * With several parameters, the encoded pairs are sorted and URL-decoded, and only those that
     * split into exactly two parts on '=' are rejoined with '&'. For example, 'b=2&a=1' becomes
     * 'a=1&b=2', while 'c=' or 'x=y=z' is dropped. A single parameter without '&' is used raw,
     * neither decoded nor filtered. The MD5 of the result is prefixed with the current millis,
     * SecurityUtil.getRandomNum(8) and '_', then AES-encrypted with the key.
     */
    private String calSign(String encodedParam, String encyptKey) throws SecurityException {
        MyLog.d("request params before sort is %s", encodedParam);
        StringBuilder sbSortParams = new StringBuilder();
        if (encodedParam.contains("&")) {
            String[] encodedParams = encodedParam.split("&");
            // Sorting happens on the still-encoded pairs, so the order follows the encoded text,
            // not the decoded values.
            Arrays.sort(encodedParams);

            MyLog.d("request params after sort is %s", Arrays.asList(encodedParams));

            for (String param : encodedParams) {
                try {
                    String decodeParam = URLDecoder.decode(param, "UTF-8");
                    if (decodeParam.split("=").length == 2) {
                        sbSortParams.append(decodeParam).append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    throw new SecurityException(e, String.format("URLDecoder decode failed(%s).", param));
                }
            }
            // Drop the trailing "&", if any parameter was appended
            if (sbSortParams.length() > 0) {
                sbSortParams.deleteCharAt(sbSortParams.length() - 1);
            }
        } else {
            sbSortParams.append(encodedParam);
        }
        MyLog.d("request params after combined is %s", sbSortParams);
        String requestMD5 = SecurityUtil.md5(sbSortParams.toString());
        // The time and random prefix make the sign differ on each call, even for identical
        // parameters.
        String curTime = String.valueOf(System.currentTimeMillis());
        String randomNums = SecurityUtil.getRandomNum(8);
        try {
            return SecurityUtil.aesEncryptNetRequest(curTime + randomNums + "_" + requestMD5, encyptKey);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            throw new SecurityException(e, "AES encrypt failed.");
        }
    }
}
