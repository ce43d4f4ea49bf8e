/*
 * Holds the intent action strings that the receivers compare against intent.getAction(). Each
 * value starts with the app's package name, so actions with the same suffix from other apps do not
 * match.
 */
package cn.raldaro.foodpad.broadcast;

/**
 * Only holds action names and has no behavior to call.
 */
public class BroadcastUtil {

    /**
     * 获取APP版本信息并提示更新
     */
    public static String UPDATE_VERSION = "cn.raldaro.foodpad.broadcast.UPDATE_VERSION";

    /**
     * 同步餐厅缓存数据
     */
    public static String UPDATE_DATA_CACHE = "cn.raldaro.foodpad.broadcast.UPDATE_DATA_CACHE";

    /**
     * 提示尚未登录，点击“确定”后返回登录页面
     */
    public static String FORCE_OFFLINE = "cn.raldaro.foodpad.broadcast.FORCE_OFFLINE";

    /**
     * 删除所有缓存，员工id赋值为0，之后返回登录页面；有未完成的点菜订单时先弹窗确认。
     */
    public static String DELETE_CACHE = "cn.raldaro.foodpad.broadcast.DELETE_CACHE";

    /**
     * 退出登录，点击“确定”后返回登录页面
     */
    public static String EXIT_OFFLINE = "cn.raldaro.foodpad.broadcast.EXIT_OFFLINE";

    /**
     * 结束所有页面并返回登录页面
     */
    public static String STAFF_SERVER = "cn.raldaro.foodpad.broadcast.STAFF_SERVER";

    /**
     * 解绑出纳员设备
     */
    public static String UNBIND_CASHIER_DEVICE = "cn.raldaro.foodpad.broadcast.UNBIND_CASHIER_DEVICE";

}
