/*
 * Caches product classes in a LitePal table. Saving deletes every existing row first, so an empty
 * list clears the table, and reading returns all rows with no store filter.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.dish.DishClassInfo;

import java.util.List;

import org.litepal.LitePal;

/**
 * 商品分类
 *
 */
public class DishClassLocalData {

    /**
     * 添加商品分类
     * @param list
     */
    public static void addDishClass(List<DishClassInfo> list){
        LitePal.deleteAll(DishClassInfo.class);
        for (DishClassInfo item : list) {
            item.save();
        }
    }

    /**
     * 获取所有商品分类
     * @return
     */
    public static List<DishClassInfo> getDishClassList(){
        return LitePal.findAll(DishClassInfo.class);
    }
}
