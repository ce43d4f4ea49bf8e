/*
 * Stores staff rows in LitePal, keyed by the pair storeId and staffId, and reads one back by that
 * pair.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.store.StaffInfo;

import java.util.List;

import org.litepal.LitePal;

public class StaffLocalData {

    //添加员工信息
    public static void addStaff(StaffInfo data) {
        int count = LitePal.where("storeId=? and staffId=?", String.valueOf(data.getStoreId()), String.valueOf(data.getStaffId())).count(StaffInfo.class);
        // An existing row for the pair is kept as it is, so calling again with changed data
        // updates nothing.
        if (count <= 0) data.save();
    }

    //根据StoreId，StaffId获取员工信息
    public static StaffInfo getStaffById(long storeId, long staffId) {
        List<StaffInfo> list = LitePal.where("storeId=? and staffId=? ", String.valueOf(storeId), String.valueOf(staffId)).find(StaffInfo.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

}
