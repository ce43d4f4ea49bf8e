/*
 * Read-only pairing of a commission item type id with its display name.
 */
package cn.raldaro.lib.model.bean.commission;

public class CommissionTypeInfo {
    private int itemTypeId;
    private String itemTypeName;

    public int getItemTypeId() {
        return itemTypeId;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }
}
