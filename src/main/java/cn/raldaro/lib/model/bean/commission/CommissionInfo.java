/*
 * Read-only commission row holding an item type id, an item name and a total amount as a double;
 * unset fields read 0 or null.
 */
package cn.raldaro.lib.model.bean.commission;

public class CommissionInfo {
    private int itemTypeId;
    private String itemName;
    private double totalAmount;

    public int getItemTypeId() {
        return itemTypeId;
    }

    public String getItemName() {
        return itemName;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
