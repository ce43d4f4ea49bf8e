/*
 * Caches member source channels in LitePal: addMemberSource replaces the table,
 * geMemberSourceRecordNum counts one store's rows and getSourceList reads every row back.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.store.StoreMemberSourceInfo;

import java.util.List;

import org.litepal.LitePal;

public class MemberSourceLocalData {
    //查找会员来源渠道用户记录数
    public static int geMemberSourceRecordNum(long storeId){
        return LitePal.where("storeId=?",String.valueOf(storeId)).count(StoreMemberSourceInfo.class);
    }

    public static void addMemberSource(List<StoreMemberSourceInfo> list){
        // Null or empty input keeps the old channels; otherwise all rows, of any store, are
        // deleted and the list is inserted.
        if(list!=null && list.size()>0){
            LitePal.deleteAll(StoreMemberSourceInfo.class);
            for(StoreMemberSourceInfo item :list){
                item.save();
            }
        }

    }

   //获得会员来源渠道列表
    public static List<StoreMemberSourceInfo> getSourceList(){
        return LitePal.findAll(StoreMemberSourceInfo.class);
    }

}
