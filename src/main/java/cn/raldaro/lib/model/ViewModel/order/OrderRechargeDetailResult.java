/*
 * Collects what is shown for one recharge order: the order header, its detail lines, the member's
 * profile and the payment records. It only stores references. Setters keep the caller's objects as
 * given, getters return them unchanged, and each field is null until its setter runs.
 */
package cn.raldaro.lib.model.ViewModel.order;

import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.bean.order.OrderPayInfo;

import java.util.List;

public class OrderRechargeDetailResult {

    /**
     * 充值订单信息
     */
    private OrderInfo rechargeDetail;

    /**
     * 充值订单明细 -- 子级 -- 单据明细
     */
    private List<OrderDetailInfo> rechargeDetailList;

    /**
     * 会员资料
     */
    private MemberDetailInfo memberInfo;

    /**
     * 订单支付记录
     */
    private List<OrderPayInfo> payList;

    /**
     * Returns the same list reference passed to setRechargeDetailList, or null if none was set.
     */
    public List<OrderDetailInfo> getRechargeDetailList() {
        return rechargeDetailList;
    }

    public OrderInfo getRechargeDetail() {
        return rechargeDetail;
    }

    public void setRechargeDetail(OrderInfo rechargeDetail) {
        this.rechargeDetail = rechargeDetail;
    }

    public void setRechargeDetailList(List<OrderDetailInfo> rechargeDetailList) {
        this.rechargeDetailList = rechargeDetailList;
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
