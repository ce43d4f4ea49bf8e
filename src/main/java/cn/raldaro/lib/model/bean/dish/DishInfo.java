/*
 * Dish record that LitePal can persist, since it extends LitePalSupport, and that also implements
 * Serializable. It links to its sub-category both by the number dishClassId and by the string
 * dishClassUId. The list fields and selectDefaultNormsId are marked @Column(ignore = true), so
 * LitePal stores none of them. Specs, spec prices, side dishes and side-dish groups must be
 * attached by the caller after loading, and a dish read from the database has these at null or 0.
 */
package cn.raldaro.lib.model.bean.dish;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 类说明：菜品
 */

public class DishInfo extends LitePalSupport implements Serializable {

    /**
     * An ordinary column, separate from the row id LitePal assigns on save; no unique constraint
     * is declared, so saving two separate objects with the same dishId stores two rows.
     */
    private long dishId;
    private long storeId;
    private String dishClassUId;//子分类id
    private long dishClassId;//子分类id
    private String dishName;//菜品名称
    private String goodsPy;//菜品名称拼音
    private String dishImg;//菜品图片
    private double price;//单价
    private double saleScore;//会员购买时 获得的积分
    private int stock;//库存份数 -1为不限制
    /**
     * A double, not an int, so a non-whole amount such as 0.5 can be held.
     */
    private double selectNumber;//选中的份数
    private String unit;//单位 如  份
    private boolean isAllowedChangPrice;//该商品是否允许改价
    private boolean isAllowDiscount;//该商品是否允许改折扣
    private String thirdGoodsId;//第三方商品id，如饿了吗的商品id
    /**
     * The setters for this and priceType store any int unchecked, so a value outside the listed
     * codes is kept as given.
     */
    private int dishType;//菜品类型 1单品  2套餐  3称重商品
    private int priceType;//计价类型 1单品 2卖法 3称重
    /**
     * Only a sort key; this class sorts nothing itself, and the order of equal values is left to
     * the caller's sort.
     */
    private int orderBy;//排序
    // 菜品属性口味标签  'nothing#辣#去辣#微辣#重辣#免香菜#免辣椒',//菜品属性，如口味标签
    private String tasteList;
    @Column(ignore = true)
    private List<String> normsDataList;//该商品关联的 规格组
    @Column(ignore = true)
    private List<DishNormsPriceInfo> normsPriceList; //规格价格
    @Column(ignore = true)
    private List<DishMealsInfo> mealsList;//该商品关联的配菜
    @Column(ignore = true)
    private List<DishMealsGroupInfo> mealsGroupList;//该商品关联的配菜组
    /**
     * Holds a spec id to compare with DishNormsPriceInfo.getNormsId(). Nothing here checks that
     * the id is present in normsPriceList, and it reads 0 until set.
     */
    @Column(ignore = true)
    private long selectDefaultNormsId;//重量单位中的默认规格id


    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getDishId() {
        return dishId;
    }

    public void setDishId(long dishId) {
        this.dishId = dishId;
    }

    public long getDishClassId() {
        return dishClassId;
    }

    public void setDishClassId(long dishClassId) {
        this.dishClassId = dishClassId;
    }

    public void setDishClassUId(String dishClassUId) {
        this.dishClassUId = dishClassUId;
    }

    public String getDishClassUId() {
        return dishClassUId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getDishImg() {
        return dishImg;
    }

    public void setDishImg(String dishImg) {
        this.dishImg = dishImg;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getSaleScore() {
        return saleScore;
    }

    public void setSaleScore(double saleScore) {
        this.saleScore = saleScore;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public double getSelectNumber() {
        return selectNumber;
    }

    public void setSelectNumber(double selectNumber) {
        this.selectNumber = selectNumber;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isAllowedChangPrice() {
        return isAllowedChangPrice;
    }

    public void setAllowedChangPrice(boolean allowedChangPrice) {
        isAllowedChangPrice = allowedChangPrice;
    }

    public boolean isAllowDiscount() {
        return isAllowDiscount;
    }

    public void setAllowDiscount(boolean allowDiscount) {
        isAllowDiscount = allowDiscount;
    }

    public String getGoodsPy() {
        return goodsPy;
    }

    public void setGoodsPy(String goodsPy) {
        this.goodsPy = goodsPy;
    }

    public String getThirdGoodsId() {
        return thirdGoodsId;
    }

    public void setThirdGoodsId(String thirdGoodsId) {
        this.thirdGoodsId = thirdGoodsId;
    }

    public int getDishType() {
        return dishType;
    }

    public void setDishType(int dishType) {
        this.dishType = dishType;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getTasteList() {
        return tasteList;
    }

    public void setTasteList(String tasteList) {
        this.tasteList = tasteList;
    }

    public List<String> getNormsDataList() {
        return normsDataList;
    }

    public void setNormsDataList(List<String> normsDataList) {
        this.normsDataList = normsDataList;
    }

    public List<DishNormsPriceInfo> getNormsPriceList() {
        return normsPriceList;
    }

    public void setNormsPriceList(List<DishNormsPriceInfo> normsPriceList) {
        this.normsPriceList = normsPriceList;
    }

    public List<DishMealsInfo> getMealsList() {
        return mealsList;
    }

    public void setMealsList(List<DishMealsInfo> mealsList) {
        this.mealsList = mealsList;
    }

    public List<DishMealsGroupInfo> getMealsGroupList() {
        return mealsGroupList;
    }

    public void setMealsGroupList(List<DishMealsGroupInfo> mealsGroupList) {
        this.mealsGroupList = mealsGroupList;
    }

    public long getSelectDefaultNormsId() {
        return selectDefaultNormsId;
    }

    public void setSelectDefaultNormsId(long selectDefaultNormsId) {
        this.selectDefaultNormsId = selectDefaultNormsId;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }
}
