/*
 * Assembles the data for a bill: one OrderCashierInfo for the bill itself, a list of
 * OrderCashierInfo orders, a list of order detail lines, the member record and a list of payments
 * already made. The single billDetail and the billOrderList share a type but are held apart, so
 * setting one does not affect the other. Every list is stored and returned by reference.
 */
package cn.raldaro.lib.model.ViewModel.order;

import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderCashierInfo;
import cn.raldaro.lib.model.bean.order.OrderDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderPayInfo;

import java.util.List;

/**
 * 结账结果视图模型
 * 
 *
 */
public class OrderBillResult {

	/**
	 * 结账订单信息
	 */
	private OrderCashierInfo billDetail;

	/**
	 * 结账订单列表
	 */
	private List<OrderCashierInfo> billOrderList;

	/**
	 * 结账订单详细信息
	 */
	private List<OrderDetailInfo> billDetailList;
	
	/**
	 * 会员
	 */
	private MemberDetailInfo memberInfo;
	
	/**
	 * 已付款信息
	 */
	private List<OrderPayInfo> payList;

	/**
	 * Null until setBillDetail is called; it is not taken from billOrderList.
	 */
	public OrderCashierInfo getBillDetail() {
		return billDetail;
	}

	public void setBillDetail(OrderCashierInfo billDetail) {
		this.billDetail = billDetail;
	}

	public List<OrderCashierInfo> getBillOrderList() {
		return billOrderList;
	}

	public void setBillOrderList(List<OrderCashierInfo> billOrderList) {
		this.billOrderList = billOrderList;
	}

	public List<OrderDetailInfo> getBillDetailList() {
		return billDetailList;
	}

	public void setBillDetailList(List<OrderDetailInfo> billDetailList) {
		this.billDetailList = billDetailList;
	}

	/**
	 * Null when no member has been set.
	 */
	public MemberDetailInfo getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberDetailInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

	/**
	 * Keeps the caller's list, so later additions to it are visible through getPayList.
	 */
	public void setPayList(List<OrderPayInfo> payList) {
		this.payList = payList;
	}

	public List<OrderPayInfo> getPayList() {
		return payList;
	}
}
