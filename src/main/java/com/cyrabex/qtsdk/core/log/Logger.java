/*
 * Routes every SDK log call through one static Callback taken from ui.util.Logger, and the static
 * methods only forward to it.
 */
package com.cyrabex.qtsdk.core.log;

/**
 * SDK 日志入口，具体输出由 {@link Callback} 实现（见 ui.util.Logger）。
 */
public class Logger {
    /**
     * Starts in non-debug mode; setDebug swaps in a whole new callback instead of toggling a flag
     * inside the current one.
     */
    private static Callback logger = com.cyrabex.qtsdk.ui.util.Logger.getLogger(false);

    public static void setDebug(boolean debug) {
        logger = com.cyrabex.qtsdk.ui.util.Logger.getLogger(debug);
    }

    /**
     * log is an alias that writes at debug level, exactly like debug below.
     */
    public static void log(String message, Object... args) {
        logger.debug(message, args);
    }

    public static void info(String message, Object... args) {
        logger.info(message, args);
    }

    public static void debug(String message, Object... args) {
        logger.debug(message, args);
    }

    public static void warn(String message, Object... args) {
        logger.warn(message, args);
    }

    public static void error(String message, Object... args) {
        logger.error(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        logger.error(t, message, args);
    }

    public interface Callback {
        void info(String message, Object... args);

        void debug(String message, Object... args);

        void warn(String message, Object... args);

        void error(Throwable t, String message, Object... args);

        void error(String message, Object... args);
    }
}
