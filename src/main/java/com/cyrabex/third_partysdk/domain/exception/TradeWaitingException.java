/*
 * Marks a trade that is still waiting; tradePoll uses it to decide to poll again, and its code
 * defaults to EXC_TRADE_WAITING.
 */
package com.cyrabex.third_partysdk.domain.exception;

/**
 * 交易中，等待异常
 */

public class TradeWaitingException extends TradeException {

    public TradeWaitingException(String errorMsg) {
        this(ExceptionCode.EXC_TRADE_WAITING, errorMsg);
    }

    public TradeWaitingException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
