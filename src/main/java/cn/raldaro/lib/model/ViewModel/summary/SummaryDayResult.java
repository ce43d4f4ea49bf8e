/*
 * Carries a day-end summary as two lists, item entries and day entries, each set and read through
 * a plain accessor pair. Nothing is checked or copied, and an unset list stays null.
 */
package cn.raldaro.lib.model.ViewModel.summary;

import cn.raldaro.lib.model.bean.summary.SummaryDayInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDayItemInfo;

import java.util.List;

public class SummaryDayResult {

    /**
     * Element type SummaryDayItemInfo; SummaryPrintResult carries the same type in
     * itemSummaryDayTypeList.
     */
    private List<SummaryDayItemInfo> itemList;//结果集
    /**
     * Same element type as SummaryPrintResult.itemSummaryDayList.
     */
    private List<SummaryDayInfo> summaryDayList;//结果集

    /**
     * 获取统计结果集
     *
     * @return
     */
    public List<SummaryDayItemInfo> getItemList() {
        return itemList;
    }

    /**
     * 设置统计结果集
     *
     * @param itemList
     */
    public void setItemList(List<SummaryDayItemInfo> itemList) {
        this.itemList = itemList;
    }

    /**
     * 获取 日结结果集
     *
     * @return
     */
    public List<SummaryDayInfo> getSummaryDayList() {
        return summaryDayList;
    }

    /**
     * 设置 日结结果集
     *
     * @param summaryDayList
     */
    public void setSummaryDayList(List<SummaryDayInfo> summaryDayList) {
        this.summaryDayList = summaryDayList;
    }
}
