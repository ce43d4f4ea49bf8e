/*
 * Per-store device registration record persisted through LitePal; extending LitePalSupport maps
 * each field to a column and supplies the save and query methods. Store id, device id and push
 * flag can be both read and written; package, app, version and authorization code can only be set
 * from this class.
 */
package cn.raldaro.lib.model.bean.device;

import org.litepal.crud.LitePalSupport;

public class StoreRegisterDeviceInfo extends LitePalSupport {
    private long storeId;
    private String regDeviceId; //注册设备id
    /**
     * Has no setter, so it stays null on a new object and is filled only when LitePal loads a row.
     */
    private String registrationId; //推送注册id
    /**
     * An int rather than a boolean, so values other than 0 and 1 can be stored.
     */
    private int isPush; //是否开启推送
    private String packageName;
    private String appName;
    private String versionName;
    private String authorizationCode; //授权码

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getRegDeviceId() {
        return regDeviceId;
    }

    public void setRegDeviceId(String regDeviceId) {
        this.regDeviceId = regDeviceId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }
}
