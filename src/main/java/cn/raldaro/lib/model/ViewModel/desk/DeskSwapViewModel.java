/*
 * Carries the current desk's id, type id, name and type name, a second desk id in newDeskId, and
 * an order number. All fields are independent, with plain accessors and no checks that the two
 * desk ids differ.
 */
package cn.raldaro.lib.model.ViewModel.desk;

import java.io.Serializable;

public class DeskSwapViewModel implements Serializable{

	/***
	 * " 桌台编号 " 
	 */			
	private long deskId;
	
	/**
	 * 桌台类型
	 */
	private long deskTypeId;
	
	/**
	 * 桌台名称
	 */
	private String deskName;
	
	/**
	 * 桌台类型名称
	 */
	private String deskTypeName;
	
	/**
	 * Second desk id, kept apart from deskId; reads 0 until setNewDeskId is called.
	 */
	private long newDeskId;
	
	/**
	 * Order number held as a String, null until set.
	 */
	private String orderNo;
	
	
	public long getDeskId() {
		return deskId;
	}

	public void setDeskId(long deskId) {
		this.deskId = deskId;
	}

	public long getDeskTypeId() {
		return deskTypeId;
	}

	public void setDeskTypeId(long deskTypeId) {
		this.deskTypeId = deskTypeId;
	}

	public String getDeskName() {
		return deskName;
	}

	public void setDeskName(String deskName) {
		this.deskName = deskName;
	}

	public String getDeskTypeName() {
		return deskTypeName;
	}

	public void setDeskTypeName(String deskTypeName) {
		this.deskTypeName = deskTypeName;
	}

	public long getNewDeskId() {
		return newDeskId;
	}

	/**
	 * Stored as given; no check against deskId is made here.
	 */
	public void setNewDeskId(long newDeskId) {
		this.newDeskId = newDeskId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	

}
