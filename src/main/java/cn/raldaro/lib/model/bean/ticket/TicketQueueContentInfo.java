/*
 * Holds the text for a queue ticket: queue number, waiting count, time, queue type name and
 * mobile. Each is a String stored as given, and every getter returns null until its setter runs.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketQueueContentInfo implements Serializable {

	private String queueNo;
	/**
	 * queueWaitNum is kept as text, so a caller that needs arithmetic must parse it first.
	 */
	private String queueWaitNum;
	private String queueTime;
	private String queueTypeName;
	private String mobile;

	public String getQueueNo() {
		return queueNo;
	}
	
	public void setQueueNo(String queueNo) {
		this.queueNo = queueNo;
	}
	
	public String getQueueWaitNum() {
		return queueWaitNum;
	}
	
	public void setQueueWaitNum(String queueWaitNum) {
		this.queueWaitNum = queueWaitNum;
	}
	
	public String getQueueTime() {
		return queueTime;
	}
	
	public void setQueueTime(String queueTime) {
		this.queueTime = queueTime;
	}
	
	public String getQueueTypeName() {
		return queueTypeName;
	}
	
	public void setQueueTypeName(String queueTypeName) {
		this.queueTypeName = queueTypeName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMobile() {
		return mobile;
	}
}
