/*
 * Lists the two scanning modes a collection Intent can request.
 */
package com.cyrabex.qtsdk.openapi;

/**
 * 支持正扫和反扫两种方式
 * 正扫,指由商户现场展示二维码,用户使用手机进行扫描
 * 反扫,指由用户出示付款码,商户的扫描设备进行扫描
 */
public enum ScanCodePosture {
    ForwardScan,
    ReverseScan
}
