package cn.raldaro.foodpad.base;

import android.app.Application;
import android.content.Context;

import org.litepal.LitePal;

import cn.jpush.android.api.JPushInterface;

/**
 * 描述：应用入口 - 保存全局的门店Id和员工Id，启动时初始化本地数据库和推送
 */
public class BaseApplication extends Application {

    public static BaseApplication instance;

    private static Context context;

    /**
     * Both ids live in memory only. LaunchActivity sets the store id from the registered shop and
     * the login screens set the staff id; 0 means not set (no one logged in).
     */
    private long storeId;// 门店Id
    private long staffId;// 员工Id

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // 初始化本地数据库
        LitePal.initialize(this);
        // 初始化推送
        JPushInterface.init(this);
    }

    /**
     * 描述：获取全局的Context
     */
    public static Context getContextObject() {
        return context;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getStaffId() {
        return staffId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }
}
