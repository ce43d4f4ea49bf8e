/*
 * Wraps the list of per-printer TicketPrintInfo entries as one result object. The list is null
 * until set and is kept by reference.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;
import java.util.List;

public class TicketPrintListResult implements Serializable {

	private List<TicketPrintInfo> ticketList;

	public void setTicketList(List<TicketPrintInfo> ticketList) {
		this.ticketList = ticketList;
	}
	public List<TicketPrintInfo> getTicketList() {
		return ticketList;
	}

}
