/*
 * Debug logging wrapper that replaces a null message with the text "null" before passing it to
 * Log.d.
 */
package cn.raldaro.lib.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
