/*
 * Static LitePal access to stored ShopInfo rows: reading the single registered shop, finding a
 * shop by storeId, saving a new shop and overwriting the display fields of an existing one. Reads
 * return null when nothing matches, and lookups by storeId use the first match.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.store.ShopInfo;

import java.util.List;

import org.litepal.LitePal;

public class ShopLocalData {

    //获取注册门店信息，存在多条时清空并返回null
    public static ShopInfo getRegisterShop() {
        List<ShopInfo> list = LitePal.findAll(ShopInfo.class);
        if (list != null && list.size() > 0) {
            // More than one row counts as invalid: all rows are deleted and null is returned, just
            // as for an empty table.
            if (list.size() > 1) {
                LitePal.deleteAll(ShopInfo.class);
                return null;
            } else {
                return list.get(0);
            }
        }
        return null;
    }

    //根据StoreId获取门店信息
    public static ShopInfo getShopInfo(long storeId) {
        List<ShopInfo> list = LitePal.where("storeId=?", String.valueOf(storeId)).find(ShopInfo.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    //根据StoreId获取门店名称
    public static String getShopName(long storeId) {
        List<ShopInfo> list = LitePal.where("storeId=?", String.valueOf(storeId)).find(ShopInfo.class);
        if (list != null && list.size() > 0) {
            return list.get(0).getShopName();
        }
        return null;
    }

    //添加门店
    public static void addRegisterShop(ShopInfo shopInfo) {
        shopInfo.save();
    }

    //更新已注册门店信息
    public static void updateRegisterShop(ShopInfo shopInfo) {
        // Only the first row with the same storeId is changed; if there is no match nothing is
        // saved, so this method never inserts.
        List<ShopInfo> list = LitePal.where("storeId = ?", String.valueOf(shopInfo.getStoreId())).find(ShopInfo.class);
        if (list != null && list.size() > 0) {
            ShopInfo data = list.get(0);
            data.setShopLogo(shopInfo.getShopLogo());
            data.setShopName(shopInfo.getShopName());
            data.setShopKey(shopInfo.getShopKey());
            data.setStoreName(shopInfo.getStoreName());
            data.setBgLogo(shopInfo.getBgLogo());
            data.setShowCompany(shopInfo.isShowCompany());
            data.setShowLogo(shopInfo.isShowLogo());
            data.setAddress(shopInfo.getAddress());
            data.setTel(shopInfo.getTel());
            // data was loaded from the database, so save() updates that row in place; columns not
            // copied above keep their stored values.
            data.save();
        }

    }
}
