/*
 * Drives the two Octopus screens under Robolectric. OctopusCardCollectionActivity is opened from
 * CyraBexTradeManager intents, and OctopusTradeActivity from QFOffLineTradeManager intents. Each
 * screen starts an activity of the Octopus framework package for a result. framework() waits for
 * that start and checks its class, then the test feeds back a result code and the extras from
 * tapped(). Online payments create a trade on the TestServer first, so the token and ticket in the
 * tap intent are compared with what the server stored. Each test signs in afresh in signIn() and
 * builds its own screens from the merchant activity made there.
 */
package com.cyrabex.qtsdk.ui.busi.trade;

import static com.cyrabex.qtsdk.ui.busi.trade.CollectionScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.cyrabex.qtsdk.TestServer;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.openapi.Config.Arguments;
import com.cyrabex.qtsdk.openapi.CyraBexTradeManager;
import com.cyrabex.qtsdk.openapi.QFOffLineTradeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Octopus card payments and enquiries from the public managers. The Octopus framework app is a host program:
 * Robolectric records the intent that starts it, and a test hands back the framework's result.
 */
@RunWith(RobolectricTestRunner.class)
public class OctopusTest {
    /**
     * Package prefix of the framework's activities; framework() appends a simple class name to it
     * and compares the result with the started component.
     */
    private static final String FRAMEWORK = "com.octopuscards.octopusframework.ui.cardoperation.activity.";
    /**
     * Incremented before each use, so the first order is octopus-1 and each payment built by this
     * class gets its own order number.
     */
    private static int orders;

    private Activity merchantApp;
    private CyraBexTradeManager manager;

    /** A device on Android 10 or later: an app that holds READ_PHONE_STATE but is not privileged may not read the serial. */
    @Implements(Build.class)
    public static class ShadowUnprivilegedBuild extends ShadowBuild {
        @Implementation
        protected static String getSerial() {
            // Throwing here, instead of returning a serial, sends the SDK down whatever path it
            // takes when the serial cannot be read. The test that uses this shadow checks only
            // that a deviceId is still sent.
            throw new SecurityException("getSerial: The user does not meet the requirements to access device identifiers.");
        }
    }

    @Before
    public void signIn() {
        // The permission is granted before the screens are built, so code that checks it sees it
        // held. Under the unprivileged shadow, the serial read still throws.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestServer.signedIn(RuntimeEnvironment.getApplication());
        // A plain activity, set up to resumed, stands for the merchant app: its context builds the
        // manager and every request intent.
        merchantApp = Robolectric.buildActivity(Activity.class).setup().get();
        manager = CyraBexTradeManager.getInstance(merchantApp);
    }

