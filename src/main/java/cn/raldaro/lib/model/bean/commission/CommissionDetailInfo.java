/*
 * Holds one commission detail line: an order number, a time string, a dish name and three double
 * amounts for price, quantity and commission. Nothing here relates the three numbers, so the
 * commission value is whatever its setter received.
 */
package cn.raldaro.lib.model.bean.commission;

public class CommissionDetailInfo {

    private String orderNo;
    private String inTime;
    private String dishName;
    /**
     * These amounts are binary doubles, so for example 0.1 + 0.2 gives 0.30000000000000004, and
     * sums built from them show that drift unless rounded.
     */
    private double orderPrice;
    private double selNumber;
    private double commissionPrice;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public double getSelNumber() {
        return selNumber;
    }

    public void setSelNumber(double selNumber) {
        this.selNumber = selNumber;
    }

    public double getCommissionPrice() {
        return commissionPrice;
    }

    public void setCommissionPrice(double commissionPrice) {
        this.commissionPrice = commissionPrice;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getInTime() {
        return inTime;
    }
}
