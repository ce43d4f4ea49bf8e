/*
 * Local cache of a single desk binding. add wipes every stored binding, across all stores, before
 * it saves the new one, so at most one row exists afterwards; a null item is ignored and leaves
 * the old row. delete clears all bindings. Both lookups filter by storeId and return null, not an
 * empty list, when nothing matches.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.BindDeskInfo;

import java.util.List;

import org.litepal.LitePal;

public class BindDeskLocalData {

    public static void add(BindDeskInfo item) {
        if (item != null) {
            LitePal.deleteAll(BindDeskInfo.class);
            item.save();
        }
    }

    public static void delete() {
        LitePal.deleteAll(BindDeskInfo.class);
    }
    
    public static List<BindDeskInfo> getList(long storeId){

        List<BindDeskInfo> list = LitePal.where("storeId=?", String.valueOf(storeId)).find(BindDeskInfo.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    public static BindDeskInfo getBindDeskInfo(long storeId) {
        List<BindDeskInfo> list = LitePal.where("storeId=?", String.valueOf(storeId)).find(BindDeskInfo.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
