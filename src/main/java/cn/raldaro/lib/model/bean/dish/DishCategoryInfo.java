/*
 * Plain bean for one dish category that holds its sub-categories as DishClassInfo objects; it does
 * not extend LitePalSupport, so it has no LitePal persistence of its own.
 */
package cn.raldaro.lib.model.bean.dish;

import java.util.List;

/**
 * 类说明：菜品分类信息
 */

public class DishCategoryInfo {
    private long cateId;
    private String className;
    private int orderBy;
    private int isRecommend;//是否推荐至webapp点餐  1是  0否
    /**
     * Stays null until set; the setter keeps the given list itself, so later edits to that list
     * show here.
     */
    private List<DishClassInfo> subClassList;

    public long getCateId() {
        return cateId;
    }

    public void setCateId(long cateId) {
        this.cateId = cateId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public List<DishClassInfo> getSubClassList() {
        return subClassList;
    }

    public void setSubClassList(List<DishClassInfo> subClassList) {
        this.subClassList = subClassList;
    }
}
