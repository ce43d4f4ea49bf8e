/*
 * Holds one row of the cashier list: batch and order numbers, points, paid amount, the portions
 * open to discount and to cash coupons, a refund flag, table, order amount, pay time and staff id.
 * Setters store values unchanged, and no amount is derived from another.
 */
package cn.raldaro.lib.model.bean.order;

/**
 *
 * @Description: (收银柜台列表对象)
 */

public class OrderCashierInfo {
    private String mainOrderNo;
    private String orderNo;
    private double saleScore;
    private double orderPricePayed;
    private double allowedDiscountPrice;
    private double allowedCashCouponPrice;
    private int isAllwedRefund;
    private String deskName;
    private double orderPrice;
    private String payTime;
    /**
     * 员工编号
     */
    private long staffId;

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public long getStaffId() {
        return staffId;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setSaleScore(double saleScore) {
        this.saleScore = saleScore;
    }

    public double getSaleScore() {
        return saleScore;
    }

    public double getOrderPricePayed() {
        return orderPricePayed;
    }

    public void setOrderPricePayed(double orderPricePayed) {
        this.orderPricePayed = orderPricePayed;
    }

    /**
     * allowedDiscountPrice and allowedCashCouponPrice are separate doubles. Nothing here checks
     * that either stays within orderPrice.
     */
    public double getAllowedDiscountPrice() {
        return allowedDiscountPrice;
    }

    public void setAllowedDiscountPrice(double allowedDiscountPrice) {
        this.allowedDiscountPrice = allowedDiscountPrice;
    }

    public double getAllowedCashCouponPrice() {
        return allowedCashCouponPrice;
    }

    public void setAllowedCashCouponPrice(double allowedCashCouponPrice) {
        this.allowedCashCouponPrice = allowedCashCouponPrice;
    }

    /**
     * The refund flag is an int, not a boolean, and reads 0 until set. The accessor names keep the
     * field's spelling, isAllwedRefund.
     */
    public int getIsAllwedRefund() {
        return isAllwedRefund;
    }

    public void setIsAllwedRefund(int isAllwedRefund) {
        this.isAllwedRefund = isAllwedRefund;
    }

    /**
     * payTime is raw text with no format check, and it is null until set.
     */
    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayTime() {
        return payTime;
    }
}
