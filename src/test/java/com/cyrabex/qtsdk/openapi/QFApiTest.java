/*
 * Runs each payment call against the signed-in test server and checks what comes back. Before each
 * test it signs in through TestServer and takes the cached user. That user's pay channel list
 * supplies the busicd values that start trades. Scan trades come back paid, while QR-code trades
 * wait until payQrcode opens their URL. Later tests close, reverse, refund and look up trades they
 * created themselves, each with a fresh out trade number.
 */
package com.cyrabex.qtsdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyrabex.qtsdk.TestServer;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.domain.repository.model.Transaction.TransactionStatus;
import com.cyrabex.qtsdk.domain.repository.model.User;
import com.cyrabex.qtsdk.impl.repository.UserRepository;
import com.cyrabex.qtsdk.net.client.ApiClient;
import com.cyrabex.qtsdk.net.interceptor.HttpClientProvider;
import com.cyrabex.qtsdk.net.service.ConfigService;
import com.cyrabex.qtsdk.repository.QrcodeTransaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The payment API's calls, from {@link CyraBexTradeManager} where it offers them, else through
 * {@link QFApiFactory#createApi}, against the payment-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QFApiTest {
    /**
     * A counter mixed into order numbers so that two calls in the same nanosecond still differ.
     */
    private static int orderCount;

    private Context context;
    private QFApi api;
    private CyraBexTradeManager manager;
    private User user;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        api = TestServer.signedIn(context);
        manager = CyraBexTradeManager.getInstance(context);
        user = api.getCacheUser().blockingFirst();
    }

    /**
     * Also used by TradeInteractorTest for fresh out trade numbers.
     */
    public static String newOrderNo() {
        return "order-" + System.nanoTime() + "-" + (++orderCount);
    }

    /** The customer pays a QR code by opening its URL. */
    public static void payQrcode(String url) throws Exception {
        // Anything but HTTP 200 fails the test; closing the stream after the status check releases
        // the connection.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(HttpURLConnection.HTTP_OK, connection.getResponseCode());
        connection.getInputStream().close();
    }

    /**
     * Uses the first channel's scan busicd and a fixed auth code; scanTradeIsPaidAtOnce shows that
     * such a trade comes back paid.
     */
    private Transaction paidScanTrade(long amount) {
        return api.scanTrade(amount, user.getPayChannelList().get(0).getBusicdScan(), newOrderNo(), "28761234").blockingFirst();
    }

    @Test
    public void signInGivesTheMerchantAndCachesIt() {
        // init returns the signed-in user, and these are the values the test server hands out.
        User signedIn = manager.init("merchant-token").blockingFirst();
        assertEquals("HK$", signedIn.getCurrencySign());
        assertEquals("HKD", signedIn.getCurrencyCode());
        assertEquals(100, signedIn.getRatio());
        PayChannel wechat = signedIn.getPayChannelList().get(0);
        assertEquals("800201", wechat.getBusicdQrcode());
        assertEquals("800208", wechat.getBusicdScan());
        assertTrue(wechat.getUiConfig().getQrcodeGuide().contains(wechat.getDesc()));
        // The icon comes back as a full URL under the server address, not as a bare path.
        assertEquals(TestServer.url() + "/icon/wechat.png", wechat.getUiConfig().getIcon().toString());
        assertEquals(signedIn.getPayChannelList(), api.getCacheUser().blockingFirst().getPayChannelList());

        ConfigService configService = new ApiClient(Config.getServerDomain(), HttpClientProvider.getInstance())
                .create(ConfigService.class);
        // This UserRepository is the impl.repository class, not the core interface of that name.
        // Built on its own ApiClient, it reads back an equal user without a new sign-in.
        User fromPrefs = new UserRepository(context, configService).getCachedUser().blockingFirst();
        assertEquals(signedIn.toString(), fromPrefs.toString());
        assertEquals(signedIn.getPayChannelList(), fromPrefs.getPayChannelList());
    }

    @Test
    public void scanTradeIsPaidAtOnce() {
        // The second channel is used so the paid trade's channel can be told apart from the first
        // one.
        PayChannel alipay = user.getPayChannelList().get(1);
        String orderNo = newOrderNo();
        Transaction paid = api.scanTrade(1250, alipay.getBusicdScan(), orderNo, "28761234").blockingFirst();
        assertEquals(TransactionStatus.NORMAL, paid.getStatus());
        assertEquals(1250, paid.getAmount());
        assertEquals("HKD", paid.getCurrencyCode());
        assertEquals(orderNo, paid.getOutTradeNo());
        assertEquals(alipay.toString(), paid.getPayChannel().toString());
    }

    @Test
    public void qrcodeTradeIsPaidThroughItsUrl() throws Exception {
        PayChannel wechat = user.getPayChannelList().get(0);
        // A QR-code trade starts as WAITING_FOR_PAY and only becomes NORMAL after its URL is
        // opened.
        QrcodeTransaction qr = api.qrcodeTrade(880, wechat.getBusicdQrcode(), newOrderNo()).blockingFirst();
        assertEquals(TransactionStatus.WAITING_FOR_PAY, qr.getStatus());
        assertEquals(TestServer.url() + "/qr/" + qr.getId(), qr.getQrcodeUrl());

        payQrcode(qr.getQrcodeUrl());
        // The trade is paid before polling, so the poll returns it with the same id and NORMAL
        // status.
        Transaction paid = api.tradePoll(qr.getId(), 5, 1).blockingFirst();
        assertEquals(qr.getId(), paid.getId());
        assertEquals(TransactionStatus.NORMAL, paid.getStatus());
        assertEquals(880, paid.getAmount());
        assertEquals(wechat.toString(), paid.getPayChannel().toString());
    }

    @Test
    public void tradeListFindsTradesInItsThreeForms() {
        Transaction paid = paidScanTrade(300);
        PayChannel wechat = user.getPayChannelList().get(0);

        // First form: by transaction id and out trade number together, matching exactly one trade.
        List<Transaction> byIds = manager.tradeList(paid.getId(), paid.getOutTradeNo()).blockingFirst();
        assertEquals(Collections.singletonList(paid.getId()), ids(byIds));

        // The order time starts with yyyy-MM-dd, so its first 7 characters give the month and
        // characters 8 and 9 give the day.
        String month = paid.getOrderTime().substring(0, 7);
        String day = paid.getOrderTime().substring(8, 10);
        // Second form: a channel list with a month and a one-day window; every trade returned
        // belongs to that channel.
        List<Transaction> byChannel = manager.tradeList(Collections.singletonList(wechat), month,
                day + " 00:00:00", day + " 23:59:59", 1, 100).blockingFirst();
        assertTrue(ids(byChannel).contains(paid.getId()));
        for (Transaction transaction : byChannel) {
            assertEquals(wechat.getName(), transaction.getPayChannel().getName());
        }

        // Third form: a single busicd string. The scan trade shows up under the scan busicd only,
        // not under the same channel's QR-code busicd.
        assertFalse(ids(api.tradeList(wechat.getBusicdQrcode(), null, null, null, 1, 100).blockingFirst()).contains(paid.getId()));
        assertTrue(ids(api.tradeList(wechat.getBusicdScan(), null, null, null, 1, 100).blockingFirst()).contains(paid.getId()));
    }

    @Test
    public void tradeDetailByEitherId() {
        Transaction paid = paidScanTrade(410);
        // Either id alone finds the same trade, compared by text form.
        assertEquals(paid.toString(), manager.trade(paid.getId(), null).blockingFirst().toString());
        assertEquals(paid.toString(), manager.trade(null, paid.getOutTradeNo()).blockingFirst().toString());
    }

    @Test
    public void tradeCloseClosesAnUnpaidQrTrade() {
        QrcodeTransaction qr = api.qrcodeTrade(990, user.getPayChannelList().get(0).getBusicdQrcode(), newOrderNo())
                .blockingFirst();
        // Closing takes the trade id and its amount. The unpaid trade becomes CANCEL, and a later
        // detail lookup agrees.
        Transaction closed = api.tradeClose(qr.getId(), qr.getAmount()).blockingFirst();
        assertEquals(qr.getId(), closed.getId());
        assertEquals(TransactionStatus.CANCEL, closed.getStatus());
        assertEquals(TransactionStatus.CANCEL, api.tradeDetail(qr.getId(), null).blockingFirst().getStatus());
    }

    @Test
    public void tradeReversalReversesAPaidTrade() {
        Transaction paid = paidScanTrade(520);
        // Reversal applies to a trade that is already paid, and it also ends in CANCEL.
        Transaction reversed = api.tradeReversal(paid.getId(), paid.getAmount()).blockingFirst();
        assertEquals(paid.getId(), reversed.getId());
        assertEquals(TransactionStatus.CANCEL, reversed.getStatus());
    }

    @Test
    public void tradeRefundRefundsPartOfAPaidTrade() {
        Transaction paid = paidScanTrade(1000);
        String refundNo = newOrderNo();
        // The refund is a separate transaction with its own id and out trade number, type REFUND,
        // and an origin id pointing at the paid trade.
        Transaction refund = manager.refund(refundNo, paid.getId(), 300).blockingFirst();
        assertNotNull(refund.getId());
        assertEquals(Transaction.TransactionType.REFUND, refund.getType());
        assertEquals(paid.getId(), refund.getOriginId());
        assertEquals(300, refund.getAmount());
        assertEquals(refundNo, refund.getOutTradeNo());

        // Refunding 300 of 1000 leaves the original trade PARTIAL_REFUND, with partialRefund()
        // true.
        Transaction original = manager.tradeList(paid.getId(), null).blockingFirst().get(0);
        assertEquals(TransactionStatus.PARTIAL_REFUND, original.getStatus());
        assertTrue(original.partialRefund());
    }

    /**
     * Keeps the list order, so comparing with singletonList checks both content and count.
     */
    private static List<String> ids(List<Transaction> transactions) {
        List<String> ids = new ArrayList<>();
        for (Transaction transaction : transactions) {
            ids.add(transaction.getId());
        }
        return ids;
    }
}
