/*
 * Read-only order row listing the order number, price, entry and payment times, and the number of
 * payments recorded.
 */
package cn.raldaro.lib.model.bean.order;

public class OrderListRepeatPayInfo {
    private String orderNo;
    private String orderPrice;
    private String inTime;
    private String payTime;
    private int payNum; //支付次数

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getInTime() {
        return inTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public int getPayNum() {
        return payNum;
    }
}
