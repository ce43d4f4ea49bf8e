/*
 * Carries the input for one repayment by a credit person: the store, the staff member, the credit
 * person, the orders being repaid, a batch id for the payment record and the total amount. Fields
 * are set by plain setters with no checks; the long ids and the amount default to 0 and the order
 * list to null.
 */
package cn.raldaro.lib.model.ViewModel.order;

import java.util.List;

public class OrderCreditPersonPayViewModel {
    /**
     * 挂账人还款支付传入数据
     * 商户号
     */
    private long storeId;
    /**
     * 员工编号
     */
    private long staffId;
    /**
     * 挂账人
     */
    private long creditPersonId;
    /**
     * 要还款订单
     */
    private List<Long> creditOrderId;
    /**
     * 流水唯一标识
     */
    private long payBatchUid;
    /**
     * 合计支付金额
     */
    private double totalPayPrice;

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

    public long getCreditPersonId() {
        return creditPersonId;
    }

    public void setCreditPersonId(long creditPersonId) {
        this.creditPersonId = creditPersonId;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes ids through it
     * changes what this object holds.
     */
    public List<Long> getCreditOrderId() {
        return creditOrderId;
    }

    public void setCreditOrderId(List<Long> creditOrderId) {
        this.creditOrderId = creditOrderId;
    }

    public long getPayBatchUid() {
        return payBatchUid;
    }

    public void setPayBatchUid(long payBatchUid) {
        this.payBatchUid = payBatchUid;
    }

    public double getTotalPayPrice() {
        return totalPayPrice;
    }

    public void setTotalPayPrice(double totalPayPrice) {
        this.totalPayPrice = totalPayPrice;
    }
}
