package com.cyrabex.third_partysdk.openapi;

//扫码模式
public enum ScanCodePosture {
    /***正扫***/
    ForwardScan,
    /***反扫***/
    ReverseScan
}
