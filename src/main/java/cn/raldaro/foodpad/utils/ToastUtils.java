/*
 * Shows toasts from any code without a Context at hand by passing the application context from
 * BaseApplication to the library's ToastUtil.
 */
package cn.raldaro.foodpad.utils;

import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.lib.utils.ToastUtil;

public class ToastUtils {
    public static void toast(String msg)
    {
        ToastUtil.toast(BaseApplication.getContextObject(), msg);
    }

    public static void toast(int msgId)
    {
        ToastUtil.toast(BaseApplication.getContextObject(), msgId);
    }

    public static void singleLong(String msg)
    {
        ToastUtil.singleLong(BaseApplication.getContextObject(), msg);
    }
}
