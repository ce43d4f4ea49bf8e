/*
 * Persists one cart line through LitePal: extending LitePalSupport gives instances save and query
 * support, and each field not marked ignore becomes a table column. A line records the store,
 * dish, category, order number, name, unit, unit price, amount, points, quantity, tastes, remarks,
 * several dish flags, set-meal links and spec. The fields only hold what callers set and no amount
 * is computed here, so orderPrice is not kept in step with price and selectNumber.
 */
package cn.raldaro.lib.model.bean.order;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 *
 * @Description: (购物车中详情对象)
 */

public class OrderCartDetailInfo extends LitePalSupport {
    /**
     * Holds whatever long the caller sets. Nothing here generates it, checks it or keeps it
     * unique, and it reads 0 until set.
     */
    private long UUID;
    /**
     * 分店编号
     */
    private long storeId;
    /**
     * 商品编号
     */
    private long dishId;
    /**
     * 分类编号
     */
    private long classId;
    /**
     * 订单编号
     */
    private String orderNo;
    /**
     * 菜品名称
     */
    private String dishName;
    /**
     * 菜品单位
     */
    private String unit;
    /**
     * 菜品价格
     */
    private double price;
    /**
     * 金额
     */
    private double orderPrice;
    /**
     * 积分
     */
    private double saleScore;
    /**
     * 数量
     */
    private double selectNumber;
    /**
     * 口味做法列表
     */
    private String tasteName;
    /**
     * 菜品备注
     */
    private String remarks;
    /**
     * 是否允许改价
     */
    private boolean isAllowedChangPrice;
    /**
     * 是否允许折扣
     */
    private boolean isAllowDiscount;
    /**
     * 是否赠送
     */
    private boolean isFree;
    /**
     * 是否等叫
     */
    private boolean isWaitCall;
    /**
     * 父级商品
     */
    private long parentDishId;
    /**
     * 套餐订单批次
     */
    private long mealsOrderNo;
    /**
     * 规格ID
     */
    private long normsId;
    /**
     * 规格名称
     */
    private String normsName;
    /**
     * Marked ignore, so LitePal writes no column for it. A line read back from the database
     * therefore has isCheck false, whatever it was when saved.
     */
    @Column(ignore = true)
    private boolean isCheck;

    public long getUUID() {
        return UUID;
    }

    public void setUUID(long UUID) {
        this.UUID = UUID;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getStoreId() {
        return storeId;
    }

    public long getDishId() {
        return dishId;
    }

    public void setDishId(long dishId) {
        this.dishId = dishId;
    }

    public long getClassId() {
        return classId;
    }


    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setSaleScore(double saleScore) {
        this.saleScore = saleScore;
    }

    public double getSaleScore() {
        return saleScore;
    }

    /**
     * The quantity is a double, so a fraction of a unit such as 0.5 can be stored.
     */
    public void setSelectNumber(double selectNumber) {
        this.selectNumber = selectNumber;
    }

    public double getSelectNumber() {
        return selectNumber;
    }

    public String getTasteName() {
        return tasteName;
    }

    /**
     * Tastes are one String, not a list. Splitting it into separate tastes is up to whoever reads
     * it.
     */
    public void setTasteName(String tasteName) {
        this.tasteName = tasteName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isAllowedChangPrice() {
        return isAllowedChangPrice;
    }

    /**
     * The accessor names drop the is prefix, so the bean property is allowedChangPrice. LitePal
     * maps fields rather than accessors, so renaming the field changes the stored column even if
     * these accessors stay the same.
     */
    public void setAllowedChangPrice(boolean allowedChangPrice) {
        isAllowedChangPrice = allowedChangPrice;
    }

    public boolean isAllowDiscount() {
        return isAllowDiscount;
    }

    public void setAllowDiscount(boolean allowDiscount) {
        isAllowDiscount = allowDiscount;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isWaitCall() {
        return isWaitCall;
    }

    public void setWaitCall(boolean waitCall) {
        isWaitCall = waitCall;
    }

    public long getParentDishId() {
        return parentDishId;
    }

    /**
     * parentDishId and mealsOrderNo both read 0 until set. Nothing here checks that the parent
     * dish or the set-meal batch they refer to exists.
     */
    public void setParentDishId(long parentDishId) {
        this.parentDishId = parentDishId;
    }

    public long getMealsOrderNo() {
        return mealsOrderNo;
    }

    public void setMealsOrderNo(long mealsOrderNo) {
        this.mealsOrderNo = mealsOrderNo;
    }

    public long getNormsId() {
        return normsId;
    }

    /**
     * normsId and normsName are set separately, so nothing keeps the name matching the id.
     */
    public void setNormsId(long normsId) {
        this.normsId = normsId;
    }

    public String getNormsName() {
        return normsName;
    }

    public void setNormsName(String normsName) {
        this.normsName = normsName;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }
}
