package com.cyrabex.qtsdk.ui.busi.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.TestServer;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.openapi.Config;
import com.cyrabex.qtsdk.openapi.CyraBexTradeManager;
import com.cyrabex.qtsdk.openapi.QFApi;
import com.cyrabex.qtsdk.openapi.ScanCodePosture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The collection screens, each started the way a merchant app starts them, against the payment-server stand-in.
 * The trade poller's clock (TradeInteractor) is Robolectric's, so a test can let a poll time out.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = CollectionScreensTest.ShadowOpenedCamera.class,
        instrumentedPackages = "com.cyrabex.qtsdk.core.interactor.trade")
public class CollectionScreensTest {

    /** The device's camera; remembers the one the SDK opened, so a test can hand it preview frames. */
    @Implements(Camera.class)
    public static class ShadowOpenedCamera extends ShadowCamera {
        /**
         * Static so the scan helpers can reach the camera without a handle on the fragment.
         */
        static Camera opened;

        @Implementation
        protected static Camera open() {
            opened = ShadowCamera.open();
            return opened;
        }
    }

    /**
     * Static so order numbers stay unique across all tests in one JVM; several tests look a trade
     * up on the server by its order number.
     */
    private static final AtomicInteger orders = new AtomicInteger();

    private QFApi api;
    private List<PayChannel> channels;

