/*
 * Bundles one deposit order record with the list of its product records into a single result. Both
 * fields are plain references: the setters store what they are given and the getters hand back the
 * same objects, with no copying or checks.
 */
package cn.raldaro.lib.model.ViewModel.deposit;

import cn.raldaro.lib.model.bean.deposit.DepositInfo;
import cn.raldaro.lib.model.bean.deposit.DepositProductInfo;

import java.util.List;

/**
 * 
 * 寄存结果视图模型
 * 
 *
 */
public class DepositResult {	
	/**
	 * 寄存订单信息
	 */
	private DepositInfo depositInfo;
	/**
	 * 寄存订单菜品信息
	 */
	private List<DepositProductInfo> productList;
	/**
	 * Returns null until setDepositInfo has been called.
	 */
	public DepositInfo getDepositInfo() {
		return depositInfo;
	}
	public List<DepositProductInfo> getProductList() {
		return productList;
	}
	public void setDepositInfo(DepositInfo depositInfo) {
		this.depositInfo = depositInfo;
	}
	public void setProductList(List<DepositProductInfo> productList) {
		this.productList = productList;
	}

}
