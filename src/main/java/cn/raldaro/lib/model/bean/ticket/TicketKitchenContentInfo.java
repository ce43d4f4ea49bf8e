/*
 * Carries the order text for a kitchen ticket's body: people count, order time and number, desk
 * number, remark, total and retreatReason. It matches TicketContentInfo field for field except
 * that it has no orderPriceEd. The two types share no code, so a change to one does not carry over
 * to the other.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketKitchenContentInfo implements Serializable {

	//人数
	private String peopleNo;
	private String orderTime;
	private String orderNo;
	private String deskNo;
	private String remarkText;
	private String totalPrice;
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

	public String getRetreatReason() {
		return retreatReason;
	}

	public void setRetreatReason(String retreatReason) {
		this.retreatReason = retreatReason;
	}
}
