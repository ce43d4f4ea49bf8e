/*
 * Caches retreat reasons in LitePal: addReason replaces the table, and the other methods read or
 * count all stored rows.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.store.StoreRetreatReasonInfo;

import java.util.List;

import org.litepal.LitePal;

public class RetreatReasonLocalData
{
    //添加或更新退菜原因
    public static void addReason(List<StoreRetreatReasonInfo> list){
        // Every stored reason is deleted before the new list is inserted, so the table holds only
        // the last list.
        LitePal.deleteAll(StoreRetreatReasonInfo.class);

        for(StoreRetreatReasonInfo item :list){
            item.save();

        }

    }

    //获得退菜原因列表
    public static List<StoreRetreatReasonInfo> getReasonList(){
        return LitePal.findAll(StoreRetreatReasonInfo.class);
    }

    //查找退菜原因记录数
    public static int geRetreatReasonRecordNum(long storeId){
        // Counts every row in the reason table.
        return LitePal.count(StoreRetreatReasonInfo.class);
    }
}
