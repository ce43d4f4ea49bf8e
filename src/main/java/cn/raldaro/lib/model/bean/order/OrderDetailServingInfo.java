/*
 * Bundles the serving data for one order: store id, optRegistrationId, order number and a list of
 * OrderDetailListServingInfo entries, all through plain accessors.
 */
package cn.raldaro.lib.model.bean.order;

import java.util.List;

/**
 *
 * @Description: (上菜对象)
 */

public class OrderDetailServingInfo {
    private long storeId;
    private String optRegistrationId;
    private String orderNo;
    private List<OrderDetailListServingInfo> orderServedList;

    public void setOptRegistrationId(String optRegistrationId) {
        this.optRegistrationId = optRegistrationId;
    }

    public String getOptRegistrationId() {
        return optRegistrationId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public List<OrderDetailListServingInfo> getOrderServedList() {
        return orderServedList;
    }

    /**
     * Keeps the given list itself, not a copy, and the getter hands back that same list, so
     * changes made through either are seen by both. The field is null until set.
     */
    public void setOrderServedList(List<OrderDetailListServingInfo> orderServedList) {
        this.orderServedList = orderServedList;
    }
}
