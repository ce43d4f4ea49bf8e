/*
 * Holds a payment status as a numeric id and a display name, plus a selection flag that a list can
 * toggle through setSelected; all three fields can be read and overwritten.
 */
package cn.raldaro.lib.model.bean;

public class PayStatusInfo {
    private int statusId;
    private String statusName;
    private boolean isSelected;

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
