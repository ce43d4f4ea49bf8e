/*
 * Two independent helpers: one hides the soft keyboard for an Activity, the other formats the
 * current time as text.
 */
package cn.raldaro.lib.utils.sys;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用工具类
 */
public class AppUtil {

    /**
     * 关闭软键盘
     */
    public static void closeKeyboard(Context context) {
        // Any non-Activity context, including an application context, is silently ignored, because
        // a window is needed to find the focused view.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window token that
        // hideSoftInputFromWindow needs.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDate() {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe, between callers.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
