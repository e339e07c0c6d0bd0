/*
 * Null-safe string checks: isEmpty treats null and zero length alike, and isEqual counts two nulls
 * as equal.
 */
package com.cyrabex.qtsdk.core.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEqual(String left, String right) {
        return left == null ? right == null : left.equals(right);
    }
}
