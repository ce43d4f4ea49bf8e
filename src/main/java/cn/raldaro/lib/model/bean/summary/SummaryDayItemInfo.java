/*
 * Id and name pair exposed through getters only; nothing here assigns either field.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryDayItemInfo {
    private int itemId;
    private String itemName;

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}
