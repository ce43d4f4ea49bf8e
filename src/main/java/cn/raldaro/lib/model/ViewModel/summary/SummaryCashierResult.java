/*
 * Holds the cashier summary as four lists: one of pay type entries, and three of pay entries that
 * the accessor comments call paid, pre-collected and discount amounts. Each field starts null and
 * is changed only by its own setter. Getters hand back the very list that was stored, with no copy
 * or check.
 */
package cn.raldaro.lib.model.ViewModel.summary;

import cn.raldaro.lib.model.bean.summary.SummaryCashierPayInfo;
import cn.raldaro.lib.model.bean.summary.SummaryCashierPayTypeInfo;

import java.util.List;

public class SummaryCashierResult {
    /**
     * Pay type entries. Unlike the three lists below, this one uses SummaryCashierPayTypeInfo
     * rather than SummaryCashierPayInfo.
     */
    private List<SummaryCashierPayTypeInfo> itemList;//结果集
    /**
     * payList, payRechargeList and payHallFoodList share one element type, so the compiler will
     * not catch a list stored in the wrong one of them.
     */
    private List<SummaryCashierPayInfo> payList;//结果集
    private List<SummaryCashierPayInfo> payRechargeList;//结果集
    private List<SummaryCashierPayInfo> payHallFoodList;//结果集

    /**
     * 设置 统计结果集
     */
    public void setItemList(List<SummaryCashierPayTypeInfo> itemList) {
        // Stores the caller's list by reference, so later changes the caller makes to it show up
        // here. Null is accepted as is.
        this.itemList = itemList;
    }

    /**
     * 获取 统计结果集
     */
    public List<SummaryCashierPayTypeInfo> getItemList() {
        return itemList;
    }

    /**
     * 设置 预收款结果集
     */
    public void setPayRechargeList(List<SummaryCashierPayInfo> payRechargeList) {
        this.payRechargeList = payRechargeList;
    }

    /**
     * 获取 预收款结果集
     */
    public List<SummaryCashierPayInfo> getPayRechargeList() {
        return payRechargeList;
    }

    /**
     * 获取 优免结果集
     *
     * @return
     */
    public List<SummaryCashierPayInfo> getPayHallFoodList() {
        return payHallFoodList;
    }

    /**
     * 设置优免结果集
     *
     * @param payHallFoodList
     */
    public void setPayHallFoodList(List<SummaryCashierPayInfo> payHallFoodList) {
        this.payHallFoodList = payHallFoodList;
    }

    /**
     * 设置 实收款结果集
     */
    public void setPayList(List<SummaryCashierPayInfo> payList) {
        this.payList = payList;
    }

    /**
     * 获取 实收款结果集
     */
    public List<SummaryCashierPayInfo> getPayList() {
        return payList;
    }
}
