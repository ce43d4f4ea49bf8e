/*
 * Describes one desk merge: the store, the main desk, the staff member with a registration id
 * string, and a list of DeskMergeListViewModel entries for the desks merged in. Each field is set
 * on its own, and nothing here relates the main desk id to the ids in the list.
 */
package cn.raldaro.lib.model.ViewModel.desk;

import java.io.Serializable;
import java.util.List;

public class DeskMergeResult implements Serializable {
	
	/**
	 * " 餐厅编号 " 
	 */
	private long storeId;
	
	/***
	 * " 桌台编号 " 
	 */			
	private long deskId;
	
	/***
	 * " 服务员编号 " 
	 */			
	private long staffId;
	
	/***
	 * " 服务员注册标识 " 
	 */			
	private String optRegistrationId;
	
	/***
	 * " 合并拼台桌台列表 " 
	 */			
	private List<DeskMergeListViewModel> mergeDeskList;

	
	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public long getDeskId() {
		return deskId;
	}

	public void setDeskId(long deskId) {
		this.deskId = deskId;
	}

	public void setStaffId(long staffId) {
		this.staffId = staffId;
	}
	
	public long getStaffId() {
		return staffId;
	}
	/**
	 * Null until setOptRegistrationId is called, unlike the long ids, which read 0.
	 */
	public String getOptRegistrationId() {
		return optRegistrationId;
	}
	
	public void setOptRegistrationId(String optRegistrationId) {
		this.optRegistrationId = optRegistrationId;
	}
	
	public List<DeskMergeListViewModel> getMergeDeskList() {
		return mergeDeskList;
	}
	
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getMergeDeskList.
	 */
	public void setMergeDeskList(List<DeskMergeListViewModel> mergeDeskList) {
		this.mergeDeskList = mergeDeskList;
	}
	

}
