/*
 * One spec of a dish, with its sale price and the selection made for it, kept as a Serializable
 * bean.
 */
package cn.raldaro.lib.model.bean.dish;

import java.io.Serializable;

/**
 * 类说明：商品规格 价格
 */

public class DishNormsPriceInfo implements Serializable {
    private long normsId; //需要为 long 和接口json数据相匹配  gson对类型要求特别的严格
    private String normsName;  //名称
    /**
     * A boxed Double, unlike the other prices, so it is null when no price was set or supplied,
     * and unboxing it into a double then throws NullPointerException.
     */
    private Double salePrice;
    /**
     * Stays false until set; nothing here keeps only one spec of a dish selected.
     */
    private boolean isSelected;//该规格是否 为选中状态
    private double selectNumber;//选中的份数

    public void setNormsId(long normsId) {
        this.normsId = normsId;
    }

    public long getNormsId() {
        return normsId;
    }

    public String getNormsName() {
        return normsName;
    }

    public void setNormsName(String normsName) {
        this.normsName = normsName;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(Double salePrice) {
        this.salePrice = salePrice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public double getSelectNumber() {
        return selectNumber;
    }

    public void setSelectNumber(double selectNumber) {
        this.selectNumber = selectNumber;
    }
}
