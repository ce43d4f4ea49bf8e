/*
 * Groups the desk summary into three lists: desk item entries, desk status entries and desk detail
 * entries. Each list is stored and returned by reference through its own setter and getter, with
 * no validation, so a list left unset reads back as null.
 */
package cn.raldaro.lib.model.ViewModel.summary;

import cn.raldaro.lib.model.bean.summary.SummaryDeskInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDeskItemInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDeskStatusInfo;

import java.util.List;

public class SummaryDeskResult {

    private List<SummaryDeskItemInfo> deskItemList;//结果集
    /**
     * Status entries use SummaryDeskStatusInfo, not the DeskStatusInfo type that SummaryResult
     * keeps under the same field name.
     */
    private List<SummaryDeskStatusInfo> deskStatusList;//结果集
    /**
     * Detail entries of type SummaryDeskInfo; the same element type appears in
     * SummaryPrintResult.itemSummaryDeskList and SummaryResult.summaryDeskList.
     */
    private List<SummaryDeskInfo> summaryDeskList;//结果集

    /**
     * 设置 统计结果集
     *
     * @param deskItemList
     */
    public void setDeskItemList(List<SummaryDeskItemInfo> deskItemList) {
        this.deskItemList = deskItemList;
    }

    /**
     * 获取 统计结果集
     *
     * @return
     */
    public List<SummaryDeskItemInfo> getDeskItemList() {
        return deskItemList;
    }

    /**
     * 获取 桌位统计结果集
     *
     * @return
     */
    public List<SummaryDeskStatusInfo> getDeskStatusList() {
        return deskStatusList;
    }

    /**
     * 设置桌位结果集
     *
     * @param deskStatusList
     */
    public void setDeskStatusList(List<SummaryDeskStatusInfo> deskStatusList) {
        this.deskStatusList = deskStatusList;
    }

    /**
     * 设置桌位详情
     *
     * @param summaryDeskList
     */
    public void setSummaryDeskList(List<SummaryDeskInfo> summaryDeskList) {
        this.summaryDeskList = summaryDeskList;
    }

    /**
     * 获取 桌位详情
     *
     * @return
     */
    public List<SummaryDeskInfo> getSummaryDeskList() {
        return summaryDeskList;
    }
}
