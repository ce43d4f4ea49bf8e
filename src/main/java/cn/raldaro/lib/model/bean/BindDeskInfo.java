/*
 * Holds one desk binding as a LitePal-mapped record, tying store, desk and staff ids to a desk
 * name, a full name and two integer settings. Each accessor reads or writes its field directly
 * with no checks, so values are kept exactly as given, and unset numbers read 0.
 */
package cn.raldaro.lib.model.bean;

import org.litepal.crud.LitePalSupport;

public class BindDeskInfo extends LitePalSupport {

    private long storeId;
    private long deskId;
    private long staffId;
    /**
     * The field is spelled DeskName while its accessors are getDeskName and setDeskName, and
     * LitePal's mapping reads the field name as spelled here.
     */
    private String DeskName;
    private String fullName;
    private int operationMode;
    private int defaultStartup;

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getStoreId() {
        return storeId;
    }

    public long getDeskId() {
        return deskId;
    }

    public void setDeskId(long deskId) {
        this.deskId = deskId;
    }

    public long getStaffId() {
        return staffId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public String getDeskName() {
        return DeskName;
    }

    public void setDeskName(String deskName) {
        DeskName = deskName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setOperationMode(int operationMode) {
        this.operationMode = operationMode;
    }

    public int getOperationMode() {
        return operationMode;
    }

    public int getDefaultStartup() {
        return defaultStartup;
    }

    public void setDefaultStartup(int defaultStartup) {
        this.defaultStartup = defaultStartup;
    }
}
