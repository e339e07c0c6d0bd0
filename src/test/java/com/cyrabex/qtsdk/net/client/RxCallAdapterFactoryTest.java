/*
 * Checks that a request to a port with nothing listening fails the Observable with NetworkError
 * code 1001.
 */
package com.cyrabex.qtsdk.net.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyrabex.qtsdk.core.exception.api.NetworkError;
import com.cyrabex.qtsdk.net.interceptor.HttpClientProvider;
import com.cyrabex.qtsdk.net.service.ConfigService;

import org.junit.Test;

import java.net.ServerSocket;

public class RxCallAdapterFactoryTest {
    @Test
    public void refusedConnectionBecomesNetworkError() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port. Closing the socket leaves that port
        // with nobody listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ConfigService service = new ApiClient("http://127.0.0.1:" + closedPort, HttpClientProvider.getInstance())
                .create(ConfigService.class);
        try {
            service.fetchConfig().blockingFirst();
            fail("no error");
        } catch (NetworkError e) {
            assertEquals(1001, e.getErrorCode());
        }
    }
}
