/*
 * Holds the grouping choices and detail lists behind a summary view: desk statuses and product
 * classes to group by, a summary list, ordered, returned and given product lists, desk details,
 * and three pay lists. Several fields repeat fields of SummaryProductResult, SummaryCashierResult
 * and SummaryDeskResult with the same names and element types, so data can be moved between them
 * list by list. Each field is private, changed only through its setter and returned unchanged by
 * its getter. Nothing is checked, copied or computed, and unset lists read as null.
 */
package cn.raldaro.lib.model.ViewModel.summary;

import cn.raldaro.lib.model.bean.desk.DeskStatusInfo;
import cn.raldaro.lib.model.bean.summary.SummaryCashierPayInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDeskInfo;
import cn.raldaro.lib.model.bean.summary.SummaryInfo;
import cn.raldaro.lib.model.bean.summary.SummaryProductClassInfo;
import cn.raldaro.lib.model.bean.summary.SummaryProductInfo;

import java.util.List;

public class SummaryResult {

    /**
     * Uses DeskStatusInfo from the desk package, not the SummaryDeskStatusInfo that
     * SummaryDeskResult holds under the same field name, so the two lists cannot be swapped.
     */
    private List<DeskStatusInfo> deskStatusList; //桌位分组条件
    /**
     * Product class entries, the same type as SummaryProductResult.productClassList.
     */
    private List<SummaryProductClassInfo> productClassList; //菜品品类分组条件

    /**
     * The only SummaryInfo list among the result holders shown; it has no field comment, and its
     * accessors call it the business total result.
     */
    private List<SummaryInfo> summaryList;
    /**
     * Ordered dishes. Returned and given dishes use the same SummaryProductInfo type but sit in
     * productBackList and productGiveList.
     */
    private List<SummaryProductInfo> productList; //点菜明细集合
    /**
     * payList, payHallFoodList and payRechargeList all hold SummaryCashierPayInfo, and they mirror
     * the three same-named fields of SummaryCashierResult by name and type.
     */
    private List<SummaryCashierPayInfo> payList;//支付方式/优免详情集合
    /**
     * Same type as SummaryDeskResult.summaryDeskList and SummaryPrintResult.itemSummaryDeskList.
     */
    private List<SummaryDeskInfo> summaryDeskList;//桌位明细
    private List<SummaryProductInfo> productBackList; //退菜集合
    private List<SummaryProductInfo> productGiveList; //赠菜集合
    /**
     * Its accessors call it discount details; the field comment alone is generic.
     */
    private List<SummaryCashierPayInfo> payHallFoodList;//明细结果集
    /**
     * Its accessors call it pre-collected payment details.
     */
    private List<SummaryCashierPayInfo> payRechargeList;//明细结果集

    /**
     * 获取汇总营业额结果集合
     *
     * @return
     */
    public List<SummaryInfo> getSummaryList() {
        return summaryList;
    }

    /**
     * 设置汇总营业额结果集合
     *
     * @param summaryList
     */
    public void setSummaryList(List<SummaryInfo> summaryList) {
        this.summaryList = summaryList;
    }

    /**
     * 设置点菜 明细集合
     *
     * @param productList
     */
    public void setProductList(List<SummaryProductInfo> productList) {
        // Stores the given reference, so the caller and this object share one list.
        this.productList = productList;
    }

    /**
     * 获取点菜明细结果集
     *
     * @return
     */
    public List<SummaryProductInfo> getProductList() {
        return productList;
    }

    /**
     * 获取明细列表结果集
     *
     * @return
     */
    public List<SummaryCashierPayInfo> getPayList() {
        return payList;
    }

    /**
     * 设置支付详情结果集
     */
    public void setPayList(List<SummaryCashierPayInfo> payList) {
        this.payList = payList;
    }

    /**
     * 获取 点菜分组条件结果集
     *
     * @return
     */
    public List<SummaryProductClassInfo> getProductClassList() {
        return productClassList;
    }

    /**
     * 设置点菜分组条件
     *
     * @param productClassList
     */
    public void setProductClassList(List<SummaryProductClassInfo> productClassList) {
        this.productClassList = productClassList;
    }

    /**
     * 返回所有桌位
     *
     * @return
     */
    public List<DeskStatusInfo> getDeskStatusList() {
        return deskStatusList;
    }

    /**
     * 设置所有桌位结果集
     *
     * @param deskStatusList
     */
    public void setDeskStatusList(List<DeskStatusInfo> deskStatusList) {
        // Accepts any list, null included; getDeskStatusList then returns exactly what was passed.
        this.deskStatusList = deskStatusList;
    }

    /**
     * 设置 桌位明细集合
     *
     * @param summaryDeskList
     */
    public void setSummaryDeskList(List<SummaryDeskInfo> summaryDeskList) {
        this.summaryDeskList = summaryDeskList;
    }

    /**
     * 获取 桌位明细集合
     *
     * @return
     */
    public List<SummaryDeskInfo> getSummaryDeskList() {
        return summaryDeskList;
    }

    /**
     * 返回 已退菜 结果集
     *
     * @return
     */
    public List<SummaryProductInfo> getProductBackList() {
        return productBackList;
    }

    /**
     * 设置 已退菜结果集
     *
     * @param productBackList
     */
    public void setProductBackList(List<SummaryProductInfo> productBackList) {
        this.productBackList = productBackList;
    }

    /**
     * 返回 已赠菜结果集
     *
     * @return
     */
    public List<SummaryProductInfo> getProductGiveList() {
        return productGiveList;
    }

    /**
     * 设置 已赠菜 结果集
     *
     * @param productGiveList
     */
    public void setProductGiveList(List<SummaryProductInfo> productGiveList) {
        this.productGiveList = productGiveList;
    }

    /**
     * 获取优免详情
     *
     * @return
     */
    public List<SummaryCashierPayInfo> getPayHallFoodList() {
        return payHallFoodList;
    }

    /**
     * 设置优免详情
     *
     * @param payHallFoodList
     */
    public void setPayHallFoodList(List<SummaryCashierPayInfo> payHallFoodList) {
        this.payHallFoodList = payHallFoodList;
    }

    /**
     * 获取预收款详情
     *
     * @return
     */
    public List<SummaryCashierPayInfo> getPayRechargeList() {
        return payRechargeList;
    }

    /**
     * 设置预收款 详情
     *
     * @param payRechargeList
     */
    public void setPayRechargeList(List<SummaryCashierPayInfo> payRechargeList) {
        this.payRechargeList = payRechargeList;
    }
}
