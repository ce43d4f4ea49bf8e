/*
 * Describes one kitchen ticket: printer name, type, print count, ticket and store names, a
 * formatted total, and its top section, body content and food list. It mirrors the header fields
 * of TicketInfo but uses the kitchen variants of the section types. It has no footnote, payment,
 * discount or queue sections.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;
import java.util.List;

public class TicketKitchenInfo implements Serializable {

	private String printName;
	private int type;
	private int printTimes;
	private String ticketName;
	private String storeName;
	private String totalOrderPrice;
	/**
	 * ticketTop and content are the kitchen types, so a TicketTopInfo or TicketContentInfo from
	 * TicketInfo cannot be assigned here.
	 */
	private TicketKitchenTopInfo ticketTop;
	private TicketKitchenContentInfo content;
	/**
	 * foodList holds KitchenFoodsBean rather than FoodsBean. It is null until set, and setFoodList
	 * keeps the caller's list object itself.
	 */
	private List<KitchenFoodsBean> foodList;

	public String getPrintName() {
		return printName;
	}

	public void setPrintName(String printName) {
		this.printName = printName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPrintTimes() {
		return printTimes;
	}

	public void setPrintTimes(int printTimes) {
		this.printTimes = printTimes;
	}

	public String getTicketName() {
		return ticketName;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getStoreName() {
		return storeName;
	}

	public String getTotalOrderPrice() {
		return totalOrderPrice;
	}

	public void setTotalOrderPrice(String totalOrderPrice) {
		this.totalOrderPrice = totalOrderPrice;
	}

	public TicketKitchenTopInfo getTicketTop() {
		return ticketTop;
	}

	public void setTicketTop(TicketKitchenTopInfo ticketTop) {
		this.ticketTop = ticketTop;
	}

	public TicketKitchenContentInfo getContent() {
		return content;
	}

	public void setContent(TicketKitchenContentInfo content) {
		this.content = content;
	}

	public List<KitchenFoodsBean> getFoodList() {
		return foodList;
	}

	public void setFoodList(List<KitchenFoodsBean> foodList) {
		this.foodList = foodList;
	}
}
