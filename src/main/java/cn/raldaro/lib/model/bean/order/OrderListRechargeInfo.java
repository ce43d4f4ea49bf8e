/*
 * Read-only row of a recharge order list: order number, member name, price, bonus amount and time
 * as strings, plus an int payment flag.
 */
package cn.raldaro.lib.model.bean.order;

public class OrderListRechargeInfo {
    private String orderNo;
    private String memberName;
    private String orderPrice;
    private String orderSendPrice; //赠送金额
    private String inTime;
    /**
     * An int flag; its values are not defined in this class.
     */
    private int isPay;

    public String getOrderNo() {
        return orderNo;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOrderSendPrice() {
        return orderSendPrice;
    }

    public String getInTime() {
        return inTime;
    }

    public int getIsPay() {
        return isPay;
    }
}
