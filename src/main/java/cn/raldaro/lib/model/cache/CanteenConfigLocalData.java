/*
 * Reads and writes a store's canteen settings in the local LitePal database. Every field getter
 * runs its own query for rows with the given storeId, takes the first row and returns one field.
 * With no row it falls back to 0, or false, so a missing config looks the same as a stored 0.
 * updateCanteenConfig changes the store's first row in place and inserts only when none exists.
 * The methods below the divider handle a separate multi-choice settings table that is replaced as
 * a whole.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.store.StoreCanteenConfigInfo;
import cn.raldaro.lib.model.bean.store.StoreCanteenConfigListInfo;

import java.util.List;

import org.litepal.LitePal;

public class CanteenConfigLocalData {

    /**
     * Counts rows, not fields: any stored config row for the store makes LocalData count this
     * cache as present.
     */
    public static int geCanteenConfigRecordNum(long storeId) {
        return LitePal.where("storeId=?",String.valueOf(storeId)).count(StoreCanteenConfigInfo.class);
    }
    /**
     * 根据店铺Id获取餐饮设置详情
     * @param storeId
     * @return
     */
    public static StoreCanteenConfigInfo geCanteenConfigInfo(long storeId) {

        // Returns the whole first row, or null, unlike the field getters below that default to 0
        // or false.
        List<StoreCanteenConfigInfo> list = LitePal.where("storeId=?", String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * 获取后厨位置
     * @param storeId
     * @return
     */
    public static int getPotOrderType(long storeId){
        // Reads the field that updateCanteenConfig writes through setPotOrderType; a store with no
        // row gets 0, so callers cannot tell unset from an explicit 0.
        List<StoreCanteenConfigInfo> list = LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list != null && list.size() > 0) {
            return list.get(0).getPotOrderType();
        }
        return 0;
    }


    /**
     * 获取是否为修改
     * @param storeId
     * @return
     */
    public static int getOrderAddType(long storeId) {
        // Each getter costs one query. Code that needs several settings at once can load the row
        // once with geCanteenConfigInfo instead of calling several getters.
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getOrderAddType();
        }
        return 0;
    }

    /**
     * 获取是否销售模式
     * @param storeId
     * @return
     */
    public static boolean getSaleMode(long storeId) {

        // isSaleMode is a boolean field, so the no-row default here is false rather than 0.
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).isSaleMode();
        }
        return false;
    }


    /**
     * 点单模式
     * @param storeId
     * @return
     */
    public static int getOrderMode(long storeId) {
        // Returns orderMode from the first row, as copied in by updateCanteenConfig; 0 when the
        // store has none.
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getOrderMode();
        }
        return 0;
    }

    /**
     * 条形码支付是否开启
     * @param storeId
     * @return
     */
    public static int getBarcodePayType(long storeId) {
        // barcodePayType is stored apart from barcodePayTypePos, read below; updateCanteenConfig
        // copies each one, so they can differ.
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getBarcodePayType();
        }
        return 0;
    }

    public static int getBarcodePayTypePos(long storeId) {
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getBarcodePayTypePos();
        }
        return 0;
    }

    /**
     * The isOpen... and isShopper... settings are int flags, not booleans, and 0 is both a stored
     * value and the no-row result.
     */
    public static int getOpenComment(long storeId) {
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getIsOpenComment();
        }
        return 0;
    }

    public static int getOpenShopper(long storeId) {
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getIsOpenShopper();
        }
        return 0;
    }

    /**
     * isShopperSendMsg is a separate stored flag from isOpenShopper, so one can be set without the
     * other.
     */
    public static int getIsShopperSendMsg(long storeId) {
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getIsShopperSendMsg();
        }
        return 0;
    }

    /**
     * Reads defaultStartup; with no row for the store the result is 0.
     */
    public static int getDefaultStartup(long storeId) {
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getDefaultStartup();
        }
        return 0;
    }

    public static int getOpenUserCashier(long storeId) {
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getIsOpenUserCashier();
        }
        return 0;
    }

    public static int getOpenVoice(long storeId) {
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getIsOpenVoice();
        }
        return 0;
    }

    /**
     * padShowDishNum comes back as 0 when the store has no row, so a caller that sizes anything
     * from it must handle 0.
     */
    public static int getPadShowDishNum(long storeId) {
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getPadShowDishNum();
        }
        return 0;
    }

    /**
     * showDeskNum is a different field from padShowDeskNum below; updateCanteenConfig copies both.
     */
    public static int getShowDeskNum(long storeId) {
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getShowDeskNum();
        }
        return 0;
    }

    public static int getPadShowDeskNum(long storeId) {
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getPadShowDeskNum();
        }
        return 0;
    }

    /**
     * Reads isRemoveDeskOrder from the first row only; if a store somehow has several rows, the
     * later ones are ignored here and in updateCanteenConfig.
     */
    public static int getIsRemoveDeskOrder(long storeId) {
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getIsRemoveDeskOrder();
        }
        return 0;
    }
    /**
     * Reads isShowBigClass, the last field copied in updateCanteenConfig; 0 without a row.
     */
    public static int getIsShowBigClass(long storeId) {
        List<StoreCanteenConfigInfo> list=LitePal.where("storeId=?",String.valueOf(storeId)).find(StoreCanteenConfigInfo.class);
        if (list!=null && list.size()>0){
            return list.get(0).getIsShowBigClass();
        }
        return 0;
    }

    /**
     * 餐饮店设置
     * @param item
     */
    public static void updateCanteenConfig(StoreCanteenConfigInfo item) {
        // Looks up by the incoming item's storeId, so item must be non-null with its storeId
        // already set.
        List<StoreCanteenConfigInfo> list = LitePal.where("storeId = ?",String.valueOf(item.getStoreId())).find(StoreCanteenConfigInfo.class);
        if (list != null && list.size() > 0) {
            // The row read from the database is updated in place. save() on an object LitePal
            // loaded updates that row rather than inserting a second one, so the store keeps one
            // config row.
            StoreCanteenConfigInfo storeCanteenConfigInfo =  list.get(0);
            // Copies 26 fields one by one. A field left out of this list keeps its stored value,
            // so a new setting that is not added here never reaches the saved row.
            storeCanteenConfigInfo.setOrderAddType(item.getOrderAddType());
            storeCanteenConfigInfo.setOrderMode(item.getOrderMode());
            storeCanteenConfigInfo.setSaleMode(item.isSaleMode());
            storeCanteenConfigInfo.setIsCanteen(item.getIsCanteen());
            storeCanteenConfigInfo.setDinnerOrSnack(item.getDinnerOrSnack());
            storeCanteenConfigInfo.setIsOpenTime(item.getIsOpenTime());
            storeCanteenConfigInfo.setIsOrderPrice(item.getIsOrderPrice());
            storeCanteenConfigInfo.setIsSaleName(item.getIsSaleName());
            storeCanteenConfigInfo.setPlatformFee(item.getPlatformFee());
            storeCanteenConfigInfo.setIsCompleteExit(item.getIsCompleteExit());
            storeCanteenConfigInfo.setIsKitchenMode(item.getIsKitchenMode());
            storeCanteenConfigInfo.setPotOrderType(item.getPotOrderType());
            storeCanteenConfigInfo.setBarcodePayType(item.getBarcodePayType());
            storeCanteenConfigInfo.setIsNeedCashierTicket(item.getIsNeedCashierTicket());
            storeCanteenConfigInfo.setPadShowDeskNum(item.getPadShowDeskNum());
            storeCanteenConfigInfo.setShowDeskNum(item.getShowDeskNum());
            storeCanteenConfigInfo.setIsRemoveDeskOrder(item.getIsRemoveDeskOrder());
            storeCanteenConfigInfo.setBarcodePayTypePos(item.getBarcodePayTypePos());
            storeCanteenConfigInfo.setIsOpenComment(item.getIsOpenComment());
            storeCanteenConfigInfo.setIsOpenShopper(item.getIsOpenShopper());
            storeCanteenConfigInfo.setDefaultStartup(item.getDefaultStartup());
            storeCanteenConfigInfo.setIsOpenUserCashier(item.getIsOpenUserCashier());
            storeCanteenConfigInfo.setIsOpenVoice(item.getIsOpenVoice());
            storeCanteenConfigInfo.setPadShowDishNum(item.getPadShowDishNum());
            storeCanteenConfigInfo.setIsShopperSendMsg(item.getIsShopperSendMsg());
            storeCanteenConfigInfo.setIsShowBigClass(item.getIsShowBigClass());
            storeCanteenConfigInfo.save();
        } else {
            // The store has no row yet, so the passed object itself is inserted as its first
            // config.
            item.save();
        }
    }

/******************************************************** 餐饮店设置多选排他 ***********************/


    /**
     * 添加 餐饮店设置多选 设置
     * @param list
     */
    public static void addCanteenConfigList(List<StoreCanteenConfigListInfo> list) {
        // Like addAgeGroup: a null or empty list leaves the table alone; otherwise rows of every
        // store are deleted before the new list is saved.
        if (list != null && list.size() > 0) {
            LitePal.deleteAll(StoreCanteenConfigListInfo.class);
            for (StoreCanteenConfigListInfo item : list) {
                item.save();
            }
        }
    }

    /**
     * 获取 餐饮店设置多选 设置详情
     * @param storeId
     * @return
     */
    public static List<StoreCanteenConfigListInfo> geCanteenConfigList(long storeId) {
        // Returns null, not an empty list, when the store has no multi-choice settings.
        List<StoreCanteenConfigListInfo> list = LitePal.where("storeId=?", String.valueOf(storeId)).find(StoreCanteenConfigListInfo.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

}
