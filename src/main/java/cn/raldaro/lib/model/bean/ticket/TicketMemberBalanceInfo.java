/*
 * Wraps a single list of TicketCommonInfo rows for a member balance block. The list is null until
 * setMemberInfo stores one.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;
import java.util.List;

public class TicketMemberBalanceInfo implements Serializable {
	
	private List<TicketCommonInfo> memberInfo;

	public List<TicketCommonInfo> getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(List<TicketCommonInfo> memberInfo) {
		this.memberInfo = memberInfo;
	}
}
