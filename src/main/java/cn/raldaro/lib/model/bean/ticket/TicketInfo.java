/*
 * Describes one ticket to print: identifiers and print settings, the store name and total, and the
 * sections that make up its body. Sections are other bean types held by reference. Top, content,
 * take-out, queue and footnote are single objects; common rows, foods, recharge, discounts,
 * payments and member balances are lists. Setters keep the passed object or list itself, so later
 * changes by the caller show through the getters. Any section never set is null, not empty.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;
import java.util.List;

public class TicketInfo implements Serializable {

	/**
	 * printDetailUId is a long and starts at 0 on a new instance.
	 */
	private long printDetailUId;
	private int type;
	private String printName;
	/**
	 * printTimes is a plain int with no check, so 0 or a negative value is stored as given.
	 */
	private int printTimes;
	private String ticketName;
	private String storeName;
	/**
	 * totalOrderPrice is a String, so the amount is stored already formatted and is never computed
	 * here from foodList or payList.
	 */
	private String totalOrderPrice;
	private TicketTopInfo ticketTop;
	private List<TicketCommonInfo> ticketCommon;
	private TicketContentInfo content;
	private List<FoodsBean> foodList;
	private TicketTakeOutInfo takeOutContent;
	private List<TicketRechargeInfo> rechargeContent;

	/**
	 * This field's name starts with a capital letter, unlike the others, but its accessors are
	 * still getQueueContent and setQueueContent.
	 */
	private TicketQueueContentInfo QueueContent;

	private List<TicketDiscountDetailInfo> discountList;

	private List<TicketPayInfo> payList;

	private List<TicketMemberBalanceInfo> memberBalance;

	private TicketFootNoteInfo footnote;

	public long getPrintDetailUId() {
		return printDetailUId;
	}

	public void setPrintDetailUId(long printDetailUId) {
		this.printDetailUId = printDetailUId;
	}

	public String getPrintName() {
		return printName;
	}

	public void setPrintName(String printName) {
		this.printName = printName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPrintTimes() {
		return printTimes;
	}

	public void setPrintTimes(int printTimes) {
		this.printTimes = printTimes;
	}

	public String getTicketName() {
		return ticketName;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getStoreName() {
		return storeName;
	}

	public String getTotalOrderPrice() {
		return totalOrderPrice;
	}

	public void setTotalOrderPrice(String totalOrderPrice) {
		this.totalOrderPrice = totalOrderPrice;
	}

	public TicketTopInfo getTicketTop() {
		return ticketTop;
	}

	public void setTicketTop(TicketTopInfo ticketTop) {
		this.ticketTop = ticketTop;
	}

	public void setTicketCommon(List<TicketCommonInfo> ticketCommon) {
		this.ticketCommon = ticketCommon;
	}
	public List<TicketCommonInfo> getTicketCommon() {
		return ticketCommon;
	}

	public TicketContentInfo getContent() {
		return content;
	}

	public void setContent(TicketContentInfo content) {
		this.content = content;
	}

	public List<FoodsBean> getFoodList() {
		return foodList;
	}

	public void setFoodList(List<FoodsBean> foodList) {
		this.foodList = foodList;
	}

	public TicketTakeOutInfo getTakeOutContent() {
		return takeOutContent;
	}

	public void setTakeOutContent(TicketTakeOutInfo takeOutContent) {
		this.takeOutContent = takeOutContent;
	}

	public List<TicketRechargeInfo> getRechargeContent() {
		return rechargeContent;
	}

	public void setRechargeContent(List<TicketRechargeInfo> rechargeContent) {
		this.rechargeContent = rechargeContent;
	}

	public TicketQueueContentInfo getQueueContent() {
		return QueueContent;
	}

	/**
	 * The parameter queueContent differs from the field QueueContent only in case, so this
	 * assignment without "this." still writes the field.
	 */
	public void setQueueContent(TicketQueueContentInfo queueContent) {
		QueueContent = queueContent;
	}

	public List<TicketDiscountDetailInfo> getDiscountList() {
		return discountList;
	}

	public void setDiscountList(List<TicketDiscountDetailInfo> discountList) {
		this.discountList = discountList;
	}

	public List<TicketPayInfo> getPayList() {
		return payList;
	}

	public void setPayList(List<TicketPayInfo> payList) {
		this.payList = payList;
	}

	public void setMemberBalance(List<TicketMemberBalanceInfo> memberBalance) {
		this.memberBalance = memberBalance;
	}
	public List<TicketMemberBalanceInfo> getMemberBalance() {
		return memberBalance;
	}

	public TicketFootNoteInfo getFootnote() {
		return footnote;
	}

	public void setFootnote(TicketFootNoteInfo footnote) {
		this.footnote = footnote;
	}
}
