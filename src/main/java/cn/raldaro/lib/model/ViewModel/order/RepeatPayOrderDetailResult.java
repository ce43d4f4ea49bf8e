/*
 * Collects the details of one order of the RepeatPay types: its header, the detail records, the
 * history records and the member's profile. Setters store references as passed and getters return
 * them, so the caller owns the lists. Every field is null until its setter is called.
 */
package cn.raldaro.lib.model.ViewModel.order;

import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.model.bean.order.RepeatPayOrderDetailInfo;
import cn.raldaro.lib.model.bean.order.RepeatPayOrderHistoryInfo;
import cn.raldaro.lib.model.bean.order.RepeatPayOrderInfo;

import java.util.List;

public class RepeatPayOrderDetailResult {
    /**
     * Header record for the order; orderDetailList and orderHistoryList hold its records in
     * separate lists that this class never merges.
     */
    private RepeatPayOrderInfo orderDetail;
    /**
     *  顶单明细制单记录
     */
    private List<RepeatPayOrderDetailInfo> orderDetailList;

    /**
     * 顶单明细制单历史记录
     */
    private List<RepeatPayOrderHistoryInfo> orderHistoryList;

    /**
     * 会员资料
     */
    private MemberDetailInfo memberInfo;

    public void setOrderDetail(RepeatPayOrderInfo orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setOrderDetailList(List<RepeatPayOrderDetailInfo> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public List<RepeatPayOrderDetailInfo> getOrderDetailList() {
        return orderDetailList;
    }

    public List<RepeatPayOrderHistoryInfo> getOrderHistoryList() {
        return orderHistoryList;
    }

    public RepeatPayOrderInfo getOrderDetail() {
        return orderDetail;
    }

    public void setOrderHistoryList(List<RepeatPayOrderHistoryInfo> orderHistoryList) {
        this.orderHistoryList = orderHistoryList;
    }

    public MemberDetailInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberDetailInfo memberInfo) {
        this.memberInfo = memberInfo;
    }
}
