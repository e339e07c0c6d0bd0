package com.cyrabex.qtsdk.ui.reader;

public class ConstV2 {

    /**
     * 解码 message type
     */
    public static final int decode = 5;

    /**
     * 退出解码线程 message type
     */
    public static final int quit = 6;

}
