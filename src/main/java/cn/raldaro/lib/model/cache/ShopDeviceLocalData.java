/*
 * Static LitePal helpers for this device's registration row and for a store's push devices; every
 * call goes straight to the database. getDeviceRegister treats more than one registration row as
 * invalid and clears them all, while getDeviceId just reads the first row. addPushDeviceList
 * replaces the push-device rows as a whole; the other methods then read, flag or delete them by
 * storeId, deviceId or UUID.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.device.StorePushDeviceInfo;
import cn.raldaro.lib.model.bean.device.StoreRegisterDeviceInfo;

import java.util.List;

import org.litepal.LitePal;

public class ShopDeviceLocalData {

    //添加注册设备对象
    public static void addRegisterDevice(StoreRegisterDeviceInfo data) {
        // save() inserts without checking for an existing row, so a second call leaves two rows
        // and the next getDeviceRegister deletes both.
        data.save();
    }

    //获取注册设备对象，存在多条时清空并返回null
    public static StoreRegisterDeviceInfo getDeviceRegister() {
        List<StoreRegisterDeviceInfo> list = LitePal.findAll(StoreRegisterDeviceInfo.class);
        if (list != null && list.size() > 0) {
            // Duplicate rows are all deleted rather than one being picked, so the caller gets
            // null, the same as for an empty table.
            if (list.size() > 1) {
                LitePal.deleteAll(StoreRegisterDeviceInfo.class);
                return null;
            } else {
                return list.get(0);
            }
        }
        return null;
    }


    //获取注册设备ID
    public static String getDeviceId() {
        List<StoreRegisterDeviceInfo> list = LitePal.findAll(StoreRegisterDeviceInfo.class);
        if (list != null && list.size() > 0) {
            // Unlike getDeviceRegister, several rows are not cleared here: the first row's id is
            // returned, and an empty table gives "".
            return list.get(0).getRegDeviceId();
        }
        return "";
    }

    public static void updateStoreRegisterDeviceIsPush(int isFast,String regDeviceId){
        StoreRegisterDeviceInfo info = new StoreRegisterDeviceInfo();
        info.setIsPush(isFast);
        if (isFast == 0) {
            // updateAll skips a field at its default, so 0 is written only when named here.
            info.setToDefault("isPush");
        }
        // Every row whose regDeviceId matches is updated; if none match, the table is left
        // unchanged.
        info.updateAll("regDeviceId=?", regDeviceId);
    }

    //通过DeviceId 更新 子设备信息中的 Registration
    public static void updateRegistrationId(String deviceId,String registrationId) {
        StorePushDeviceInfo info = new StorePushDeviceInfo();
        info.setRegistrationId(registrationId);
        info.updateAll("deviceId=?", deviceId);
    }

    //添加收款设备列表
    public static void addPushDeviceList(List<StorePushDeviceInfo> list) {
        // Rows of every store are removed first, so afterwards the table holds exactly the given
        // list.
        LitePal.deleteAll(StorePushDeviceInfo.class);
        for (StorePushDeviceInfo data : list) {
            data.save();
        }
    }

    //获取同步设备列表
    public static List<StorePushDeviceInfo> getPushDeviceList(long storeId) {
        List<StorePushDeviceInfo> list = LitePal.where("storeId=?", String.valueOf(storeId)).find(StorePushDeviceInfo.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        // An empty result comes back as null, not as an empty list, so callers must check for
        // null.
        return null;
    }

    //删除同步设备
    public static void deletePushDevice(long deviceUUID){
        LitePal.deleteAll(StorePushDeviceInfo.class, "UUID=?",  String.valueOf(deviceUUID));
    }

    public static void updateIsPush(long uuid, int isPush){
        StorePushDeviceInfo info = new StorePushDeviceInfo();
        info.setIsPush(isPush);
        if (isPush == 0) {
            // The same default-value rule as in updateStoreRegisterDeviceIsPush applies: without
            // this call, isPush 0 would not be written.
            info.setToDefault("isPush");
        }
        info.updateAll("UUID=?", String.valueOf(uuid));
    }
}
