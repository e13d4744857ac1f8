/*
 * Stand-in for the Toutiao AppLog SDK's Logger: only keeps the log level it is given.
 */
package com.bytedance.common.utility;

public class Logger {
    public static int sLevel;

    public static void setLogLevel(int level) {
        sLevel = level;
    }
}
