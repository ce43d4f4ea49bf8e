/*
 * Side dish attached to a dish and linked back to it through dishId, with its group, per-portion
 * quantity and selection state. It implements Serializable and does not extend LitePalSupport, so
 * it has no LitePal persistence of its own.
 */
package cn.raldaro.lib.model.bean.dish;

import java.io.Serializable;

/**
 * 类说明：该商品所关联的配菜 信息
 */

public class DishMealsInfo implements Serializable {
    private long mealsId;
    private long mealsDishId;//配菜id
    private long dishId;//商品id，与dishId是fk
    private long storeId;
    private String dishName; //菜名
    private double price;//单价
    private String unit; //单位
    private String dishImg;//菜图片
    /**
     * Independent of IsSelect: a side dish can carry a count while not marked selected, and the
     * reverse.
     */
    private double selectNumber;//选中的份数
    /**
     * Any serializer that reads fields directly sees the key IsSelect, with a capital I, while the
     * accessors expose it as select.
     */
    private boolean IsSelect;//该数据是否为最终选中的菜品配菜
    private long groupId;//配菜分组id  保存在本地数据库为配菜所对应的数据库id
    private long dishClassId;//配菜子分类id
    private int isCheckMore;//是否多选
    /**
     * Held as text, not a number, so any arithmetic needs parsing first, and a null or non-numeric
     * value has to be handled there.
     */
    private String quantity;//每份数量
    private int isRequired;//是否必选 1是 0否
    /**
     * Stored as given. Nothing here copies a default selection into IsSelect, so a caller that
     * wants defaults applied must do that itself.
     */
    private int isDefaultSelect;//是否默认选中 1选中  0未选中

    public long getMealsId() {
        return mealsId;
    }

    public void setMealsId(long mealsId) {
        this.mealsId = mealsId;
    }

    public void setDishId(long dishId) {
        this.dishId = dishId;
    }

    public long getDishId() {
        return dishId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public String getDishImg() {
        return dishImg;
    }

    public void setDishImg(String dishImg) {
        this.dishImg = dishImg;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getStoreId() {
        return storeId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getDishClassId() {
        return dishClassId;
    }

    public void setDishClassId(long dishClassId) {
        this.dishClassId = dishClassId;
    }

    public long getMealsDishId() {
        return mealsDishId;
    }

    public void setMealsDishId(long mealsDishId) {
        this.mealsDishId = mealsDishId;
    }

    public int getIsCheckMore() {
        return isCheckMore;
    }

    public String getQuantity() {
        return quantity;
    }

    public int getIsDefaultSelect() {
        return isDefaultSelect;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public void setIsCheckMore(int isCheckMore) {
        this.isCheckMore = isCheckMore;
    }

    public void setIsDefaultSelect(int isDefaultSelect) {
        this.isDefaultSelect = isDefaultSelect;
    }

    public void setIsRequired(int isRequired) {
        this.isRequired = isRequired;
    }

    public void setSelect(boolean select) {
        IsSelect = select;
    }

    public boolean isSelect() {
        return IsSelect;
    }

    public double getSelectNumber() {
        return selectNumber;
    }

    public void setSelectNumber(double selectNumber) {
        this.selectNumber = selectNumber;
    }
}
