/*
 * Collects the data for a cashier view: a list of OrderCashierInfo orders plus one
 * OrderCashierInfo held apart, the member record, and two OrderPayInfo lists, one for payments
 * made and one for payments not yet made. All values are stored and returned by reference, and
 * nothing here moves entries between the two payment lists.
 */
package cn.raldaro.lib.model.ViewModel.order;

import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderCashierInfo;
import cn.raldaro.lib.model.bean.order.OrderPayInfo;

import java.util.List;

public class OrderCashierResult {

	/**
	 * 结账订单
	 */
	private List<OrderCashierInfo> cashierDetailList;

	/**
	 * 结账订单信息
	 */
	private OrderCashierInfo cashierDetail;

	
	/**
	 * 会员
	 */
	private MemberDetailInfo memberInfo;
	
	/**
	 * 已付款信息
	 */
	private List<OrderPayInfo> payList;	
	
	/**
	 * 未付款信息
	 */
	private List<OrderPayInfo> noPayList;
	
	public List<OrderCashierInfo> getCashierDetailList() {
		return cashierDetailList;
	}

	public void setCashierDetailList(List<OrderCashierInfo> cashierDetailList) {
		this.cashierDetailList = cashierDetailList;
	}

	/**
	 * Null until setCashierDetail is called; it is not taken from cashierDetailList.
	 */
	public OrderCashierInfo getCashierDetail() {
		return cashierDetail;
	}

	public void setCashierDetail(OrderCashierInfo cashierDetail) {
		this.cashierDetail = cashierDetail;
	}

	public MemberDetailInfo getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberDetailInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

	/**
	 * PayList and noPayList share an element type, so the setter called decides which group an
	 * entry belongs to.
	 */
	public void setPayList(List<OrderPayInfo> payList) {
		this.payList = payList;
	}

	public List<OrderPayInfo> getPayList() {
		return payList;
	}

	public List<OrderPayInfo> getNoPayList() {
		return noPayList;
	}

	public void setNoPayList(List<OrderPayInfo> noPayList) {
		this.noPayList = noPayList;
	}
}
