/*
 * Sends a message to Log.i after String.valueOf, so a null message is logged as the text null.
 */
package lib.frame.util;

import android.util.Log;

import lib.frame.base.AppBase;

/**
 * 调试日志，仅在 AppBase.DEBUG 时输出
 */
public class LogUtil {

    public static void log(String tag, Object msg) {
        if (AppBase.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
