/*
 * Describes one selected dish variant: quantity, taste name, spec name and id, the price used for
 * the order, and a remark. Quantity and price are doubles, and every field is read and written as
 * stored, with nothing computed from the others.
 */
package cn.raldaro.lib.model.ViewModel.dish;

/***
 * 
 * 已选菜品sku 
 *
 */
public class DishSukViewModel {

	/**
	 * 数量
	 */
	private double selNumber;
	
	/**
	 * 味型
	 */
	private String tasteName;
	
	/**
	 * 规格名称
	 */
	private String normsName;
	
	/**
	 * 规格编号
	 */
	private long normsId;
	
	/**
	 * 下单价
	 */
	private double orderPrice;
	
	/***
	 * 备注
	 */
	private String remarksName;

	public double getSelNumber() {
		return selNumber;
	}

	/**
	 * Double, so fractional quantities such as 0.5 are kept exactly as given.
	 */
	public void setSelNumber(double selNumber) {
		this.selNumber = selNumber;
	}

	public String getTasteName() {
		return tasteName;
	}

	public void setTasteName(String tasteName) {
		this.tasteName = tasteName;
	}

	public void setNormsName(String normsName) {
		this.normsName = normsName;
	}

	public String getNormsName() {
		return normsName;
	}

	/**
	 * The spec id and normsName are set separately and are not checked against each other.
	 */
	public void setNormsId(long normsId) {
		this.normsId = normsId;
	}

	public long getNormsId() {
		return normsId;
	}
	
	/**
	 * Stored without rounding; a value such as 12.5 comes back from getOrderPrice unchanged.
	 */
	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public double getOrderPrice() {
		return orderPrice;
	}

	public String getRemarksName() {
		return remarksName;
	}

	public void setRemarksName(String remarksName) {
		this.remarksName = remarksName;
	}
	
	
	
}
