/*
 * Shows toasts: the two toast overloads build a new short toast on every call, while singleLong
 * keeps the last long toast in a static field and cancels it before showing the next, so rapid
 * calls replace one another instead of queueing.
 */
package cn.raldaro.lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

    /**
     * 复用的长提示，新消息替换旧消息
     */
    private static Toast singleToast;

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 单例长提示
     */
    public static void singleLong(Context context, String msg) {
        // Null only before the first singleLong call.
        if (singleToast != null) {
            singleToast.cancel();
        }
        singleToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        singleToast.show();
    }
}
