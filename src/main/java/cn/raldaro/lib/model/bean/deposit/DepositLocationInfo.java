/*
 * Storage location option with a read-only id and name and a mutable selection flag, so a picker
 * can mark the chosen locations.
 */
package cn.raldaro.lib.model.bean.deposit;

public class DepositLocationInfo {
    private long locationId;
    private String locationName;
    private boolean isSelect;

    public long getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
