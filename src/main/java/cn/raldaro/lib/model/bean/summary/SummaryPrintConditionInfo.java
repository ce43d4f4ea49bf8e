/*
 * Gathers the parameters for a summary print: store and staff ids, a date item, and three lists of
 * type, type class and dish class entries. The fields are plain references with no defaults, so
 * the date item and every list stay null until their setters run.
 */
package cn.raldaro.lib.model.bean.summary;

import java.util.List;

public class SummaryPrintConditionInfo {
    private long storeId;
    private long staffId;
    private SummaryPrintConditionDateItemInfo dateItem; //时间相关数据
    /**
     * The setters keep the list reference passed in rather than a copy, so later changes to the
     * caller's list show up here.
     */
    private List<SummaryPrintConditionTypeListInfo> typeList;
    private List<SummaryPrintConditionTypeClassListInfo> typeClassList;
    private List<SummaryPrintConditionDishClassListInfo> dishClassList;

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getStaffId() {
        return staffId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public SummaryPrintConditionDateItemInfo getDateItem() {
        return dateItem;
    }

    public void setDateItem(SummaryPrintConditionDateItemInfo dateItem) {
        this.dateItem = dateItem;
    }

    public List<SummaryPrintConditionTypeListInfo> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<SummaryPrintConditionTypeListInfo> typeList) {
        this.typeList = typeList;
    }

    public List<SummaryPrintConditionTypeClassListInfo> getTypeClassList() {
        return typeClassList;
    }

    public void setTypeClassList(List<SummaryPrintConditionTypeClassListInfo> typeClassList) {
        this.typeClassList = typeClassList;
    }

    public void setDishClassList(List<SummaryPrintConditionDishClassListInfo> dishClassList) {
        this.dishClassList = dishClassList;
    }

    public List<SummaryPrintConditionDishClassListInfo> getDishClassList() {
        return dishClassList;
    }
}
