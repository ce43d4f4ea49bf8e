/*
 * Holds the strings printed at the foot of a ticket: store phone and address, publicCode,
 * appletCode, and a closing text. All five are plain stored values with no checks, so each getter
 * returns null until its setter runs.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketFootNoteInfo implements Serializable {

	private String storeTel;
	private String storeAddress;
	private String publicCode;
	private String appletCode;
	/**
	 * This holds the closing text for one ticket. It is not linked in code to TicketConfigInfo's
	 * endThankingTxt or its flag.
	 */
	private String endThankingTxt;

	public void setStoreTel(String storeTel) {
		this.storeTel = storeTel;
	}
	public String getStoreTel() {
		return storeTel;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}
	public String getStoreAddress() {
		return storeAddress;
	}

	public void setPublicCode(String publicCode) {
		this.publicCode = publicCode;
	}
	public String getPublicCode() {
		return publicCode;
	}

	public void setAppletCode(String appletCode) {
		this.appletCode = appletCode;
	}
	public String getAppletCode() {
		return appletCode;
	}

	public String getEndThankingTxt() {
		return endThankingTxt;
	}

	public void setEndThankingTxt(String endThankingTxt) {
		this.endThankingTxt = endThankingTxt;
	}
}
