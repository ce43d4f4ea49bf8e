/*
 * Groups three separate lists for desk display: desk classes, desk statuses and desks. The lists
 * are stored and returned as the same references. No code here links a desk to its class or
 * status, so callers must match entries themselves.
 */
package cn.raldaro.lib.model.ViewModel.desk;

import cn.raldaro.lib.model.bean.desk.DeskClassInfo;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.bean.desk.DeskStatusInfo;

import java.util.List;

/**
 * 
 * 桌台结果列表
 *  
 *
 */
public class DeskResultList {
	
	/***
	 * " 桌台类型信息 " 
	 */		
	private List<DeskClassInfo> deskClassList;
	
	/***
	 * " 桌台状态信息 " 
	 */			
	private List<DeskStatusInfo> deskStatusList;
	
	/**
	 * 桌台信息
	 */
	private List<DeskInfo> deskList;

	/**
	 * Returns null until setDeskClassList is called, and likewise for the other two lists.
	 */
	public List<DeskClassInfo> getDeskClassList() {
		return deskClassList;
	}

	public void setDeskClassList(List<DeskClassInfo> deskClassList) {
		this.deskClassList = deskClassList;
	}

	public List<DeskStatusInfo> getDeskStatusList() {
		return deskStatusList;
	}

	public void setDeskStatusList(List<DeskStatusInfo> deskStatusList) {
		this.deskStatusList = deskStatusList;
	}

	public List<DeskInfo> getDeskList() {
		return deskList;
	}

	/**
	 * Stores the given reference, so the caller and this object share the same list.
	 */
	public void setDeskList(List<DeskInfo> deskList) {
		this.deskList = deskList;
	}

	

}
