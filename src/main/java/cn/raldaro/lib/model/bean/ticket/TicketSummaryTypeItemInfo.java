/*
 * Item id and name with getters only; nothing in this class can set them.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketSummaryTypeItemInfo implements Serializable {

    private int itemId;
    private String itemName;

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}
