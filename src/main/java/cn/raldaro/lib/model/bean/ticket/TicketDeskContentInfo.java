/*
 * Mutable row of desk ticket content: an item name, its count kept as a string, and an integer
 * item type. Unlike TicketDeskItemInfo it also carries the count. An unset itemType reads as 0.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketDeskContentInfo implements Serializable {
    private String deskItemName;
    private String itemNum;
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

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
