/*
 * Walks a whole QR-code collection end to end under Robolectric. It starts a local PaymentServer,
 * signs in through the trade manager and starts the cashier activity from the manager's collection
 * intent. It then decodes the QR image with ZXing and opens its URL as the customer's payment.
 * Finally it clicks the complete button and reads the transaction from the result intent. The wait
 * loops call idle() until the expected view or image appears.
 */
package com.cyrabex.qtsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.domain.repository.model.PayChannel;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.domain.repository.model.User;
import com.cyrabex.qtsdk.openapi.Config;
import com.cyrabex.qtsdk.openapi.CyraBexTradeManager;
import com.cyrabex.qtsdk.openapi.ScanCodePosture;
import com.cyrabex.qtsdk.ui.busi.trade.QFCashActivity;
import com.cyrabex.stubs.PaymentServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

/**
 * The README's example: a merchant app, under Robolectric, takes a QR-code payment on the SDK's screen.
 * Run it with {@code mvn -B -ntp test -Dtest=MerchantAppExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantAppExample {

    @Test
    public void takeQrPayment() throws Exception {
        // The server domain is set before the trade manager is fetched and signs in.
        PaymentServer server = PaymentServer.start(0);
        Config.setServerDomain(server.url());

        // A bare Activity, driven through its lifecycle by setup(), acts as the merchant app that
        // owns the manager and launches the cashier.
        Activity merchantApp = Robolectric.buildActivity(Activity.class).setup().get();
        CyraBexTradeManager manager = CyraBexTradeManager.getInstance(merchantApp);
        User user = manager.init("merchant-token").blockingFirst();
        PayChannel wechat = user.getPayChannelList().get(0);

        // With a channel given and ForwardScan, QFCashActivity opens its QR-code fragment rather
        // than the channel list or the scan screen.
        Intent collection = manager.collectionIntent(merchantApp, 1234, "example-order-1", wechat, ScanCodePosture.ForwardScan);
        QFCashActivity cashier = Robolectric.buildActivity(QFCashActivity.class, collection).setup().get();

        // the customer scans the QR code on the screen and pays it
        ImageView qrcode = waitFor(cashier, R.id.biv_qrcode);
        // The image arrives only after the QR trade is created over the network. These loops have
        // no time limit, so a screen that never appears hangs the test.
        while (qrcode.getDrawable() == null) {
            idle();
        }
        // Opening the decoded URL and reading one byte sends the request that pays the trade.
        try (InputStream pay = new URL(decode(((BitmapDrawable) qrcode.getDrawable()).getBitmap())).openStream()) {
            pay.read();
        }

        // the success screen's complete button hands the transaction back to the merchant app
        waitFor(cashier, R.id.btn_complete).performClick();
        // A final idle runs the main-thread work the click queued, after which the result intent
        // is read.
        idle();
        Transaction transaction = shadowOf(cashier).getResultIntent().getParcelableExtra(Config.Arguments.ARG_RETURN_TRANSACTION);
        System.out.println("Paid: " + transaction);
        server.stop();
    }

    /**
     * Polls for the view, idling between checks, then looks it up once more to return it.
     */
    private static <V extends View> V waitFor(Activity activity, int id) throws InterruptedException {
        while (activity.findViewById(id) == null) {
            idle();
        }
        return activity.findViewById(id);
    }

    /** Runs what the SDK posted to the main thread, after its network work on other threads. */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // Reads every pixel as an ARGB int, row by row with a stride equal to the width, for
        // ZXing's luminance source. decode throws if no QR code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
