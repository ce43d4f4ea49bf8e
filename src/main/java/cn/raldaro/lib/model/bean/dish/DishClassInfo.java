/*
 * Dish sub-category that LitePal can persist, since it extends LitePalSupport, and that points to
 * its parent category through cateId. The fields marked @Column(ignore = true) hold tab display
 * state only. LitePal skips them, so they are never stored, and objects read back through LitePal
 * have them at 0 or false until a caller sets them again.
 */
package cn.raldaro.lib.model.bean.dish;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 类说明：菜品子分类信息
 */

public class DishClassInfo extends LitePalSupport {
    private long cateId;//分类id
    private long dishClassId;//子分类id
    private String classUID;
    private String dishTypeName;//分类名称
    private int isPot;//是否做一口锅制作 0否 1是
    private int isFirstOrder;//是否优先出单 0否 1是
    private int maxNumber;//单锅最大菜品操作 为0时不限制数量
    private int isRecommend;//是否推荐至webapp点餐  1是  0否
    @Column(ignore = true)
    private int moveToPosition;//当前页所对应的子分类的第一个菜品的位置
    /**
     * Both positions read 0 until set, and 0 is also the first index, so an unset value cannot be
     * told apart from the first tab or item.
     */
    @Column(ignore = true)
    private int tabPosition;//当前页所对应的子分类在tab中的position
    @Column(ignore = true)
    private boolean isSelected;//当前分类是否选中 用于子分类tab切换显示

    public long getCateId() {
        return cateId;
    }

    public void setCateId(long cateId) {
        this.cateId = cateId;
    }

    public long getDishClassId() {
        return dishClassId;
    }

    public void setDishClassId(long dishClassId) {
        this.dishClassId = dishClassId;
    }

    public void setClassUID(String classUID) {
        this.classUID = classUID;
    }

    public String getClassUID() {
        return classUID;
    }

    public String getDishTypeName() {
        return dishTypeName;
    }

    public void setDishTypeName(String dishTypeName) {
        this.dishTypeName = dishTypeName;
    }

    public int getIsPot() {
        return isPot;
    }

    public void setIsPot(int isPot) {
        this.isPot = isPot;
    }

    public int getIsFirstOrder() {
        return isFirstOrder;
    }

    public void setIsFirstOrder(int isFirstOrder) {
        this.isFirstOrder = isFirstOrder;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getMoveToPosition() {
        return moveToPosition;
    }

    public void setMoveToPosition(int moveToPosition) {
        this.moveToPosition = moveToPosition;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    /**
     * Per-instance flag only: selecting one sub-category does not clear any other, so whoever
     * switches tabs has to reset the previous one itself.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
