/*
 * Groups three lists of commission data, for types, summaries and detail lines, into one result.
 * Each list is null until its setter runs, and the getters return the stored list itself, so a
 * change made through a returned list is seen by every holder of this result.
 */
package cn.raldaro.lib.model.bean.commission;

import java.util.List;

public class CommissionResult {

    private List<CommissionTypeInfo> typeList;
    private List<CommissionInfo> commissionList;
    private List<CommissionDetailInfo> detailList;

    public List<CommissionTypeInfo> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<CommissionTypeInfo> typeList) {
        this.typeList = typeList;
    }

    public List<CommissionInfo> getCommissionList() {
        return commissionList;
    }

    public void setCommissionList(List<CommissionInfo> commissionList) {
        this.commissionList = commissionList;
    }

    public List<CommissionDetailInfo> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<CommissionDetailInfo> detailList) {
        this.detailList = detailList;
    }
}
