/*
 * Puts a window's decor view into sticky immersive full-screen mode; a null view is ignored.
 */
package cn.raldaro.lib.utils.sys;

import android.view.View;

/**
 * 系统界面（状态栏、导航栏）设置
 */
public class SystemUIUtils {

    /**
     * 沉浸式全屏：隐藏状态栏和导航栏，从边缘滑动时临时显示
     */
    public static void setStickFullScreen(View decorView) {
        if (decorView == null) {
            return;
        }
        // The LAYOUT flags lay content out as if the bars were hidden, so it does not shift when a
        // swipe briefly reveals them; IMMERSIVE_STICKY makes that reveal temporary.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }
}
