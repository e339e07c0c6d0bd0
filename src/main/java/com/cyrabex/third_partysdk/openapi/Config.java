/*
 * Holds the process-wide server domain and trade poll timeout as static fields. Only getters exist
 * here, so both keep their initial values, which equal the DEFAULT constants.
 */
package com.cyrabex.third_partysdk.openapi;

public class Config {
    private static String mServerDomain = "https://openapi.payment.example";
    private static int mTradePollTimeout = 1800;
    private static final String DEFAULT_DOMAIN = "https://openapi.payment.example";
    private static final int DEFAULT_TRADE_POLL_TIMEOUT = 1800;

    public static String getServerDomain() {
        return mServerDomain;
    }

    /**
     * 预支付结果查询时长
     */
    public static int getTradePollTimeout() {
        return mTradePollTimeout;
    }
}
