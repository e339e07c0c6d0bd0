/*
 * Signs outgoing requests and verifies signed responses, using a token and an AES key held in
 * static fields that all instances share and that are persisted through SharedPrefs. Construction
 * reloads both values from preferences, and setToken and setAesKey update the fields and persist
 * them. intercept() takes the GET query or the printable POST body and passes it to sign(). It
 * attaches the signature and the token as headers. When the response carries X-QF-SIGN, it buffers
 * the body and compares a digest of body plus AES key against that header. Without both a token
 * and a key, requests pass through unsigned and unverified.
 */
package com.cyrabex.qtsdk.net.interceptor;

import android.content.Context;

import com.cyrabex.qtsdk.prefs.SharedPrefs;
import com.cyrabex.qtsdk.core.exception.SdkException;
import com.cyrabex.qtsdk.core.exception.VerificationException;
import com.cyrabex.qtsdk.core.util.CryptoUtils;
import com.cyrabex.qtsdk.core.log.Logger;
import com.cyrabex.qtsdk.core.util.StringUtils;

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

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 签名和验签拦截器
 */
@SuppressWarnings("FieldCanBeLocal")
public final class SignInterceptor implements Interceptor {
    /**
     * Assigned only in the constructor, so setToken and setAesKey need an instance to have been
     * constructed first; before that prefs is null.
     */
    private static SharedPrefs prefs;

    public static void setToken(String token) {
        SignInterceptor.token = token;
        prefs.putString("qf_token", token);
    }

    public static void setAesKey(String aesKey) {
        SignInterceptor.aesKey = aesKey;
        prefs.putString("qf_aes_key", aesKey);
    }

    /**
     * Static, so the latest value set by any constructor or setter applies to every interceptor.
     */
    private static String token;
    private static String aesKey;

    public SignInterceptor(Context context) {
        prefs = SharedPrefs.getInstance(context);

        token = prefs.getString("qf_token", null);
        aesKey = prefs.getString("qf_aes_key", null);
    }

    /**
     * Parameters are sorted while still URL-encoded, then each is decoded and kept only if
     * splitting on '=' gives exactly two parts. For example "b=2&a=1" becomes "a=1&b=2", while
     * "c=" or "d=x=y" would be dropped. A body without '&' is used verbatim, undecoded and
     * unfiltered. The digest of that string is prefixed with the current millisecond time, an
     * 8-character random string and an underscore, then AES-encrypted with the key, so the same
     * body yields a different signature on each call.
     */
    private String sign(String requestBody, String aesKey) {
        String sign = "";
        StringBuilder paramterSortBuilder = new StringBuilder();

        if (requestBody.contains("&")) {
            String[] params = requestBody.split("&");
            Arrays.sort(params);

            //check %xxx occurrence
            for (String param : params) {
                try {
                    param = URLDecoder.decode(param, "UTF-8");
                    if (param.split("=").length == 2) {
                        paramterSortBuilder.append(param).append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    throw new SdkException(e, String.format("URLDecoder decode failed(%s).", param));
                }
            }
            // Drops the trailing '&'; the length check covers the case where every parameter was
            // filtered out.
            if (paramterSortBuilder.length() > 0) {
                paramterSortBuilder.deleteCharAt(paramterSortBuilder.length() - 1);
            }
        } else {
            paramterSortBuilder.append(requestBody);
        }

        String md5 = CryptoUtils.digest(paramterSortBuilder.toString());

        String ts = String.valueOf(System.currentTimeMillis());
        String rand = CryptoUtils.randomString(8);

        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append(ts).append(rand).append("_").append(md5);

        try {
            sign = CryptoUtils.aesEncrypt(signBuilder.toString(), aesKey);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            throw new SdkException(e, "AES encrypt failed.");
        }

        return sign;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (StringUtils.isEmpty(token) || StringUtils.isEmpty(aesKey)) {
            return chain.proceed(request);
        }
        String method = request.method();
        boolean isGet = "GET".equalsIgnoreCase(method);
        boolean isPost = "POST".equalsIgnoreCase(method);

        // Methods other than GET and POST are signed over an empty string.
        String body = "";
        if (isGet) {
            // encodedQuery keeps the percent-encoding, which sign() decodes per parameter; a URL
            // without a query gives null, which is signed as empty.
            String query = request.url().encodedQuery();
            body = null == query ? "" : query;
        } else if (isPost) {
            RequestBody postBody = request.body();
            if (null != postBody) {
                Charset charset = BufferUtils.UTF8;
                Buffer requestBuffer = new Buffer();
                // The body is written into a separate Buffer only to read it; the rebuilt request
                // still carries the same RequestBody.
                postBody.writeTo(requestBuffer);

                // A non-printable body is signed as an empty string.
                if (BufferUtils.isPrintable(requestBuffer)) {
                    MediaType contentType = postBody.contentType();
                    if (contentType != null) {
                        // The content type's charset is used, falling back to UTF-8 when it names
                        // none.
                        charset = contentType.charset(BufferUtils.UTF8);
                        assert charset != null;
                    }
                    body = requestBuffer.readString(charset);
                }
            }
        }

        String sign = sign(body, aesKey);
        Request.Builder newRequest = request.newBuilder();
        newRequest.header("QFTSKSIGN", sign);
        newRequest.header("QFTOKEN", token);

        Response response = chain.proceed(newRequest.build());

        // A response without this header skips verification and is returned as received.
        String expectedSign = response.header("X-QF-SIGN");
        if (expectedSign == null) {
            return response;
        }

        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            long contentLength = responseBody.contentLength();
            BufferedSource source = responseBody.source();
            // Buffer the entire body.
            source.request(Long.MAX_VALUE);
            // source.request(Long.MAX_VALUE) above pulls the whole body into this buffer; reading
            // from a clone later leaves the body unread for whoever consumes the response.
            Buffer buffer = source.buffer();
            // An unknown length (-1) is still verified; only a declared length of zero or a
            // non-printable body skips the check.
            if (contentLength != 0 && BufferUtils.isPrintable(buffer)) {
                Charset charset = BufferUtils.UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        charset = contentType.charset(BufferUtils.UTF8);
                    } catch (UnsupportedCharsetException e) {
                        // An unrecognised charset name returns the response unverified instead of
                        // failing the call.
                        return response;
                    }
                }
                assert charset != null;

                String data = buffer.clone().readString(charset);
                // the response signature is the digest of the body followed by the AES key
                String actuallySign = CryptoUtils.digest(data + aesKey);

                // On mismatch, the computed value is logged and VerificationException is thrown
                // out of intercept, ending this call.
                if (!StringUtils.isEqual(actuallySign, expectedSign)) {
                    String message = String.format("Signature verification error, except %s but %s actually.",
                            expectedSign, actuallySign);
                    Logger.log(actuallySign);
                    throw new VerificationException(null, message);
                }
            }
        }

        return response;
    }
}
