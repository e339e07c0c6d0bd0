/*
 * Hands out one of two shared log callbacks: a Logcat writer when logging is enabled, or a
 * callback that discards everything. The Logcat writer drops empty calls, formats arguments,
 * appends any throwable's stack trace and tags the output with the simple name of the calling
 * class, read from a synthetic stack trace. It then splits long output so that each Logcat line
 * stays under 4000 characters. Both callbacks are built once in the static initializer.
 */
package com.cyrabex.qtsdk.ui.util;

import android.util.Log;

import com.cyrabex.qtsdk.core.log.Logger.Callback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Logger {

    private static Callback noopLogger;
    private static Callback logcatLogger;

    static {
        noopLogger = new Logger.NoopLoggerImpl();
        logcatLogger = new Logger.LogcatLoggerImpl();
    }

    /**
     * Returns the same instance on every call for a given flag, so callers may keep the result.
     */
    public static Callback getLogger(boolean enable) {
        return enable ? logcatLogger : noopLogger;
    }


    /**
     * Logcat 的Logger实现
     */
    private static class LogcatLoggerImpl implements Callback {

        /**
         * Matches one or more trailing "$digits" groups, such as the "$1$2" in "Foo$1$2", while a
         * named inner class such as "Foo$Bar" is left alone.
         */
        private final Pattern anonymousSuffixPattern = Pattern.compile(
                "(\\$\\d+)+$");


        @Override
        public void info(String message, Object... args) {
            this.logMessage(Log.INFO, null, message, args);
        }

        @Override
        public void debug(String message, Object... args) {
            this.logMessage(Log.DEBUG, null, message, args);
        }

        @Override
        public void warn(String message, Object... args) {
            this.logMessage(Log.WARN, null, message, args);
        }

        @Override
        public void error(Throwable t, String message, Object... args) {
            this.logMessage(Log.ERROR, t, message, args);
        }

        @Override
        public void error(String message, Object... args) {
            this.logMessage(Log.ERROR, null, message, args);
        }


        private void logMessage(int priority, Throwable t, String message, Object... args) {
            if (!this.isLoggable(priority)) {
                return;
            }

            // An empty message is treated like null, so a call with only a throwable prints just
            // its stack trace.
            if (message != null && message.length() == 0) {
                message = null;
            }

            if (message == null) {
                if (t == null) {
                    return; // Swallow message if it's null and there's no throwable.
                }
                message = Log.getStackTraceString(t);
            } else {
                // Formatting runs only when arguments are passed, so a message with a bare % and
                // no args is printed unchanged rather than going through String.format.
                if (args.length > 0) {
                    message = String.format(message, args);
                }
                if (t != null) {
                    message = message + "\n" + Log.getStackTraceString(t);
                }
            }

            // The tag index used by callerClassName() assumes this call comes from logMessage,
            // which was reached through exactly one Callback method.
            this.printLog(priority, this.callerClassName(), message, t);
        }


        /**
         * Returns true for every priority, so no filtering happens at this level.
         */
        boolean isLoggable(int priority) {
            return true;
        }

        /**
         * Example: "com.example.Foo$1$2" becomes "com.example.Foo" and then "Foo", taken from
         * after the last dot.
         */
        String simplifyClassName(StackTraceElement element) {
            String className = element.getClassName();

            Matcher m = anonymousSuffixPattern.matcher(className);
            if (m.find()) {
                className = m.replaceAll("");
            }

            return className.substring(className.lastIndexOf('.') + 1);
        }

        String callerClassName() {
            // Frame 0 is this method, 1 is logMessage, 2 is the Callback method and 3 is its
            // caller, so index 4 is the code one level above that caller.
            StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
            if (stackTrace.length > 4) {
                return simplifyClassName(stackTrace[4]);
            } else {
                // Thrown when the stack has five frames or fewer, so logging fails loudly rather
                // than picking a wrong tag.
                throw new IllegalStateException(
                        "Synthetic stacktrace didn\'t have enough elements: are you using proguard?");
            }
        }

        void printLog(int priority, String category, String msg, Throwable t) {
            // Falls back to the caller lookup when no category is given, so a Logcat tag is never
            // empty.
            if (null == category || "".equals(category)) {
                category = callerClassName();
            }

            printChunked(priority, category, msg, t);
        }


        void printChunked(int priority, String category, String msg, Throwable t) {
            // 4000 字符及以上的日志按换行和 4000 字符分段打印
            int MAX_LOG_LENGTH = 4000;
            int msgLength = msg.length();
            // Anything under 4000 characters, including an empty string, is printed in one call.
            // Log.ASSERT goes through Log.wtf, and every other priority goes through Log.println.
            if (msgLength < MAX_LOG_LENGTH) {
                if (priority == Log.ASSERT) {
                    Log.wtf(category, msg);
                } else {
                    Log.println(priority, category, msg);
                }

                return;
            }

            int newlineIndex;
            // Each line is cut into pieces of at most 4000 characters. Example: a 9000-character
            // line with no newline prints as 4000, 4000 and 1000 characters.
            for (int i = 0; i < msgLength; i++) {
                newlineIndex = msg.indexOf('\n', i);
                if (newlineIndex == -1) {
                    newlineIndex = msgLength;
                }

                do {
                    int end = Math.min(newlineIndex, i + MAX_LOG_LENGTH);
                    String part = msg.substring(i, end);
                    if (priority == Log.ASSERT) {
                        Log.wtf(category, part);
                    } else {
                        Log.println(priority, category, part);
                    }
                    // After a line's last piece, i equals the newline index, and the for loop's
                    // i++ then skips the newline character itself.
                    i = end;
                } while (i < newlineIndex);
            }
        }

    }


    /**
     * Accepts every Callback call and does nothing, which is the callback returned when logging is
     * disabled.
     */
    private static class NoopLoggerImpl implements Callback {

        @Override
        public void info(String message, Object... args) {
        }

        @Override
        public void debug(String message, Object... args) {
        }

        @Override
        public void warn(String message, Object... args) {
        }

        @Override
        public void error(Throwable t, String message, Object... args) {
        }

        @Override
        public void error(String message, Object... args) {
        }
    }

}
