/*
 * Stores navigation entries per store and staff member in LitePal, adding only entries not yet
 * present and reading them back by store and staff.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.nav.NavInfo;

import java.util.List;

import org.litepal.LitePal;

public class NavLocalData {
    //添加导航数据
    public static void addNav(List<NavInfo> list, long staffId){
         for(NavInfo item :list){
             String where="storeId=? and staffId = ? and navId=?";
              // An entry is inserted only when no row has the same storeId, staffId and navId, so
              // repeated calls add no duplicates, and existing rows are not updated.
              if(LitePal.where(where,String.valueOf(item.getStoreId()),String.valueOf(staffId),String.valueOf(item.getNavId())).count(NavInfo.class)<=0){
                  item.setStaffId(staffId);
                  item.save();
              }
          }
        //移除导航237
        String delWhere = "navId=?";
        // After the inserts, rows with navId 237 are removed for every store and staff member.
        LitePal.deleteAll(NavInfo.class,delWhere,"237");


    }

    //通过员工Id获取导航列表
    public static List<NavInfo> getNavListByStaffId(long storeId,long staffId){
        String where="storeId=? and staffId=? ";
        return LitePal.where(where,String.valueOf(storeId),String.valueOf(staffId)).find(NavInfo.class);
    }



    //删除缓存导航数据
    public static void deleteNavCacheData() {
        LitePal.deleteAll(NavInfo.class);

    }

}
