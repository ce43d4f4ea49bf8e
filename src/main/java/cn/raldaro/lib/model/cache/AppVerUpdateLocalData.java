/*
 * Keeps at most one app-update record in the local database. Add clears the table before it saves.
 * The lookup matches the time column exactly and returns the first hit, or null when nothing
 * matches.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.AppVerUpdateInfo;

import java.util.List;

import org.litepal.LitePal;

/**
 * 应用升级
 *
 */
public class AppVerUpdateLocalData {

    /**
     * 获取应用升级信息
     * @return
     */
    public static AppVerUpdateInfo geAppVerUpdateInfo(String time){

        List<AppVerUpdateInfo> list = LitePal.where("time=?",time).find(AppVerUpdateInfo.class);
        if (list!=null && list.size()>0) {
            return list.get(0);
        } else {
            return  null;
        }

    }

    /**
     * 添加应用升级
     * @param item
     */
    public static void Add(AppVerUpdateInfo item){
        LitePal.deleteAll(AppVerUpdateInfo.class);
        item.save();

    }
}
