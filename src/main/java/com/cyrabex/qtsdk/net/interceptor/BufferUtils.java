/*
 * Helper for interceptors that decides whether the start of an okio buffer looks like text.
 */
package com.cyrabex.qtsdk.net.interceptor;

import java.io.EOFException;
import java.nio.charset.Charset;

import okio.Buffer;

class BufferUtils {
    static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 缓冲区的前64个码点是否都是可读文本
     */
    static boolean isPrintable(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Copies at most 64 bytes into a separate buffer, so the caller's buffer is neither
            // consumed nor moved.
            buffer.copyTo(prefix, 0, Math.min(buffer.size(), 64));
            // Checks at most 16 code points; a control character that is not whitespace, unlike
            // tab or newline, marks the content as binary.
            for (int i = 0; i < 16 && !prefix.exhausted(); i++) {
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }
}
