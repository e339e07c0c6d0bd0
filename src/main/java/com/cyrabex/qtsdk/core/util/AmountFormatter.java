/*
 * Does exact decimal arithmetic on numeric strings with BigDecimal.
 */
package com.cyrabex.qtsdk.core.util;

import java.math.BigDecimal;

public class AmountFormatter {

    /**
     * Divides to two decimals, truncating; e.g. format("1234", "100") gives 12.34 and format("1",
     * "3") gives 0.33.
     */
    public static BigDecimal format(String v1, String v2) {
        return decimalDivide(v1, v2, 2);
    }

    public static BigDecimal decimalDivide(String v1, String v2, int scale) {
        BigDecimal source = new BigDecimal(v1);
        BigDecimal target = new BigDecimal(v2);
        // A zero divisor throws ArithmeticException, and a non-numeric string throws
        // NumberFormatException.
        return source.divide(target, scale, BigDecimal.ROUND_DOWN);
    }

    public static BigDecimal decimalMulti(String v1, String v2){
        BigDecimal source = new BigDecimal(v1);
        BigDecimal target = new BigDecimal(v2);
        return source.multiply(target);
    }
}
