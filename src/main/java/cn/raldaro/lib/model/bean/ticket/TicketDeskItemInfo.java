/*
 * Mutable heading entry for a desk ticket: a display name and an integer type, which is 0 until
 * setItemType is called.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketDeskItemInfo implements Serializable {
    private String deskItemName;
    private int itemType;

    public String getDeskItemName() {
        return deskItemName;
    }

    public void setDeskItemName(String deskItemName) {
        this.deskItemName = deskItemName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
