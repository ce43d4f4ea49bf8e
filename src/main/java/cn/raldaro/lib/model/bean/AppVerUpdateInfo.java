/*
 * Stores an update-check flag and a time string as a LitePal-mapped record, where they start as
 * false and null until the setters fill them.
 */
package cn.raldaro.lib.model.bean;

import org.litepal.crud.LitePalSupport;

public class AppVerUpdateInfo extends LitePalSupport {

    private boolean isCheckUpdate;
    private String time;

    public boolean isCheckUpdate() {
        return isCheckUpdate;
    }

    public void setCheckUpdate(boolean checkUpdate) {
        isCheckUpdate = checkUpdate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
