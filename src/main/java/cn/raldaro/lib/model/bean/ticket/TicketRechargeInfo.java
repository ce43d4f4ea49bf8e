/*
 * Holds one name and value pair for the recharge section that TicketInfo keeps in its
 * rechargeContent list. Both are Strings returned as stored, and both are null until set.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketRechargeInfo implements Serializable {

	private String rechargeItemName;
	private String rechargeItemValue;
	
	public String getRechargeItemName() {
		return rechargeItemName;
	}
	
	public void setRechargeItemName(String rechargeItemName) {
		this.rechargeItemName = rechargeItemName;
	}
	
	public void setRechargeItemValue(String rechargeItemValue) {
		this.rechargeItemValue = rechargeItemValue;
	}
	public String getRechargeItemValue() {
		return rechargeItemValue;
	}
}
