/*
 * Store member-source option stored through LitePal, with a read-only id and name; storeId is kept
 * only as a column.
 */
package cn.raldaro.lib.model.bean.store;

import org.litepal.crud.LitePalSupport;

public class StoreMemberSourceInfo extends LitePalSupport {
    private long storeId;
    private int sourceId;
    private String sourceName;

    public int getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }
}
