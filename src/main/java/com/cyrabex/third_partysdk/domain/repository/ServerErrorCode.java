package com.cyrabex.third_partysdk.domain.repository;

/**
 * 业务流程错误码
 */
public final class ServerErrorCode {

    /* 成功 */
    public static final int SUCCESS = 0;

    /* 交易等待结果 */
    public static final int TRADE_WAITING = 1143;

    /* 交易等待输入密码 */
    public static final int TRADE_WAITING_PASSWD = 1145;
}
