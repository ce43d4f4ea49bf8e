/*
 * Store age-group option saved through LitePal, exposing its numeric id and display name; storeId
 * is kept only as a column.
 */
package cn.raldaro.lib.model.bean.store;

import org.litepal.crud.LitePalSupport;

public class StoreAgeGroupInfo extends LitePalSupport {
    private long storeId;
    private int ageGroupId;
    private String ageGroupName;

    public int getAgeGroupId() {
        return ageGroupId;
    }

    public String getAgeGroupName() {
        return ageGroupName;
    }
}
