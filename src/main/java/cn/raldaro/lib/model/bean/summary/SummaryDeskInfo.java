/*
 * Desk summary line whose name and count text can be set, while itemType stays read-only.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryDeskInfo {
    private String deskItemName;
    private String itemNum;
    /**
     * Has no setter, so an object filled only through the setters keeps itemType 0.
     */
    private int itemType;

    public String getDeskItemName() {
        return deskItemName;
    }

    public void setDeskItemName(String deskItemName) {
        this.deskItemName = deskItemName;
    }

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public int getItemType() {
        return itemType;
    }
}
