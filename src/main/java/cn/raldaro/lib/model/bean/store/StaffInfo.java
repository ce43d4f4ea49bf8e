/*
 * Read-only staff member stored through LitePal: store and staff ids, login name, full name, its
 * pinyin form and a first-login flag. No setters exist, so the fields are filled when LitePal
 * loads a row.
 */
package cn.raldaro.lib.model.bean.store;

import org.litepal.crud.LitePalSupport;

public class StaffInfo extends LitePalSupport {
    private long storeId;
    private long staffId;
    private String userName;
    private String fullName;
    private String py; //姓名拼音
    private boolean isFirstLogin;

    public long getStoreId() {
        return storeId;
    }

    public long getStaffId() {
        return staffId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPy() {
        return py;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }
}