    /** Starts the screen and waits until it has started the framework's activity of that name. */
    private static ShadowActivity.IntentForResult framework(Activity screen, String activityName) throws Exception {
        // One-element array so the lambda can store what it found; a lambda may only capture
        // effectively final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // waitUntil, from CollectionScreensTest, polls this condition under the activity's name.
        // getNextStartedActivityForResult removes each recorded start, so the first non-null one
        // is kept.
        waitUntil(activityName, () -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        // Checks the exact class, so a screen that opened a different framework activity fails
        // here rather than at the result.
        assertEquals(FRAMEWORK + activityName, started[0].intent.getComponent().getClassName());
        return started[0];
    }

    /**
     * Builds the extras the framework hands back after a card operation. Each value is derived
     * from the card number, so a test can see which extra landed in which result field.
     */
    private static Intent tapped(String octopusNo, String remainingValue, String paymentTime) {
        return new Intent().putExtra("reference", "ref-" + octopusNo).putExtra("octopusNo", octopusNo)
                .putExtra("transactionAmount", "2.50").putExtra("remainingValue", remainingValue)
                .putExtra("paymentTime", paymentTime).putExtra("accountId", "acc-" + octopusNo);
    }

    private ActivityController<OctopusCardCollectionActivity> octopusPaymentScreen(String orderNo) {
        // Returns the controller rather than the activity, so a test can recreate the screen
        // later.
        return Robolectric.buildActivity(OctopusCardCollectionActivity.class,
                manager.OctopusCardCollectionIntent(merchantApp, 25, orderNo)).setup();
    }

    private Activity octopusPayment(String orderNo) {
        return octopusPaymentScreen(orderNo).get();
    }

    @Test
    public void octopusPaymentTapsTheTradeAndReturnsThePaidTransaction() throws Exception {
        String orderNo = "octopus-" + (++orders);
        ActivityController<OctopusCardCollectionActivity> controller = octopusPaymentScreen(orderNo);
        ShadowActivity.IntentForResult tap = framework(controller.get(), "TapCardActivity");

        // Once the framework has been started, the trade already exists on the server and can be
        // looked up by the merchant's order number.
        Transaction trade = manager.trade(null, orderNo).blockingFirst();
        assertEquals("803710", trade.getBusicd());
        assertEquals(250, trade.getAmount());
        String stored;
        try (InputStream in = new URL(TestServer.url() + "/trade/v1/query?syssn=" + trade.getId()).openStream()) {
            // The \A delimiter matches only at the start of input, so Scanner returns the whole
            // response body as one token.
            stored = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The token and ticket handed to the framework must be the ones the server stored for this
        // trade.
        assertTrue(stored.contains("\"token\":\"" + tap.intent.getStringExtra("token") + "\""));
        assertTrue(stored.contains("\"ticket\":\"" + tap.intent.getStringExtra("ticket") + "\""));
        // The framework's receipt id is the merchant's order number.
        assertEquals(orderNo, tap.intent.getStringExtra("receiptId"));

        // the system recreates the screen while the framework is in front: the result still answers the first order
        Activity screen = controller.recreate().get();
        // The recreated screen starts nothing new, so the framework is launched once per order.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        // The result is delivered to the new instance against the original request intent, and it
        // must still resolve to the first trade's id.
        shadowOf(screen).receiveResult(tap.intent, 1001, tapped("31415926", "88.5", "2026-12-10 10:00:00"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Transaction paid = shadowOf(screen).getResultIntent().getParcelableExtra(Arguments.ARG_RETURN_TRANSACTION);
        assertEquals(trade.getId(), paid.getId());
        assertEquals(Transaction.TransactionStatus.NORMAL, paid.getStatus());
        assertEquals("31415926", paid.getOctopusInfo().getCardNo());
        // The remaining value "88.5" is converted to hundredths: 88.5 × 100 = 8850.
        assertEquals(8850, paid.getOctopusInfo().getRemainingValue());
        // The time comes from the framework's paymentTime extra, not from the server trade.
        assertEquals("2026-12-10 10:00:00", paid.getTime());
    }

    @Test
    // a sandbox of its own (DeviceInfo's package instrumented): DeviceInfo keeps the first serial it reads
    @org.robolectric.annotation.Config(shadows = ShadowUnprivilegedBuild.class, instrumentedPackages = "com.cyrabex.qtsdk.impl.util")
    public void octopusPaymentOnAnUnprivilegedDeviceStillTapsTheCard() throws Exception {
        Intent tap = framework(octopusPayment("octopus-" + (++orders)), "TapCardActivity").intent;
        // Even though Build.getSerial throws, the framework still gets a non-empty deviceId.
        assertFalse(tap.getStringExtra("deviceId").isEmpty());
    }

    @Test
    public void octopusPaymentCancelledOrFailedInTheFramework() throws Exception {
        Activity cancelled = octopusPayment("octopus-" + (++orders));
        // Code 1002 ends the screen with RESULT_CANCELED.
        shadowOf(cancelled).receiveResult(framework(cancelled, "TapCardActivity").intent, 1002, new Intent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        Activity failed = octopusPayment("octopus-" + (++orders));
        // Code 1003 ends with RESULT_OK plus an error message, so a caller must check
        // ARG_RETURN_ERROR_MSG and not only the result code.
        shadowOf(failed).receiveResult(framework(failed, "TapCardActivity").intent, 1003, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());
        assertEquals("Octopus trade failed", shadowOf(failed).getResultIntent().getStringExtra(Arguments.ARG_RETURN_ERROR_MSG));
    }

    @Test
    public void octopusEnquiryReturnsTheCard() throws Exception {
        // The enquiry intent opens the same screen class, which then starts EnquiryCardActivity
        // instead of TapCardActivity.
        Activity screen = Robolectric.buildActivity(OctopusCardCollectionActivity.class,
                manager.OctopusCardEnquiryIntent(merchantApp)).setup().get();
        ShadowActivity.IntentForResult enquiry = framework(screen, "EnquiryCardActivity");
        assertEquals("TYPE_1", enquiry.intent.getStringExtra("application_type"));

        shadowOf(screen).receiveResult(enquiry.intent, 1001, tapped("27182818", "9.9", "2026-12-10 11:00:00"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Transaction card = shadowOf(screen).getResultIntent().getParcelableExtra(Arguments.ARG_RETURN_TRANSACTION);
        assertEquals("27182818", card.getOctopusInfo().getCardNo());
        // "9.9" becomes 990 hundredths, the same conversion as for a payment.
        assertEquals(990, card.getOctopusInfo().getRemainingValue());
    }

    @Test
    public void offlineOctopusTradeReturnsTheFrameworkResult() throws Exception {
        // The offline manager takes the token, ticket, receipt id and device id from the caller.
        // The last argument is the retry switch tested further down.
        Intent intent = QFOffLineTradeManager.getInstance()
                .octopusCardTrade(merchantApp, "tok-1", "tic-1", "receipt-1", "device-1", false);
        ActivityController<OctopusTradeActivity> controller = Robolectric.buildActivity(OctopusTradeActivity.class, intent).setup();
        Intent tap = framework(controller.get(), "TapCardActivity").intent;
        assertEquals("tok-1", tap.getStringExtra("token"));
        assertEquals("tic-1", tap.getStringExtra("ticket"));
        assertEquals("receipt-1", tap.getStringExtra("receiptId"));
        assertEquals("device-1", tap.getStringExtra("deviceId"));
        // The framework is asked to show its own success screen.
        assertTrue(tap.getBooleanExtra("has_success_screen", false));

        // the system recreates the screen while the framework is in front: the card is not tapped a second time
        Activity screen = controller.recreate().get();
        // The recreated screen does not start the framework again.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        shadowOf(screen).receiveResult(tap, 1001, tapped("16180339", "5.0", "2026-12-10 12:00:00"));
        // Unlike the online screen, the offline result passes the framework's extras through as
        // strings, unconverted: "5.0" stays "5.0".
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("ref-16180339", result.getStringExtra(Arguments.ARG_RETURN_OCTOPUS_REFERENCE));
        assertEquals("16180339", result.getStringExtra(Arguments.ARG_RETURN_OCTOPUS_NO));
        assertEquals("2.50", result.getStringExtra(Arguments.ARG_RETURN_OCTOPUS_TRANS_AMOUNT));
        assertEquals("5.0", result.getStringExtra(Arguments.ARG_RETURN_OCTOPUS_REMAINING_VALUE));
        assertEquals("2026-12-10 12:00:00", result.getStringExtra(Arguments.ARG_RETURN_OCTOPUS_PAYMENT_TIME));
        assertEquals("acc-16180339", result.getStringExtra(Arguments.ARG_RETURN_OCTOPUS_ACCOUNT_ID));
    }

    @Test
    public void offlineIncompleteTradeIsRetriedOnlyWhenEnabled() throws Exception {
        // Runs the same incomplete result, code 1005, once with retry on and once with it off.
        for (boolean enableRetry : new boolean[]{true, false}) {
            Activity screen = Robolectric.buildActivity(OctopusTradeActivity.class, QFOffLineTradeManager.getInstance()
                    .octopusCardTrade(merchantApp, "tok", "tic", null, "device", enableRetry)).setup().get();
            shadowOf(screen).receiveResult(framework(screen, "TapCardActivity").intent, 1005, new Intent());
            if (enableRetry) {
                // With retry, the screen stays open and goes on to the framework's
                // IncompleteActivity.
                assertFalse(screen.isFinishing());
                framework(screen, "IncompleteActivity");
            } else {
                // Without retry, nothing more is started and the result carries an error message.
                assertNull(shadowOf(screen).getNextStartedActivityForResult());
                assertTrue(shadowOf(screen).getResultIntent().hasExtra(Arguments.ARG_RETURN_ERROR_MSG));
            }
        }
    }

    @Test
    public void offlineOctopusEnquiry() throws Exception {
        Activity screen = Robolectric.buildActivity(OctopusTradeActivity.class,
                QFOffLineTradeManager.getInstance().octopusCardEnquiry(merchantApp, "device-2")).setup().get();
        Intent enquiry = framework(screen, "EnquiryCardActivity").intent;
        // An enquiry needs only a device id, which is passed through as the deviceId extra.
        assertEquals("device-2", enquiry.getStringExtra("deviceId"));
        shadowOf(screen).receiveResult(enquiry, 1001, tapped("14142135", "7.7", "2026-12-10 13:00:00"));
        assertEquals("14142135", shadowOf(screen).getResultIntent().getStringExtra(Arguments.ARG_RETURN_OCTOPUS_NO));
    }

    @Test
    public void offlineArgumentsAreChecked() {
        QFOffLineTradeManager offline = QFOffLineTradeManager.getInstance();
        // 257 characters, longer than these fields accept.
        String tooLong = new String(new char[257]).replace('\0', 'x');
        // Each row breaks one rule: empty token, empty ticket, empty device id, device id too
        // long, receipt id too long. The receipt id is null in the other rows.
        String[][] refused = {{"", "tic", null, "dev"}, {"tok", "", null, "dev"}, {"tok", "tic", null, ""},
                {"tok", "tic", null, tooLong}, {"tok", "tic", tooLong, "dev"}};
        for (String[] args : refused) {
            try {
                offline.octopusCardTrade(merchantApp, args[0], args[1], args[2], args[3], true);
                fail("accepted " + String.join(",", String.valueOf(args[0]), args[1], String.valueOf(args[2])));
            } catch (IllegalArgumentException expected) {
                // The only check on the message is that it contains an apostrophe.
                assertTrue(expected.getMessage().contains("'"));
            }
        }
        // An enquiry applies the same empty and length rules to the device id, and its message
        // names deviceId.
        for (String deviceId : new String[]{"", tooLong}) {
            try {
                offline.octopusCardEnquiry(merchantApp, deviceId);
                fail("accepted device id of length " + deviceId.length());
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().contains("deviceId"));
            }
        }
    }
}
