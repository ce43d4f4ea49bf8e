/*
 * Combines one cancelled order record, its detail lines and the member record. All three are plain
 * references that the setters store as given and the getters return unchanged, each null until
 * set.
 */
package cn.raldaro.lib.model.ViewModel.order;

import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.model.bean.order.CancelOrderDetailInfo;
import cn.raldaro.lib.model.bean.order.CancelOrderInfo;

import java.util.List;

/**
 * 退菜详情结果视图模型
 * 
 *
 */
public class OrderCancelDetailResult {
	
	/**
	 * 退菜订单信息
	 */
	private CancelOrderInfo cancelOrderDetail;

	/**
	 * 退菜订单详细信息
	 */
	private List<CancelOrderDetailInfo> cancelOrderDetailList;
	
	/**
	 * 会员
	 */
	private MemberDetailInfo memberInfo;

	public CancelOrderInfo getCancelOrderDetail() {
		return cancelOrderDetail;
	}

	public List<CancelOrderDetailInfo> getCancelOrderDetailList() {
		return cancelOrderDetailList;
	}

	public MemberDetailInfo getMemberInfo() {
		return memberInfo;
	}

	public void setCancelOrderDetail(CancelOrderInfo cancelOrderDetail) {
		this.cancelOrderDetail = cancelOrderDetail;
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public void setCancelOrderDetailList(
			List<CancelOrderDetailInfo> cancelOrderDetailList) {
		this.cancelOrderDetailList = cancelOrderDetailList;
	}

	public void setMemberInfo(MemberDetailInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

	

}
