/*
 * Summary date option with a read-only id and name and a mutable selected flag, so an option can
 * be marked as chosen.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryDateItemInfo {
    private int itemId;
    private String itemName;
    private boolean isSelected;

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
