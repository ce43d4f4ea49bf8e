/*
 * Carries one payment request for a main order: who pays (store, staff, member), which order, the
 * billing method with its code, a total amount and the individual payment entries. It is a plain
 * holder with no checks. Nothing here requires totalPayPrice to equal the sum of the entries in
 * payList, so any such rule must be kept by the code that fills it. The longs and the double start
 * at 0 and references at null.
 */
package cn.raldaro.lib.model.ViewModel.order;

import cn.raldaro.lib.model.bean.order.OrderPayInfo;

import java.util.List;

public class OrderPayViewModel {

    /**
     * 商户号
     */
    private long storeId;

    /**
     * 员工ID
     */
    private long staffId;

    /**
     * 会员ID
     */
    private long memberId;

    /**
     * 主单号
     */
    private String mainOrderNo;

    /**
     *  计费方式
     */
    private long payId;

    /**
     *  支付码
     */
    private String payAuthCode;

    /**
     * 合计支付金额
     */
    private double totalPayPrice;

    /**
     *
     * <b>功能:</b>支付DTO<br>
     *
     */
    private List<OrderPayInfo> payList;

    //极光设备ID
    private String optRegistrationId;

    public String getOptRegistrationId() {
        return optRegistrationId;
    }

    public void setOptRegistrationId(String optRegistrationId) {
        this.optRegistrationId = optRegistrationId;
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

    /**
     * memberId is a primitive long, so a request that never sets a member carries 0 rather than
     * null.
     */
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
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

    public double getTotalPayPrice() {
        return totalPayPrice;
    }

    public void setTotalPayPrice(double totalPayPrice) {
        this.totalPayPrice = totalPayPrice;
    }

    /**
     * Returns the stored list itself, so adding entries through it changes this request.
     */
    public List<OrderPayInfo> getPayList() {
        return payList;
    }

    public void setPayList(List<OrderPayInfo> payList) {
        this.payList = payList;
    }
}
