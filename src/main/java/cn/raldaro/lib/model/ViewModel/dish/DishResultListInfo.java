/*
 * Read-only holder for three dish lists: categories, classes and dishes. The getters return the
 * stored lists themselves, so callers share them and can change them, and each is null until
 * assigned.
 */
package cn.raldaro.lib.model.ViewModel.dish;

import cn.raldaro.lib.model.bean.dish.DishCategoryInfo;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.dish.DishInfo;

import java.util.List;

public class DishResultListInfo {
    private List<DishCategoryInfo> dishCategoryList;
    private List<DishClassInfo> dishClassList;
    private List<DishInfo> dishList;

    public List<DishCategoryInfo> getDishCategoryList() {
        return dishCategoryList;
    }

    public List<DishClassInfo> getDishClassList() {
        return dishClassList;
    }

    public List<DishInfo> getDishList() {
        return dishList;
    }
}
