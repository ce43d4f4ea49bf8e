/*
 * Reports whether a payment operation succeeded, together with a list of payment records and one
 * further payment record.
 */
package cn.raldaro.lib.model.ViewModel.order;

import cn.raldaro.lib.model.bean.order.OrderPayInfo;

import java.util.List;

public class OrderPayResult {

    /**
     * 操作是否成功
     */
    private boolean isSuccess;

    private List<OrderPayInfo> payList;

    /**
     * Despite its name, this field holds a single OrderPayInfo, not a list; it is null until
     * setPayedList is called.
     */
    private OrderPayInfo payedList;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public List<OrderPayInfo> getPayList() {
        return payList;
    }

    public void setPayList(List<OrderPayInfo> payList) {
        this.payList = payList;
    }

    public OrderPayInfo getPayedList() {
        return payedList;
    }

    public void setPayedList(OrderPayInfo payedList) {
        this.payedList = payedList;
    }
}
