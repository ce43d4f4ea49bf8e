/*
 * Describes one dish line in an order cart: order number, dish class and dish, unit, list price
 * and order price, quantity, remark, and flags for price change, discount, free dish and wait
 * call. It also holds a taste string, a spec name, a parent dish id and a meals order number. Each
 * field has one plain getter and setter, and nothing is computed.
 */
package cn.raldaro.lib.model.ViewModel.order;

import java.io.Serializable;

public class OrderCartDetailViewModel implements Serializable{

	/**
	 * "订单编号"
	 */
	private String orderNo;
	
	/**
	 * "菜品类型编号"
	 */
	private long classId;
	
	/**
	 * "菜品编号"
	 */
	private long dishId;
	
	/**
	 * "菜品名称"
	 */
	private String dishName;
	
	/**
	 * "计量单位"
	 */
	private String unit;
	
	/**
	 * "单价"
	 */
	private double price;
	
	/**
	 * "下单价"
	 */
	private double orderPrice;
	
	/**
	 * "选择数量"
	 */
	private double selectNumber;
	
	/**
	 * "备注"
	 */
	private String remarks;
	
	/**
	 * "是否允许改价"
	 */
	private boolean isAllowedChangPrice;
	
	/**
	 * "是否允许折扣"
	 */
	private boolean isAllowDiscount;
	
	/**
	 * "是否是赠送菜"
	 */
	private boolean isFree;
	
	/**
	 * "是否是等叫菜"
	 */
	private boolean isWaitCall;
	
	/**
	 * "味型信息"
	 */
	private String tasteList;
	
	/**
	 * "规格名称"
	 */
	private String normsName;
	
	/**
	 * "父菜品编号"
	 */
	private long parentDishId;
	
	/**
	 * "套餐订单编号"
	 */
	private long mealsOrderNo;
	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public String getOrderNo(){
		return orderNo;
	}
		
	public void setClassId(long classId){
		this.classId = classId;
	}
	
	public long getClassId() {
		return classId;
	}

	public long getDishId() {
		return dishId;
	}

	public void setDishId(long dishId) {
		this.dishId = dishId;
	}

	public String getDishName() {
		return dishName;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}

	
	public String getUnit(){
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * OrderPrice is kept apart from price; neither is derived from the other here.
	 */
	public double getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	/**
	 * Double quantity, so fractional amounts such as 1.5 stay as given.
	 */
	public double getSelectNumber(){
		return selectNumber;
	}

	public void setSelectNumber(double selectNumber) {
		this.selectNumber = selectNumber;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Under JavaBeans naming this pair exposes the property allowedChangPrice; likewise
	 * isAllowDiscount and setAllowDiscount expose allowDiscount.
	 */
	public boolean isAllowedChangPrice(){
		return isAllowedChangPrice;
	}

	public void setAllowedChangPrice(boolean isAllowedChangPrice) {
		this.isAllowedChangPrice = isAllowedChangPrice;
	}

	public void setAllowDiscount(boolean isAllowDiscount){
		this.isAllowDiscount = isAllowDiscount;
	}
	
	public boolean isAllowDiscount(){
		return isAllowDiscount;
	}

	/**
	 * Both this flag and isWaitCall read false until set.
	 */
	public boolean isFree(){
		return isFree;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public boolean isWaitCall(){
		return isWaitCall;
	}

	public void setWaitCall(boolean isWaitCall) {
		this.isWaitCall = isWaitCall;
	}

	/**
	 * Despite its name, tasteList is a single String, not a collection; it is null until set.
	 */
	public String getTasteList() {
		return tasteList;
	}

	public void setTasteList(String tasteList) {
		this.tasteList = tasteList;
	}

	public String getNormsName() {
		return normsName;
	}

	public void setNormsName(String normsName) {
		this.normsName = normsName;
	}

	/**
	 * Reads 0 until setParentDishId is called.
	 */
	public long getParentDishId(){
		return parentDishId;
	}

	public void setParentDishId(long parentDishId) {
		this.parentDishId = parentDishId;
	}

	/**
	 * MealsOrderNo is a long, while orderNo is a String, so the two are not interchangeable.
	 */
	public long getMealsOrderNo() {
		return mealsOrderNo;
	}

	public void setMealsOrderNo(long mealsOrderNo) {
		this.mealsOrderNo = mealsOrderNo;
	}	

}
