/*
 * Serializable line of a ticket summary holding a name, an integer item type and two doubles,
 * record and price, with plain getters and setters. The doubles are stored as given, so a value
 * such as 0.1 is a binary approximation and sums built from them may need rounding before display.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketSummaryItemInfo implements Serializable {

    private String itemName;
    private int itemType;
    private double record;
    private double price;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getRecord() {
        return record;
    }

    public void setRecord(double record) {
        this.record = record;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
