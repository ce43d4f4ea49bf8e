/*
 * Serializable holder that groups one ticket header object with three lists: common entries,
 * summary items and summary item types. It has no logic and no null checks. Each setter stores the
 * given reference as it is, so a caller that changes a list after setting it changes what the
 * matching getter returns.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;
import java.util.List;

public class TicketSummaryInfo implements Serializable {
    private TicketTopInfo ticketTop;
    private List<TicketCommonInfo> ticketCommon;
    private List<TicketSummaryItemInfo> itemList;
    private List<TicketSummaryTypeItemInfo> itemTypeList;

    public void setTicketTop(TicketTopInfo ticketTop) {
        this.ticketTop = ticketTop;
    }

    public TicketTopInfo getTicketTop() {
        return ticketTop;
    }

    public List<TicketCommonInfo> getTicketCommon() {
        return ticketCommon;
    }

    public void setTicketCommon(List<TicketCommonInfo> ticketCommon) {
        this.ticketCommon = ticketCommon;
    }

    public void setItemList(List<TicketSummaryItemInfo> itemList) {
        this.itemList = itemList;
    }

    public List<TicketSummaryItemInfo> getItemList() {
        return itemList;
    }

    public void setItemTypeList(List<TicketSummaryTypeItemInfo> itemTypeList) {
        this.itemTypeList = itemTypeList;
    }

    public List<TicketSummaryTypeItemInfo> getItemTypeList() {
        return itemTypeList;
    }
}
