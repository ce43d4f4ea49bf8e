/*
 * Write-only serving update holding an order id and an int served flag.
 */
package cn.raldaro.lib.model.bean.order;

public class OrderDetailListServingInfo {
    private long orderId;
    private int isServed; //1已上菜

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setIsServed(int isServed) {
        this.isServed = isServed;
    }
}
