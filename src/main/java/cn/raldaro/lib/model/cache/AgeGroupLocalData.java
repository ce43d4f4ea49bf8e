/*
 * Caches age-group settings in the local LitePal database. The per-store count feeds
 * LocalData.getLocalDataNum. Saving replaces the whole table, and reading returns every stored row
 * whatever its store.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.store.StoreAgeGroupInfo;

import java.util.List;

import org.litepal.LitePal;

public class AgeGroupLocalData {

    /**
     * Counts the rows that belong to this store; any count above 0 makes LocalData treat the cache
     * as present.
     */
    public static int geAgeGroupRecordNum(long storeId) {
        return LitePal.where("storeId=?",String.valueOf(storeId)).count(StoreAgeGroupInfo.class);
    }

    /**
     * 添加年龄段设置
     * @param list
     */
    public static void addAgeGroup(List<StoreAgeGroupInfo> list) {
        // A null or empty list returns without touching the table, so the old settings stay.
        // Otherwise every row is deleted, for all stores, before the new items are saved one by
        // one.
        if (list != null && list.size() > 0) {
            LitePal.deleteAll(StoreAgeGroupInfo.class);
            for (StoreAgeGroupInfo item : list) {
                item.save();
            }
        }
    }

    /**
     * 获取所有年龄段设置
     * @return
     */
    public static List<StoreAgeGroupInfo> getAgeGroupList() {
        List<StoreAgeGroupInfo> all = LitePal.findAll(StoreAgeGroupInfo.class);
        return all;
    }
}
