/*
 * Navigation column with a read-only id and name and a mutable selected flag for marking the
 * chosen column.
 */
package cn.raldaro.lib.model.bean.nav;

public class MenuColumnInfo {
    private int navId;
    private String navName;
    private boolean isSelected;

    public int getNavId() {
        return navId;
    }

    public String getNavName() {
        return navName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
