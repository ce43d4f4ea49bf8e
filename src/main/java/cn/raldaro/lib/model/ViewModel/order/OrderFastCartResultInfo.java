/*
 * Holds one quick-cart order: store and staff ids, batch id, order number, price, desk name,
 * terminal type, billing method with its auth code, remarks, a device id and the cart lines. It is
 * a plain holder in which setters overwrite and getters return the stored values. Nothing here
 * checks that orderPrice matches the cart lines. Numeric fields start at 0 and reference fields at
 * null.
 */
package cn.raldaro.lib.model.ViewModel.order;

import java.util.List;

public class OrderFastCartResultInfo {
    /**
     * 商户号
     */
    private long storeId;

    /**
     * 员工ID
     */
    private long staffId;

    /**
     * 流水唯一标识
     */
    private long payBatchUid;

    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 总金额
     */
    private double orderPrice;

    /**
     * 桌台名称
     */
    private String deskName;

    /**
     * 订单终端类型
     */
    private int orderSource;

    /**
     * 计费方式
     */
    private long payId;

    /**
     * Nothing links this code to payId, so either can be set without the other; it stays null
     * until setPayAuthCode is called.
     */
    private String payAuthCode;

    /**
     * 支付时备注
     */
    private String remarks;

    //极光设备ID
    private String optRegistrationId;

    /**
     * 购物车主要属性
     */
    private List<OrderCartDetailViewModel> orderCartDetailList;

    public void setOptRegistrationId(String optRegistrationId) {
        this.optRegistrationId = optRegistrationId;
    }

    public String getOptRegistrationId() {
        return optRegistrationId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getStaffId() {
        return staffId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    /**
     * orderSource is a bare int code, and this class accepts any value for it.
     */
    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public int getOrderSource() {
        return orderSource;
    }

    public long getPayId() {
        return payId;
    }

    public void setPayId(long payId) {
        this.payId = payId;
    }

    public String getPayAuthCode() {
        return payAuthCode;
    }

    public void setPayAuthCode(String payAuthCode) {
        this.payAuthCode = payAuthCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setPayBatchUid(long payBatchUid) {
        this.payBatchUid = payBatchUid;
    }

    public long getPayBatchUid() {
        return payBatchUid;
    }

    /**
     * Returns the list reference that was set, not a copy, so edits through it change this
     * object's cart lines; it is null until setOrderCartDetailList is called.
     */
    public List<OrderCartDetailViewModel> getOrderCartDetailList() {
        return orderCartDetailList;
    }

    public void setOrderCartDetailList(List<OrderCartDetailViewModel> orderCartDetailList) {
        this.orderCartDetailList = orderCartDetailList;
    }
}
