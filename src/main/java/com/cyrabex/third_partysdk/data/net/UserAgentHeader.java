/*
 * Supplies a NetHeader whose name is fixed to User-Agent and whose value the caller gives.
 */
package com.cyrabex.third_partysdk.data.net;

/**
 * UserAgent
 */

public class UserAgentHeader extends NetHeader {
    private static final String UA = "User-Agent";

    public UserAgentHeader(String value) {
        super(UA, value);
    }
}
