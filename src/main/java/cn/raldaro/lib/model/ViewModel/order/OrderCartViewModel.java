/*
 * Holds the header of an order cart: order number, desk and desk type, staff id, head count,
 * member mobile and id, remarks, sales man id and store id. Each field is read and written through
 * its own accessor, with no validation or cross-field logic. Ids read 0 and strings read null
 * until set.
 */
package cn.raldaro.lib.model.ViewModel.order;

import java.io.Serializable;

/**
 * 购物车中的基本信息
 * 
 *
 */
public class OrderCartViewModel implements Serializable {
	
	/**
	 * 订单编号
	 */
	private String orderNo;
	
	/**
	 * 桌台编号
	 */
	private long deskId;
	
	/**
	 * 桌台名称
	 */
	private String deskName;
	
	/***
	 * 服务编号
	 */
	private long staffId;
	
	/***
	 * 人数
	 */
	private int peopleNum;

	/**
	 * 会员手机号
	 */
	private String mobile;

	/**
	 * 会员编号
	 */
	private long memberId;
	
	/**
	 * 桌台类型编号
	 */
	private long deskTypeId;
	
	/**
	 * 桌台类型名称
	 */
	private String deskTypeName;
	
	/**
	 * 备注
	 */
	private String remarks;
	
	/**
	 * 服务编号
	 */
	private long salesManId;
	
	/**
	 * " 餐厅编号 " 
	 */
	private long storeId;
	
	public long getStoreId() {
		return storeId;
	}
	
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}
	

	/**
	 * StaffId and salesManId are separate fields; setting one leaves the other unchanged.
	 */
	public long getStaffId() {
		return staffId;
	}

	public void setStaffId(long staffId) {
		this.staffId = staffId;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	/**
	 * Mobile and memberId are independent here; neither is looked up from the other.
	 */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public long getSalesManId() {
		return salesManId;
	}

	public void setSalesManId(long salesManId) {
		this.salesManId = salesManId;
	}

	public void setDeskTypeId(long deskTypeId){
		this.deskTypeId = deskTypeId;
	}
	
	public long getDeskTypeId(){
		return deskTypeId;
	}
	
	public String getDeskTypeName(){
		return deskTypeName;
	}

	public void setDeskTypeName(String deskTypeName) {
		this.deskTypeName = deskTypeName;
	}
	
	public void setDeskId(long deskId){
		this.deskId = deskId;
	}
	
	public long getDeskId(){
		return deskId;
	}
	
	public String getDeskName() {
		return deskName;
	}

	public void setDeskName(String deskName) {
		this.deskName = deskName;
	}

	public void setOrderNo(String orderNo)
	{
		this.orderNo = orderNo;
	}
	
	public String getOrderNo(){
		return orderNo;
	}
	
	/**
	 * Int head count stored as given, with no range check.
	 */
	public int getPeopleNum(){
		return peopleNum;
	}
	
	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
