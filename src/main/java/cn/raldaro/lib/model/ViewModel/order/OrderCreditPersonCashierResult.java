/*
 * Groups one credit person record, that person's orders as CreditPersonOrderCashierInfo entries,
 * and a list of payments not yet made. The three fields are plain references, each null until set,
 * and nothing here totals the orders or payments.
 */
package cn.raldaro.lib.model.ViewModel.order;

import cn.raldaro.lib.model.bean.order.CreditPersonOrderCashierInfo;
import cn.raldaro.lib.model.bean.order.OrderPayInfo;
import cn.raldaro.lib.model.bean.store.StoreCreditPersonInfo;

import java.util.List;

public class OrderCreditPersonCashierResult {

	/**
	 * 挂账人信息
	 */
	private StoreCreditPersonInfo personDetail;

	/**
	 * 结账订单列表
	 */
	private List<CreditPersonOrderCashierInfo> orderList;

	/**
	 * 未付款信息
	 */
	private List<OrderPayInfo> noPayList;

	public void setPersonDetail(StoreCreditPersonInfo personDetail) {
		this.personDetail = personDetail;
	}

	public StoreCreditPersonInfo getPersonDetail() {
		return personDetail;
	}

	public List<CreditPersonOrderCashierInfo> getOrderList() {
		return orderList;
	}

	/**
	 * Keeps the caller's list reference; it is not copied.
	 */
	public void setOrderList(List<CreditPersonOrderCashierInfo> orderList) {
		this.orderList = orderList;
	}

	public List<OrderPayInfo> getNoPayList() {
		return noPayList;
	}

	public void setNoPayList(List<OrderPayInfo> noPayList) {
		this.noPayList = noPayList;
	}

}
