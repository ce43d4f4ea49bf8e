/*
 * Read-only desk summary item: a name and an int item type.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryDeskItemInfo {
    private String deskItemName;
    private int itemType;

    public String getDeskItemName() {
        return deskItemName;
    }

    public int getItemType() {
        return itemType;
    }
}
