/*
 * Holds the name and price of one cash item. There are only getters, so both fields stay null
 * unless something writes the fields directly, such as deserialization.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

/**
 * 现金项
 */
public class TicketPayCashInfo implements Serializable {

	private String cashName;
	private String cashPrice;

	public String getCashName() {
		return cashName;
	}
	public String getCashPrice() {
		return cashPrice;
	}
}
