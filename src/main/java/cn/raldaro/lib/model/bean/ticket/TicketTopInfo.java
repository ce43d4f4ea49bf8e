/*
 * Read-only ticket header holding the ticket title, store name and welcome line, all strings
 * reachable only through getters.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketTopInfo implements Serializable {
    private String ticketName;
    private String storeName;
    private String headWelcome;

    public String getTicketName() {
        return ticketName;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getHeadWelcome() {
        return headWelcome;
    }
}
