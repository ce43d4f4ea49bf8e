/*
 * Read-only label and value pair of strings for a generic ticket line, exposed through getters
 * only.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketCommonInfo implements Serializable {
    private String itemName;
    private String itemNameValue;

    public String getItemName() {
        return itemName;
    }

    public String getItemNameValue() {
        return itemNameValue;
    }
}