    @Before
    public void signIn() {
        api = TestServer.signedIn(RuntimeEnvironment.getApplication());
        // Tests use channels by index, so the signed-in user must have at least two.
        channels = api.getCacheUser().blockingFirst().getPayChannelList();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // legacy graphics draw the Matrix-scaled icon transparent
    public void qrPaymentShowsTheTradesCodeAndReturnsThePaidTransaction() throws Exception {
        PayChannel wechat = channels.get(0);
        String orderNo = orderNo();
        ActivityController<QFCashActivity> cash = start(1234, wechat, orderNo, ScanCodePosture.ForwardScan);
        QFQrcodePayFragment qr = shown(cash, QFQrcodePayFragment.class);
        waitUntil("the QR code", () -> qr.bivQrcode.getDrawable() != null);

        // Looked up by order number to learn the id the server gave the trade.
        String tradeId = api.tradeDetail(null, orderNo).blockingFirst().getId();
        Bitmap shown = ((BitmapDrawable) qr.bivQrcode.getDrawable()).getBitmap();
        String code = decodeQr(shown);
        assertEquals(TestServer.url() + "/qr/" + tradeId, code);
        // The channel icon is drawn over the middle of the code, so the centre pixel must carry
        // the icon's colour at (8,8); that pixel has to lie inside the icon's artwork.
        try (InputStream icon = wechat.getUiConfig().getIcon().openStream()) { // the channel's icon in the centre
            assertEquals(BitmapFactory.decodeStream(icon).getPixel(8, 8),
                    shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
        // 1234 is shown as "12.34": two decimal places. The QR screen shows "HK$" while the
        // success screen shows "HKD 12.34".
        assertEquals("HK$", qr.tvCurrency.getText().toString());
        assertEquals("12.34", qr.tvMoney.getText().toString());

        // Opening the code's URL on the test server pays the trade as a customer would; reading
        // one byte makes sure the request is sent.
        try (InputStream customerPays = new URL(code).openStream()) {
            customerPays.read();
        }
        TransSuccessFragment success = shown(cash, TransSuccessFragment.class);
        waitUntil("the amount", () -> success.tvTransMoney.length() > 0);
        Transaction paid = api.tradeDetail(tradeId, null).blockingFirst();
        assertEquals("HKD 12.34", success.tvTransMoney.getText().toString());
        assertEquals(wechat.getDesc(), success.tvTransChannel.getText().toString());
        assertEquals(paid.getTime(), success.tvTransTime.getText().toString());
        assertEquals(tradeId, success.tvTransId.getText().toString());

        assertReturned(paid, cash);
        cash.close();
    }

    /**
     * An 18-digit numeric code is accepted; the next test shows a non-numeric one refused.
     */
    @Test
    public void scannedNumericCodePaysTheTrade() throws Exception {
        PayChannel alipay = channels.get(1);
        String orderNo = orderNo();
        ActivityController<QFCashActivity> cash = scan(500, alipay, orderNo, "134567890123456789");

        shown(cash, TransSuccessFragment.class);
        Transaction paid = api.tradeDetail(null, orderNo).blockingFirst();
        // The amount is stored as given (500), and reverse scan pays with the channel's scan
        // busicd.
        assertEquals(500, paid.getAmount());
        assertEquals(alipay.getBusicdScan(), paid.getBusicd());
        assertReturned(paid, cash);
        cash.close();
    }

    @Test
    public void scannedRefusedCodeEndsOnTheFailScreenWithTheServersMessage() throws Exception {
        ActivityController<QFCashActivity> cash = scan(500, channels.get(1), orderNo(), "NOT-A-PAY-CODE");
        // The server's own error text reaches the fail screen unchanged.
        assertFailedWith(cash, "invalid auth_code: must be digits");
        cash.close();
    }

    @Test
    public void withoutChannelTheCashierChoosesOneThenPaysByPosture() throws Exception {
        // Index i picks both the posture and the channel tapped; a null posture leads to the QR
        // screen, as forward scan does.
        ScanCodePosture[] postures = {null, ScanCodePosture.ReverseScan};
        List<Class<? extends Fragment>> screens = Arrays.asList(QFQrcodePayFragment.class, QFScanPayFragment.class);
        for (int i = 0; i < postures.length; i++) {
            ActivityController<QFCashActivity> cash = start(800, null, orderNo(), postures[i]);
            shown(cash, PayChannelListFragment.class);
            ListView list = cash.get().findViewById(R.id.lv_pay_channel);
            waitUntil("the channel list", () -> list.getCount() == channels.size());
            for (int c = 0; c < channels.size(); c++) {
                assertEquals(channels.get(c).getDesc(), list.getItemAtPosition(c));
            }
            // Position and id are both i; no view is needed for the click.
            list.performItemClick(null, i, i);
            shown(cash, screens.get(i));
            Toolbar toolbar = cash.get().findViewById(R.id.toolbar);
            assertEquals(channels.get(i).getDesc(), toolbar.getTitle().toString());
            cash.close();
        }
    }

    @Test
    public void emptyOrderNoAndPollTimeoutEndOnTheFailScreen() throws Exception {
        ActivityController<QFCashActivity> cash = start(100, channels.get(0), "", ScanCodePosture.ForwardScan);
        // An empty order number is refused with this message and ends on the fail screen.
        assertFailedWith(cash, "the out trade no must not be empty.");
        cash.close();

        cash = start(100, channels.get(0), orderNo(), ScanCodePosture.ForwardScan);
        QFQrcodePayFragment qr = shown(cash, QFQrcodePayFragment.class);
        waitUntil("the QR code", () -> qr.bivQrcode.getDrawable() != null);
        // nobody pays: let the poller's clock pass its timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Config.getTradePollTimeout() + 1));
        assertFailedWith(cash, cash.get().getString(R.string.qf_transaction_timeout));
        cash.close();
    }

    @Test
    public void leavingAnUnpaidQrScreenClosesItsTrade() throws Exception {
        String orderNo = orderNo();
        ActivityController<QFCashActivity> cash = start(300, channels.get(0), orderNo, ScanCodePosture.ForwardScan);
        QFQrcodePayFragment qr = shown(cash, QFQrcodePayFragment.class);
        waitUntil("the QR code", () -> qr.bivQrcode.getDrawable() != null);
        Transaction pending = api.tradeDetail(null, orderNo).blockingFirst();
        assertTrue(pending.waitingForTrade());
        String tradeId = pending.getId();

        // Leaving an unpaid QR screen must close the trade on the server. That happens after the
        // activity is gone, so the server is polled until the trade shows CANCEL.
        cash.get().onBackPressed();
        assertTrue(cash.get().isFinishing());
        cash.close();
        waitUntil("the trade closed", () ->
                api.tradeDetail(tradeId, null).blockingFirst().getStatus() == Transaction.TransactionStatus.CANCEL);
    }

    // ---- helpers ----

    private static String orderNo() {
        return "order-" + orders.incrementAndGet(); // one stand-in per test JVM
    }

    private static ActivityController<QFCashActivity> start(long amount, PayChannel channel, String orderNo,
            ScanCodePosture posture) {
        // A plain activity plays the merchant app that asks the SDK for the intent.
        Activity merchantApp = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = CyraBexTradeManager.getInstance(merchantApp)
                .collectionIntent(merchantApp, amount, orderNo, channel, posture);
        return Robolectric.buildActivity(QFCashActivity.class, intent).setup();
    }

    /** Opens the scan screen, grants the camera when it asks, and shows the camera a frame holding the code. */
    private static ActivityController<QFCashActivity> scan(long amount, PayChannel channel, String orderNo,
            String code) throws Exception {
        ActivityController<QFCashActivity> cash = start(amount, channel, orderNo, ScanCodePosture.ReverseScan);
        QFScanPayFragment scanPay = shown(cash, QFScanPayFragment.class);
        ShadowSurfaceView surface = Shadow.extract(scanPay.scanSurface);
        // A portrait 480x640 surface prompts the scan screen to ask for the camera; idling lets
        // that request happen.
        surface.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 480, 640);
        shadowOf(Looper.getMainLooper()).idle();

        // Granting the permission alone does not call the activity back, so the result is
        // delivered by hand with the same request code.
        ShadowActivity.PermissionsRequest asked = shadowOf(cash.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cash.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The camera may open off the main thread; frames are only useful once the preview runs.
        waitUntil("the camera preview", () -> ShadowOpenedCamera.opened != null
                && shadowOf(ShadowOpenedCamera.opened).isPreviewing());

        // One frame is enough: the code must be read from it, and then the trade goes to the
        // server.
        shadowOf(ShadowOpenedCamera.opened).invokePreviewCallback(previewFrame(code));
        return cash;
    }

    /**
     * An NV21 frame of the camera's 640x480 preview showing a Code 128 barcode held across the portrait screen
     * (its bars run along the frame's rows).
     */
    private static byte[] previewFrame(String code) {
        // The frame is width x height (640x480); a portrait screen sees its rows as columns.
        Camera.Size size = ShadowOpenedCamera.opened.getParameters().getPreviewSize();
        // One module row as wide as the frame has rows (480): each frame row y takes the bar at
        // position y.
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, size.height, 1);
        // NV21 is width*height luminance bytes followed by half as many chroma bytes: 640*480*3/2
        // = 460800. Only the luminance part is written.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // 0 is a dark bar, 255 a light space.
                frame[y * size.width + x] = (byte) (bars.get(y, 0) ? 0 : 255);
            }
        }
        return frame;
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    private static void assertFailedWith(ActivityController<QFCashActivity> cash, String reason) throws Exception {
        TransFailFragment fail = shown(cash, TransFailFragment.class);
        assertEquals(reason, fail.tvFailedReason.getText().toString());
        // The reason is both shown and handed back to the merchant app, which still ends
        // RESULT_OK.
        assertEquals(reason, completed(cash).getStringExtra(Config.Arguments.ARG_RETURN_ERROR_MSG));
    }

    /** The success screen's button hands the paid trade back to the merchant app. */
    private static void assertReturned(Transaction paid, ActivityController<QFCashActivity> cash) {
        assertTrue(paid.success());
        // The returned trade must match the server's trade by id, order number and amount.
        Transaction returned = completed(cash).getParcelableExtra(Config.Arguments.ARG_RETURN_TRANSACTION);
        assertEquals(paid.getId(), returned.getId());
        assertEquals(paid.getOutTradeNo(), returned.getOutTradeNo());
        assertEquals(paid.getAmount(), returned.getAmount());
        assertTrue(returned.success());
    }

    /** Taps the complete button; the activity must end RESULT_OK. */
    private static Intent completed(ActivityController<QFCashActivity> cash) {
        cash.get().findViewById(R.id.btn_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables its (static) click debouncer
        assertTrue(cash.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cash.get()).getResultCode());
        return shadowOf(cash.get()).getResultIntent();
    }

    /** Waits until the activity shows a screen of that type. */
    private static <F extends Fragment> F shown(ActivityController<QFCashActivity> cash, Class<F> screen)
            throws InterruptedException {
        // The screen is looked up a second time after the wait; the condition only tests its type.
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(
                cash.get().getSupportFragmentManager().findFragmentById(R.id.fl_container)));
        return screen.cast(cash.get().getSupportFragmentManager().findFragmentById(R.id.fl_container));
    }

    /** Runs the main looper until the condition holds: network and Rx work runs on other threads. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline: background threads do not advance with Robolectric's clock.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            // Gives network and Rx threads time to post their results to the main looper.
            Thread.sleep(20);
        }
    }
}
