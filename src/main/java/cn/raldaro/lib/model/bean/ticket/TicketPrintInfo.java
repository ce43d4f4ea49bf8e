/*
 * Groups what one printer needs for a batch: its network address and port, ids, name, a spec code
 * and a font size, plus the ticket, desk and summary lists to print. All fields are plain stored
 * values with no validation. Numbers and ids start at 0, and the strings and lists start at null.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;
import java.util.List;

public class TicketPrintInfo implements Serializable {

	private String ip;	//网口打印机的Ip地址

	/**
	 * port is stored with no range check, so 0 or a value above 65535 is kept as given.
	 */
	private int port;	//网口打印机的端口号

	private long printId;
	private String printName;
	/**
	 * spec is an int code, stored and returned with no range check.
	 */
	private int spec;

	//打印的字体大小
	private int printFontSize;
	/**
	 * printBatchUId and storeId are longs, so ids above the int range are kept whole.
	 */
	private long printBatchUId;

	private long storeId;

	//单子列表
	private List<TicketInfo> ticketListContent;
	//餐桌列表
	private List<TicketDeskInfo> ticketDeskListContent;
	//统计数据列表
	private List<TicketSummaryInfo> summaryListContent;

	public long getPrintBatchUId() {
		return printBatchUId;
	}

	public void setPrintBatchUId(long printBatchUId) {
		this.printBatchUId = printBatchUId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public long getStoreId() {
		return storeId;
	}

	public long getPrintId() {
		return printId;
	}

	public void setPrintId(long printId) {
		this.printId = printId;
	}
	
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public String getPrintName() {
		return printName;
	}

	public void setPrintName(String printName) {
		this.printName = printName;
	}
	
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	public int getSpec() {
		return spec;
	}

	public void setSpec(int spec) {
		this.spec = spec;
	}

	public List<TicketInfo> getTicketListContent() {
		return ticketListContent;
	}

	public void setTicketListContent(List<TicketInfo> ticketListContent) {
		this.ticketListContent = ticketListContent;
	}

	public List<TicketDeskInfo> getTicketDeskListContent() {
		return ticketDeskListContent;
	}

	public void setTicketDeskListContent(List<TicketDeskInfo> ticketDeskListContent) {
		this.ticketDeskListContent = ticketDeskListContent;
	}

	public List<TicketSummaryInfo> getSummaryListContent() {
		return summaryListContent;
	}

	public void setSummaryListContent(List<TicketSummaryInfo> summaryListContent) {
		this.summaryListContent = summaryListContent;
	}

	public void setPrintFontSize(int printFontSize) {
		this.printFontSize = printFontSize;
	}

	public int getPrintFontSize() {
		return printFontSize;
	}
}
