/*
 * Holds one reason text for a store together with a sort order, and each instance can be saved as
 * a LitePal table row.
 */
package cn.raldaro.lib.model.bean.store;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class StoreRetreatReasonInfo extends LitePalSupport {
    private long storeId;
    private String reasonName; //原因
    private int orderBy; //排序
    /**
     * Ignored as a column, so selection state exists only in memory and is false on every instance
     * LitePal loads.
     */
    @Column(ignore = true)
    private boolean isSelect; //是否选中

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
