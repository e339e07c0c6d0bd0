/*
 * Raised by tradePoll when polling time runs out; the shorter constructors chain down to the last
 * one, defaulting the code to EXC_TRADE_TIMEOUT and the cause to null.
 */
package com.cyrabex.third_partysdk.domain.exception;

/**
 * 交易超时异常
 */

public class TradeTimeoutException extends TradeException {

    public TradeTimeoutException(String errorMsg) {
        this(ExceptionCode.EXC_TRADE_TIMEOUT, errorMsg);
    }

    public TradeTimeoutException(int errorCode, String errorMsg) {
        this(null, errorCode, errorMsg);
    }

    public TradeTimeoutException(Throwable e, int errorCode, String errorMsg) {
        super(e, errorCode, errorMsg);
    }
}
