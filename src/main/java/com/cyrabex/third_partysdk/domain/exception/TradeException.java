/*
 * DomainException for trade failures; tradePoll raises it with EXC_TRADE_FAILED when a poll ends
 * in a real error.
 */
package com.cyrabex.third_partysdk.domain.exception;

/**
 * 交易异常
 */

public class TradeException extends DomainException {

    public TradeException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public TradeException(Throwable e, int errorCode, String errorMsg) {
        super(e, errorCode, errorMsg);
    }
}
