/*
 * Mutable desk ticket model with header strings (ticket name, store, staff, print date) plus two
 * lists: item headings and content rows. Both list element types carry a deskItemName and an int
 * itemType. The setters store the given list reference directly, so later changes the caller makes
 * to that list show through the getters.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;
import java.util.List;

public class TicketDeskInfo implements Serializable {
    private String ticketName;
    private String storeName;
    private String staffName;
    private String printDate;
    /**
     * Headings of the desk ticket; null until setDeskItem is called.
     */
    private List<TicketDeskItemInfo> deskItem;
    /**
     * Content rows, each with a name, count and type; stored by reference, not copied.
     */
    private List<TicketDeskContentInfo> deskContent;

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getPrintDate() {
        return printDate;
    }

    public void setPrintDate(String printDate) {
        this.printDate = printDate;
    }

    public List<TicketDeskItemInfo> getDeskItem() {
        return deskItem;
    }

    public void setDeskItem(List<TicketDeskItemInfo> deskItem) {
        this.deskItem = deskItem;
    }

    public List<TicketDeskContentInfo> getDeskContent() {
        return deskContent;
    }

    public void setDeskContent(List<TicketDeskContentInfo> deskContent) {
        this.deskContent = deskContent;
    }
}
