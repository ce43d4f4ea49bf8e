/*
 * Carries the choices offered for a summary print: a date list, a list of statistic items, a list
 * of sub types and a list of dish classes. Each list is independent of the others and held by
 * reference, and stays null until its setter runs.
 */
package cn.raldaro.lib.model.ViewModel.summary;

import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.nav.MenuColumnInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDateItemInfo;
import cn.raldaro.lib.model.bean.summary.SummaryProductTypeInfo;

import java.util.List;

public class SummaryPrintConditionResult {
    /**
     * Named itemDate, though it holds a list of SummaryDateItemInfo rather than a single date.
     */
    private List<SummaryDateItemInfo> itemDate;//时间列表条件
    /**
     * The MenuColumnInfo element type matches SummaryPrintResult.itemList.
     */
    private List<MenuColumnInfo> itemTypeList;//统计条件列表
    /**
     * Element type SummaryProductTypeInfo matches SummaryPrintResult.itemProductTypeList and
     * SummaryProductResult.itemList.
     */
    private List<SummaryProductTypeInfo> itemSubTypeList;//分类列表
    /**
     * The only field here typed from the dish package rather than the summary package.
     */
    private List<DishClassInfo> dishClassList;//品类列表

    /**
     * 获取时间列表
     */
    public List<SummaryDateItemInfo> getItemDate() {
        return itemDate;
    }

    /**
     * 设置时间列表
     *
     * @param itemDate
     */
    public void setItemDate(List<SummaryDateItemInfo> itemDate) {
        // Keeps the caller's list itself, so edits made to it afterwards are seen through
        // getItemDate.
        this.itemDate = itemDate;
    }

    /**
     * 获取统计条件 列表
     *
     * @return
     */
    public List<MenuColumnInfo> getItemTypeList() {
        return itemTypeList;
    }

    /**
     * 设置统计条件 列表
     *
     * @param itemTypeList
     */
    public void setItemTypeList(List<MenuColumnInfo> itemTypeList) {
        this.itemTypeList = itemTypeList;
    }

    /**
     * 获取 分类列表
     *
     * @return
     */
    public List<SummaryProductTypeInfo> getItemSubTypeList() {
        return itemSubTypeList;
    }

    /**
     * 设置分类列表
     *
     * @param itemSubTypeList
     */
    public void setItemSubTypeList(List<SummaryProductTypeInfo> itemSubTypeList) {
        this.itemSubTypeList = itemSubTypeList;
    }

    /**
     * 获取品类列表
     *
     * @return
     */
    public List<DishClassInfo> getDishClassList() {
        return dishClassList;
    }

    /**
     * 设置品类列表
     *
     * @param dishClassList
     */
    public void setDishClassList(List<DishClassInfo> dishClassList) {
        this.dishClassList = dishClassList;
    }
}
