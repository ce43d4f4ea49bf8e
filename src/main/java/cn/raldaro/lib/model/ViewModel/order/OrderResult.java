/*
 * Collects one order for display: the order header, two lists of detail lines, the member's
 * profile and the payment records. detailInfo and billDetailList share the element type
 * OrderDetailInfo, but this class keeps them as separate references and never fills one from the
 * other.
 */
package cn.raldaro.lib.model.ViewModel.order;

import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.bean.order.OrderPayInfo;

import java.util.List;

public class OrderResult {

    /**
     * 订单信息
     */
    private OrderInfo orderInfo;
    /**
     * 订单明细
     */
    private List<OrderDetailInfo> detailInfo;

    /**
     * 订单账单
     */
    private List<OrderDetailInfo> billDetailList;

    /**
     * 会员资料
     */
    private MemberDetailInfo memberInfo;


    /**
     * Payment records for the order, kept as the reference given to setPayList and returned
     * unchanged by getPayList; null until set.
     */
    private List<OrderPayInfo> payList;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public List<OrderDetailInfo> getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(List<OrderDetailInfo> detailInfo) {
        this.detailInfo = detailInfo;
    }

    public List<OrderDetailInfo> getBillDetailList() {
        return billDetailList;
    }

    public void setBillDetailList(List<OrderDetailInfo> billDetailList) {
        this.billDetailList = billDetailList;
    }

    public MemberDetailInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberDetailInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setPayList(List<OrderPayInfo> payList) {
        this.payList = payList;
    }

    public List<OrderPayInfo> getPayList() {
        return payList;
    }
}
