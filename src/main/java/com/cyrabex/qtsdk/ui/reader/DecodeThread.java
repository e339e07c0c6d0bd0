/*
 * Runs ZXing decoding on its own Looper thread: callers get its Handler, post preview frames as
 * decode messages with width in arg1 and height in arg2, and the thread answers the result handler
 * with success plus the Result or with failure. The constructor limits the reader to 1D formats,
 * QR codes or both according to the mode bits. getHandler blocks until run has created the
 * Handler, so the thread must be started first, and a quit message ends the loop.
 */
package com.cyrabex.qtsdk.ui.reader;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程: 用 ZXing 识别相机的预览帧
 */
class DecodeThread extends Thread {

    // 解码模式: 一维码
    private static final int MODE_ONE_D = 0x100;
    // 解码模式: 二维码
    private static final int MODE_QR_CODE = 0x200;

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler resultHandler;
    private final Rect crop;
    /**
     * Counted down once in run after handler is assigned; getHandler waits on it.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    /**
     * decodeMode is a bit mask, e.g. MODE_ONE_D | MODE_QR_CODE, which is 0x300, enables both
     * groups; a mask with neither bit leaves the format set empty.
     */
    DecodeThread(int decodeMode, Handler resultHandler, Rect crop) {
        this.resultHandler = resultHandler;
        this.crop = crop;
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if ((decodeMode & MODE_ONE_D) != 0) {
            formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
        }
        if ((decodeMode & MODE_QR_CODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    Handler getHandler() {
        try {
            // If interrupted while waiting, the interrupt is swallowed and handler may still be
            // null.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Created after Looper.prepare so it binds to this thread's looper; messages are handled
        // one at a time, so reader is only used from this thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == ConstV2.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == ConstV2.quit) {
                    // Quitting the looper makes Looper.loop return, which ends run and the thread.
                    Looper.myLooper().quit();
                }
            }
        };
        handlerInitLatch.countDown();
        Looper.loop();
    }

    private void decode(byte[] data, int width, int height) {
        // 竖屏预览: 把横向的预览帧(亮度部分)顺时针旋转 90 度
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) lands in row x, column height - 1 - y of a height-wide
                // image; e.g. with width 4 and height 3, pixel (0, 0) goes to index 2.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are swapped to match the rotated buffer, and crop is taken in these
        // rotated coordinates and must fit inside them.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                crop.left, crop.top, crop.width(), crop.height(), false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧没有可识别的条码
        } finally {
            // Clears the state decodeWithState keeps, so each frame is decoded on its own.
            reader.reset();
        }
        // A frame that reaches this point gets one reply: success with the Result as obj, or a
        // bare failure.
        if (result != null) {
            Message.obtain(resultHandler, ReaderHandler.MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(resultHandler, ReaderHandler.MSG_DECODE_FAILED).sendToTarget();
        }
    }
}
