/*
 * Gathers the values for opening a desk: desk id, name and type, head count, sales man id, and an
 * order number, member mobile and member id. Each field has a plain getter and setter with no
 * validation. Longs and the int read 0 and strings read null until set.
 */
package cn.raldaro.lib.model.ViewModel.desk;

import java.io.Serializable;

public class DeskOpenViewModel implements Serializable {

	/***
	 * " 桌台编号 " 
	 */			
	private long deskId;
	
	/***
	 * " 桌台名称 " 
	 */		
	private String deskName;
	
	/***
	 * " 人数 " 
	 */			
	private int peopleNum;
	
	/***
	 * " 服务员编号 " 
	 */			
	private long salesManId;
	
	/***
	 * " 桌台类型名称 " 
	 */			
	private String deskTypeName;
	
	/**
	 * "桌台类型编号"
	 */
	private long deskTypeId;
	
	/**
	 * "订单编号"
	 */
	private String orderNo;
	
	/**
	 * "会员手机号"
	 */
	private String mobile;

	/**
	 * "会员编号"
	 */
	private long memberId;
	

	public long getDeskTypeId() {
		return deskTypeId;
	}

	public void setDeskTypeId(long deskTypeId) {
		this.deskTypeId = deskTypeId;
	}

	public void setDeskId(long deskId) {
		this.deskId = deskId;
	}
 
		
	/**
	 * Returns the raw id; 0 means setDeskId has not been called.
	 */
	public long getDeskId()
	{
		return deskId;
	}
		 
	public String getDeskName() {
		return deskName;
	}

	public void setDeskName(String deskName) {
		this.deskName = deskName;
	}

	/**
	 * No range check is made here, so zero or negative head counts are stored as given.
	 */
	public int getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}

	public long getSalesManId(){
		return salesManId;
	}

	public void setSalesManId(long salesManId) {
		this.salesManId = salesManId;
	}


	public String getDeskTypeName() {
		return deskTypeName;
	}


	public void setDeskTypeName(String deskTypeName) {
		this.deskTypeName = deskTypeName;
	}


	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}


	public String getOrderNo() {
		return orderNo;
	}


	/**
	 * Mobile and memberId are independent; setting one neither fills nor clears the other.
	 */
	public String getMobile() {
		return mobile;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public long getMemberId() {
		return memberId;
	}


	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

}
