/*
 * Integer codes carried by the domain exceptions: 0 means success, -1 marks bad parameters, and
 * 1001 to 1011 cover network, signing, trade, security and initialization failures.
 */
package com.cyrabex.third_partysdk.domain.exception;

/**
 * 错误码管理
 */

public class ExceptionCode {

    /**
     * This is the only value that means success; every error code differs from it.
     */
    public static final int NET_REQUEST_SUCCESS = 0; //请求成功

    public static final int EXC_PARAM_ERROR = -1; //参数错误

    public static final int EXC_CODE_NET_IO = 1001; //网络io错误

    public static final int EXC_CODE_NET_HTTP = 1002; //网络http错误

    public static final int EXC_CODE_NET_UNKNOWN = 1003; //网络未知错误

    public static final int EXC_DOMAIN_USER_INFO_INCOMPLETE = 1004; //用户信息不完善

    public static final int EXC_HTTP_PARAM_SIGN = 1005; //http请求参数签名错误

    public static final int EXC_TRADE_FAILED = 1006; //交易失败

    public static final int EXC_TRADE_TIMEOUT = 1007; //交易超时

    public static final int EXC_TRADE_WAITING = 1008; //交易等待

    public static final int EXC_TRADE_NOT_SUPPORT_CLOSE = 1009; //交易不支持关单

    public static final int EXC_SECURITY_ERROR =1010; //密钥环节错误

    public static final int EXC_INITiALIZE_ERROR =1011; //初始化错误
}
