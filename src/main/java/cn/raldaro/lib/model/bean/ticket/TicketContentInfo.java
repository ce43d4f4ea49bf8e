/*
 * Carries the order-level text printed in a ticket's body: people count, order time and number,
 * desk number, remark, total, orderPriceEd and retreatReason. Every value is a String, so numbers
 * and times arrive already formatted and come back exactly as set, with null for any field never
 * assigned.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketContentInfo implements Serializable {

	//人数
	private String peopleNo;
	private String orderTime;
	private String orderNo;
	private String deskNo;
	private String remarkText;
	private String totalPrice;
	/**
	 * orderPriceEd is a separate field from totalPrice, so setting one leaves the other unchanged.
	 */
	private String orderPriceEd;
	private String retreatReason;

	public void setPeopleNo(String peopleNo) {
		this.peopleNo = peopleNo;
	}
	public String getPeopleNo() {
		return peopleNo;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getOrderNo() {
		return orderNo;
	}

	public void setDeskNo(String deskNo) {
		this.deskNo = deskNo;
	}
	public String getDeskNo() {
		return deskNo;
	}

	public void setRemarkText(String remarkText) {
		this.remarkText = remarkText;
	}
	public String getRemarkText() {
		return remarkText;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getTotalPrice() {
		return totalPrice;
	}

	public String getOrderPriceEd() {
		return orderPriceEd;
	}

	public void setOrderPriceEd(String orderPriceEd) {
		this.orderPriceEd = orderPriceEd;
	}

	public String getRetreatReason() {
		return retreatReason;
	}

	public void setRetreatReason(String retreatReason) {
		this.retreatReason = retreatReason;
	}
}
