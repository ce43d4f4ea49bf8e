/*
 * Carries one desk id as an entry of DeskMergeResult's merge desk list; the id reads 0 until set.
 */
package cn.raldaro.lib.model.ViewModel.desk;

import java.io.Serializable;

public class DeskMergeListViewModel implements Serializable {

	/***
	 * " 桌台编号 " 
	 */			
	 private long deskId;
	
	public long getDeskId() {
		return deskId;
	}

	public void setDeskId(long deskId) {
		this.deskId = deskId;
	}
	 

}
