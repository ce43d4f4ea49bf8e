/*
 * Cart submission for an order: store and staff ids, order number, merge id, remarks, a
 * registration id and the cart lines. All fields are filled through setters, and none are checked.
 */
package cn.raldaro.lib.model.ViewModel.order;

import java.util.List;

public class OrderCartResultInfo {
    private long storeId;
    private long staffId;
    private String orderNo;
    private long mergeId;
    private String remarks;
    private String optRegistrationId;
    /**
     * Stored by reference, so later edits to the caller's list show up here.
     */
    private List<OrderCartDetailViewModel> orderCartDetailList;

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setMergeId(long mergeId) {
        this.mergeId = mergeId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setOptRegistrationId(String optRegistrationId) {
        this.optRegistrationId = optRegistrationId;
    }

    public void setOrderCartDetailList(List<OrderCartDetailViewModel> orderCartDetailList) {
        this.orderCartDetailList = orderCartDetailList;
    }
}
