/*
 * Result of a version check, read through getters only: version code, download address, update
 * notes and whether the update is forced.
 */
package cn.raldaro.lib.model.bean;

public class AppVerInfo {
    private int versionCode; //版本号
    private String dowUrl; //下载地址
    private String desc; //更新说明
    private boolean isForceUpdate; //是否强制更新

    public int getVersionCode() {
        return versionCode;
    }

    public String getDowUrl() {
        return dowUrl;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }
}
