/*
 * Checks SignInterceptor in an OkHttp chain whose last interceptor records the signed request and
 * returns a canned JSON answer, so no network is used. A real sign-in first fills the shared prefs
 * with the token and AES key. The test then checks the outgoing token header, decrypts the
 * outgoing signature, and checks that a response signature is both accepted and rejected.
 */
package com.cyrabex.qtsdk.net.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Base64;

import com.cyrabex.qtsdk.TestServer;
import com.cyrabex.qtsdk.core.exception.VerificationException;
import com.cyrabex.qtsdk.core.util.CryptoUtils;
import com.cyrabex.qtsdk.prefs.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class SignInterceptorTest {
    private static final String BODY = "{\"respcd\":0}";

    /**
     * Holds the request as it left SignInterceptor, for the header checks.
     */
    private final AtomicReference<Request> sent = new AtomicReference<>();

    /** A client whose network answers {@link #BODY} with the given X-QF-SIGN header. */
    private OkHttpClient client(Context context, String responseSign) {
        // Order matters. SignInterceptor is added first, so the recording interceptor sees the
        // request after signing, and the canned response passes back through SignInterceptor for
        // verification.
        return new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor(context))
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(HttpURLConnection.HTTP_OK).message("OK").header("X-QF-SIGN", responseSign)
                            .body(ResponseBody.create(MediaType.parse("application/json"), BODY)).build();
                }).build();
    }

    @Test
    public void signedInRequestsCarryTokenAndSignatureAndAnswersAreVerified() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestServer.signedIn(context);
        // Sign-in stored the AES key in shared prefs under qf_aes_key, and the interceptor's
        // output is checked against this key.
        String aesKey = SharedPrefs.getInstance(context).getString("qf_aes_key", null);
        Request post = new Request.Builder().url(TestServer.url() + "/trade/v1/close")
                .post(new FormBody.Builder().add("txamt", "100").add("syssn", "42").build()).build();

        // A correct response sign is the digest of the body text followed by the key.
        Response response = client(context, CryptoUtils.digest(BODY + aesKey)).newCall(post).execute();
        assertEquals(BODY, response.body().string());
        assertEquals("merchant-token", sent.get().header("QFTOKEN"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = aesKey.getBytes(Charset.forName("UTF-8"));
        // The key's UTF-8 bytes serve as the AES key, and their first 16 bytes also serve as the
        // CBC IV.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        String sign = new String(cipher.doFinal(Base64.decode(sent.get().header("QFTSKSIGN"), Base64.NO_WRAP)), "UTF-8");
        // The signed text ends with an underscore and the digest of the form fields sorted by
        // name. txamt was added first, yet syssn=42 comes before txamt=100.
        assertTrue(sign, sign.endsWith("_" + CryptoUtils.digest("syssn=42&txamt=100")));

        try {
            // A mismatched sign makes execute throw VerificationException with code 1005 instead
            // of returning the body.
            client(context, "wrong").newCall(post).execute();
            fail("a wrong X-QF-SIGN was accepted");
        } catch (VerificationException e) {
            assertEquals(1005, e.getErrorCode());
        }
    }
}
