package com.cyrabex.qtsdk;

import android.content.Context;

import com.cyrabex.qtsdk.openapi.Config;
import com.cyrabex.qtsdk.openapi.QFApi;
import com.cyrabex.qtsdk.openapi.QFApiFactory;
import com.cyrabex.stubs.PaymentServer;

/**
 * One payment-server stand-in per test JVM: the SDK's singletons keep the address they were built with.
 */
public final class TestServer {
    private static PaymentServer server;

    private TestServer() {
    }

    /**
     * Port 0 takes any free port. The domain is set before any api is built, so the SDK's
     * singletons use this server.
     */
    public static synchronized String url() {
        if (server == null) {
            server = PaymentServer.start(0);
            Config.setServerDomain(server.url());
        }
        return server.url();
    }

    /** The api as the program builds it, signed in at the stand-in. */
    public static QFApi signedIn(Context context) {
        // The server address must be set before createApi builds its client.
        url();
        QFApi api = QFApiFactory.createApi(context);
        // Blocks until sign-in finishes, so key and token are in place for the caller.
        api.init("merchant-token").blockingFirst();
        return api;
    }
}
