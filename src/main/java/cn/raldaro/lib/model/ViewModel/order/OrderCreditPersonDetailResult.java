/*
 * Groups everything shown for one credit person's account into a single response object: person
 * records, their orders, the detail lines of those orders, the payment entries, a main order
 * number and a paid flag. It holds no logic. Each setter stores the caller's reference as given,
 * and each getter hands back that same reference, so changing a returned list changes this
 * object's contents. Every reference field starts as null, and creditPersonIsPay starts at 0,
 * until a setter is called.
 */
package cn.raldaro.lib.model.ViewModel.order;

import cn.raldaro.lib.model.bean.order.CreditPersonOrderDetailInfo;
import cn.raldaro.lib.model.bean.order.CreditPersonOrderInfo;
import cn.raldaro.lib.model.bean.order.CreditPersonOrderListInfo;
import cn.raldaro.lib.model.bean.order.OrderPayInfo;

import java.util.List;

public class OrderCreditPersonDetailResult {

    /**
     * 挂账人信息
     */
    private List<CreditPersonOrderInfo> personDetail;
    /**
     * 挂账人订单信息
     */
    private List<CreditPersonOrderListInfo> orderList;

    /**
     * 挂账人订单详情记录
     */
    private List<CreditPersonOrderDetailInfo> orderDetailList;
    /**
     * 挂账人付款流水
     */
    private List<OrderPayInfo> payList;

    /**
     * 挂账单主单号
     */
    private String mainOrderNo;

    /**
     * Held as a plain int rather than a boolean, so it can carry values other than 0 and 1; this
     * class neither checks nor interprets them.
     */
    private int creditPersonIsPay;

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }

    public int getCreditPersonIsPay() {
        return creditPersonIsPay;
    }

    public void setCreditPersonIsPay(int creditPersonIsPay) {
        this.creditPersonIsPay = creditPersonIsPay;
    }

    public void setPersonDetail(List<CreditPersonOrderInfo> personDetail) {
        this.personDetail = personDetail;
    }

    public List<CreditPersonOrderInfo> getPersonDetail() {
        return personDetail;
    }

    public List<CreditPersonOrderListInfo> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<CreditPersonOrderListInfo> orderList) {
        this.orderList = orderList;
    }

    public List<CreditPersonOrderDetailInfo> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(List<CreditPersonOrderDetailInfo> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setPayList(List<OrderPayInfo> payList) {
        this.payList = payList;
    }

    public List<OrderPayInfo> getPayList() {
        return payList;
    }
}
