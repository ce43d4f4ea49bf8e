/*
 * Describes one payment line: a name and a formatted amount, plus optional cash items and credit
 * person details. Each value is stored by reference as given and is null until set.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;
import java.util.List;

public class TicketPayInfo implements Serializable {

	private String paymentName;
	/**
	 * paymentPrice is a String stored as given. Nothing here compares it with the prices in
	 * cashInfo.
	 */
	private String paymentPrice;
	//现金支付信息
	private List<TicketPayCashInfo> cashInfo;
	//赊账人信息
	private TicketCreditPersonInfo creditPersonInfo;

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}
	public String getPaymentName() {
		return paymentName;
	}
	
	public void setPaymentPrice(String paymentPrice) {
		this.paymentPrice = paymentPrice;
	}
	public String getPaymentPrice() {
		return paymentPrice;
	}

	public void setCashInfo(List<TicketPayCashInfo> cashInfo) {
		this.cashInfo = cashInfo;
	}
	public List<TicketPayCashInfo> getCashInfo() {
		return cashInfo;
	}

	public TicketCreditPersonInfo getCreditPersonInfo() {
		return creditPersonInfo;
	}

	public void setCreditPersonInfo(TicketCreditPersonInfo creditPersonInfo) {
		this.creditPersonInfo = creditPersonInfo;
	}
}
