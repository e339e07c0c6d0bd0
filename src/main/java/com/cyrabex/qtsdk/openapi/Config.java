/*
 * Holds process-wide settings in static fields: the server domain, a poll timeout default and the
 * key names under which results are returned. The domain is read by QFApiV1 when it is
 * constructed, so setServerDomain only affects an API instance built after the call. There is no
 * setter for the poll timeout, so getTradePollTimeout returns its default.
 */
package com.cyrabex.qtsdk.openapi;

import com.cyrabex.qtsdk.core.util.StringUtils;

public class Config {
    /**
     * 30 * 60 evaluates to 1800.
     */
    private static final int DEFAULT_TRADE_POLL_TIMEOUT = 30 * 60;
    private static final String DEFAULT_DOMAIN = "https://openapi-int.qfapi.com";

    private static String mServerDomain = DEFAULT_DOMAIN;

    public static String getServerDomain() {
        return mServerDomain;
    }

    public static void setServerDomain(String serverDomain) {
        // A null or empty domain is ignored and the current value is kept, so the domain can never
        // be cleared.
        if (!StringUtils.isEmpty(serverDomain)) {
            mServerDomain = serverDomain;
        }
    }

    private static int mTradePollTimeout = DEFAULT_TRADE_POLL_TIMEOUT;

    public static int getTradePollTimeout() {
        return mTradePollTimeout;
    }

    /**
     * Keys of the returned arguments.
     */
    public static class Arguments {
        public static final String ARG_RETURN_TRANSACTION = "transaction";
        public static final String ARG_RETURN_ERROR_MSG = "error_msg";
        public static final String ARG_RETURN_OCTOPUS_REFERENCE = "octopus_reference";
        public static final String ARG_RETURN_OCTOPUS_NO = "octopus_no";
        public static final String ARG_RETURN_OCTOPUS_TRANS_AMOUNT = "octopus_transaction_amount";
        public static final String ARG_RETURN_OCTOPUS_REMAINING_VALUE = "octopus_remaining_value";
        public static final String ARG_RETURN_OCTOPUS_PAYMENT_TIME = "octopus_payment_time";
        public static final String ARG_RETURN_OCTOPUS_ACCOUNT_ID = "octopus_account_id";
    }
}
