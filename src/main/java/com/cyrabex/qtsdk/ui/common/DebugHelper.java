package com.cyrabex.qtsdk.ui.common;

public class DebugHelper {
    /**
     * @param debug 调用方的调试开关
     * @return 是否输出调试日志
     */
    public static boolean isDebug(boolean debug) {
        return debug;
    }
}
