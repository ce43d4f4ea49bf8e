/*
 * Holds the values DeskOrderLinearLayout reads when it redraws: table id, type and name,
 * headcount, order number, staff and salesperson names, the sale-mode flag and the button
 * visibility flags, plus several ids and a phone number. It is a plain bean with one getter and
 * one setter per field and no checks. Implementing Serializable lets an instance go through Java
 * serialization, for example into a Bundle.
 */
package cn.raldaro.lib.view.food;

import java.io.Serializable;

/**
 * <p>描述: 订单桌台及人员自定义组件数据模型</p>
 */
public class OrderDeskViewModel implements Serializable {
    /** 桌台ID */
    private long deskId;
    /** 是否显示选择桌台 */
    private boolean isShowSelectDesk;
    /** 是否显示编辑桌台 */
    private boolean isShowEditDesk;
    /** 是否显示换桌 */
    private boolean isShowSwapDesk;
    /** 桌台名称 */
    private String deskName;
    /** 人数 */
    private int peopleNum;
    /** 操作人员ID */
    private long staffId;
    /** 销售员ID */
    private long salesManId;
    /** 销售员 */
    private String salesMan;
    /** 桌台类型名称 */
    private String deskTypeName;
    /** 订单号 */
    private String orderNo;
    /** 操作人员 */
    private String fullName;
    /** 手机号码 */
    private String mobile;
    /** 是否销售模式 */
    private boolean isSaleMode;
    /** 会员ID */
    private long memberId;

    /**
     * deskId decides the desk view's state: a value above zero means a chosen table, and zero, the
     * default for an unset long, means none.
     */
    public void setDeskId(long deskId) {
        this.deskId = deskId;
    }

    public long getDeskId() {
        return this.deskId;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public long getStaffId() {
        return staffId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public long getSalesManId() {
        return salesManId;
    }

    public void setSalesManId(long salesManId) {
        this.salesManId = salesManId;
    }

    public void setSalesMan(String salesMan) {
        this.salesMan = salesMan;
    }

    public String getSalesMan() { return this.salesMan; }

    public String getDeskTypeName() {
        return deskTypeName;
    }

    public void setDeskTypeName(String deskTypeName) {
        this.deskTypeName = deskTypeName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() { return this.orderNo; }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * When true, the desk view shows the marking row filled from getSalesMan; when false it hides
     * that row.
     */
    public boolean isSaleMode() {
        return isSaleMode;
    }

    public void setSaleMode(boolean saleMode) {
        isSaleMode = saleMode;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public boolean isShowSelectDesk() {
        return isShowSelectDesk;
    }

    public void setShowSelectDesk(boolean showSelectDesk) {
        isShowSelectDesk = showSelectDesk;
    }

    /**
     * Defaults to false, so unless set the desk view hides the edit button and, when no table is
     * chosen, the select button too.
     */
    public boolean isShowEditDesk() {
        return isShowEditDesk;
    }

    /**
     * Defaults to false, so the swap button stays hidden unless this is set, and it only matters
     * once deskId is above zero.
     */
    public boolean isShowSwapDesk() {
        return isShowSwapDesk;
    }

    public void setShowEditDesk(boolean showEditDesk) {
        isShowEditDesk = showEditDesk;
    }

    public void setShowSwapDesk(boolean showSwapDesk) {
        isShowSwapDesk = showSwapDesk;
    }
}
