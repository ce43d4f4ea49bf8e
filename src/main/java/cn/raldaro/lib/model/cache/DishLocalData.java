/*
 * Caches products in a LitePal table. addDish deletes every stored product before saving the list,
 * so an empty list leaves the table empty; getDishList returns all rows.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.dish.DishInfo;

import java.util.List;

import org.litepal.LitePal;

/**
 * 商品管理
 *
 */
public class DishLocalData {

    /**
     * 添加商品
     * @param list
     */
    public static void addDish(List<DishInfo> list){
        LitePal.deleteAll(DishInfo.class);
        for (DishInfo item : list) {
            item.save();
        }
    }

    /**
     * 获取所有商品
     * @return
     */
    public static List<DishInfo> getDishList(){
        return LitePal.findAll(DishInfo.class);
    }

}
