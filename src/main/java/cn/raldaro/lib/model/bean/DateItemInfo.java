/*
 * Id and name pair for a selectable item, read through getters only.
 */
package cn.raldaro.lib.model.bean;

public class DateItemInfo {
    private int itemId;
    private String itemName;

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}
