/*
 * Keeps one process-wide server domain in static state, starting at a default test address.
 */
package com.cyrabex.third_partysdk.domain;

import com.cyrabex.third_partysdk.domain.utils.TextUtils;

public class Config {

    private static final String DEFAULT_DOMAIN = "https://openapi-test.vendor.example";

    private static String mServerDomain = DEFAULT_DOMAIN;

    public static String getServerDomain() {
        return mServerDomain;
    }

    public static void setServerDomain(String serverDomain) {
        // An empty value is ignored and leaves the current domain in place.
        if (!TextUtils.isEmpty(serverDomain)) {
            mServerDomain = serverDomain;
        }
    }
}
