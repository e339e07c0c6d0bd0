/*
 * Renders text as a black-and-white QR code bitmap using ZXing. It can paste a logo, scaled to a
 * square, over the centre of the code. The bitmap's size comes from the encoded matrix, so it can
 * differ from the requested width and height.
 */
package com.cyrabex.qtsdk.ui.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeEncoder {

    public static Bitmap createQrCode(int width, int height, String content, int margin, Bitmap logoBit, int logoWidth) throws WriterException {

        // The logo is resized to a 2 × logoWidth square, so logoWidth acts as a half-width. With
        // logoWidth 0, no scaling happens and the centre test below never matches, so no logo is
        // drawn.
        if (null != logoBit && 0 != logoWidth)
            logoBit = scaleBitmap(logoBit, logoWidth);

        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // The highest error-correction level lets the code keep enough redundancy to scan even
        // when the logo covers its centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The quiet-zone margin is given in modules and is passed straight through to the encoder.
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width,
                height, hints);

        int[] pixels;
        int bWidth = bitMatrix.getWidth();
        int bHeight = bitMatrix.getHeight();
        int halfW = bWidth / 2;
        int halfH = bHeight / 2;
        pixels = new int[bWidth * bHeight];

        for (int y = 0; y < bHeight; y++) {
            for (int x = 0; x < bWidth; x++) {

                if (logoBit != null) {
                    // Example: with halfW 150 and logoWidth 40, columns 111 to 189 take logo
                    // columns 1 to 79 of the 80-pixel logo. The bounds are strict, so the logo's
                    // outer row and column are not used.
                    if (x > halfW - logoWidth && x < halfW + logoWidth
                            && y > halfH - logoWidth && y < halfH + logoWidth) {
                        pixels[y * bWidth + x] = logoBit.getPixel(x - halfW + logoWidth, y - halfH + logoWidth);
                    } else {
                        if (bitMatrix.get(x, y)) {
                            // Set modules become opaque black and clear modules become opaque
                            // white, in ARGB form.
                            pixels[y * bWidth + x] = 0xff000000;
                        } else {
                            pixels[y * bWidth + x] = 0xffffffff;
                        }
                    }
                } else {
                    // 该为黑色点
                    if (bitMatrix.get(x, y)) {
                        pixels[y * bWidth + x] = 0xff000000;
                    } else {
                        pixels[y * bWidth + x] = 0xffffffff;
                    }
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bWidth, bHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bWidth, 0, 0, bWidth, bHeight);

        return bitmap;
    }


    private static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        Matrix matrix = new Matrix();
        // Example: a 200×100 logo with width 40 is scaled by 0.4 and 0.8, giving 80×80. The aspect
        // ratio is not kept.
        matrix.setScale(width * 2.0F / bitmap.getWidth(), width * 2.0F / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }
}
