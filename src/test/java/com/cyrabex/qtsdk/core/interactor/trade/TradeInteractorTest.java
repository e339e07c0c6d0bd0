/*
 * Tests TradeInteractor against the signed-in test server. It covers argument checks that fail
 * with ParameterException, the month and time-window rules of the list query, and how polling
 * ends. One test swaps in a recording TransactionRepository proxy to see the exact end time the
 * interactor passes down.
 */
package com.cyrabex.qtsdk.core.interactor.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyrabex.qtsdk.TestServer;
import com.cyrabex.qtsdk.core.exception.BaseException;
import com.cyrabex.qtsdk.core.exception.ErrorCodeException;
import com.cyrabex.qtsdk.core.exception.ParameterException;
import com.cyrabex.qtsdk.core.exception.TradeTimeoutException;
import com.cyrabex.qtsdk.core.repository.TransactionRepository;
import com.cyrabex.qtsdk.openapi.QFApi;
import com.cyrabex.qtsdk.openapi.QFApiTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TradeInteractorTest {
    private QFApi api;
    private TradeInteractor interactor;

    /**
     * Runs before each test, so each test gets the interactor from a newly signed-in api.
     */
    @Before
    public void signIn() {
        api = TestServer.signedIn(RuntimeEnvironment.getApplication());
        interactor = api.getTradeInteractor();
    }

    /**
     * Blocks for the first item and expects a BaseException of exactly this class. A subclass,
     * another class, or a normal completion fails the test, and an error that is not a
     * BaseException escapes uncaught.
     */
    private static <T extends BaseException> T error(Observable<?> observable, Class<T> type) {
        try {
            observable.blockingFirst();
        } catch (BaseException e) {
            assertEquals(type, e.getClass());
            return type.cast(e);
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    @Test
    public void parametersAreCheckedBeforeAnyRequest() {
        String order = QFApiTest.newOrderNo();
        assertTrue(error(interactor.createPayment(0, "800201", order), ParameterException.class).getMessage().contains("amount"));
        assertTrue(error(interactor.createPayment(1, "", order), ParameterException.class).getMessage().contains("busicd"));
        assertTrue(error(interactor.createPayment(1, "800201", null), ParameterException.class).getMessage().contains("out trade no"));
        assertTrue(error(interactor.payWithAuthCode(1, "800208", order, ""), ParameterException.class).getMessage().contains("auth code"));
        assertTrue(error(interactor.createOrder(-5, order), ParameterException.class).getMessage().contains("amount"));
        // A query needs at least one of the two ids, and null and empty count alike as missing.
        assertTrue(error(interactor.queryTransaction(null, ""), ParameterException.class).getMessage().contains("both empty"));
        assertTrue(error(interactor.partialRefund("1", 0, order), ParameterException.class).getMessage().contains("refund amount"));
        assertTrue(error(interactor.partialRefund("", 1, order), ParameterException.class).getMessage().contains("transaction id"));
        // The api's list by ids, by contrast, does not reject a null id: with an unused order
        // number it answers an empty list.
        assertTrue(api.tradeList(null, order).blockingFirst().isEmpty());
    }

    @Test
    public void listQueryChecksMonthAndTimeWindow() {
        // A month written with a slash instead of a dash is refused as not legal.
        assertTrue(error(interactor.queryTransactionsByTime(null, "2026/01", null, null, 1, 10), ParameterException.class)
                .getMessage().contains("not legal"));
        // Start and end are day-and-time strings inside the month, so a start on day 20 after an
        // end on day 10 is refused.
        assertTrue(error(interactor.queryTransactionsByTime(null, "2026-01", "20 00:00:00", "10 00:00:00", 1, 10),
                ParameterException.class).getMessage().contains("must be before"));
        // a page below 1 and a size below 1 fall back to the first page of 10
        assertTrue(interactor.queryTransactionsByTime(null, "2000-01", null, null, 0, 0).blockingFirst().isEmpty());

        // without an end time the query ends on the last day of the month asked for, whatever month it is now
        List<Object[]> sent = new ArrayList<>();
        // A dynamic proxy implements TransactionRepository, records each call's arguments and
        // answers an empty list, so no server is involved.
        TradeInteractor recorded = new TradeInteractor((TransactionRepository) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{TransactionRepository.class}, (proxy, method, args) -> {
                    sent.add(args);
                    return Observable.just(Collections.emptyList());
                }), null);
        recorded.queryTransactionsByTime(null, "2026-02", null, null, 1, 10).blockingFirst();
        recorded.queryTransactionsByTime(null, "2026-01", null, null, 1, 10).blockingFirst();
        // Argument index 6 of the recorded call is the end time. The 28-day month ends at 23:59:59
        // on its day 28, and the 31-day month on day 31.
        assertEquals("2026-02-28 23:59:59", sent.get(0)[6]);
        assertEquals("2026-01-31 23:59:59", sent.get(1)[6]);
    }

    @Test
    public void pollEndsWithTimeoutOrFailure() {
        // The first channel's QR-code busicd creates a trade that stays unpaid, since nobody opens
        // its URL.
        String qrcodeBusicd = api.getCacheUser().blockingFirst().getPayChannelList().get(0).getBusicdQrcode();
        String pending = api.qrcodeTrade(100, qrcodeBusicd, QFApiTest.newOrderNo()).blockingFirst().getId();
        long start = System.currentTimeMillis();
        // Polling the unpaid trade with both numeric arguments set to 1 gives up with
        // TradeTimeoutException code 1007, and not before one second has passed.
        assertEquals(1007, error(api.tradePoll(pending, 1, 1), TradeTimeoutException.class).getErrorCode());
        assertTrue(System.currentTimeMillis() - start >= 1000);

        // An unknown id ends the poll with ErrorCodeException code 1006, a different class from
        // the timeout.
        assertEquals(1006, error(api.tradePoll("no-such-trade", 5, 0), ErrorCodeException.class).getErrorCode());
    }
}
