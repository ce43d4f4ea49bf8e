/*
 * Describes one dish line in an order cart: the dish, its spec and taste choices, unit price, line
 * total, points given, quantity, and whether it may be discounted. Because it extends LitePal's
 * LitePalSupport, instances can be saved to and loaded from the local SQLite database that LitePal
 * manages, with these fields stored as columns. The setters only assign values. Nothing here
 * recomputes orderPrice from price and selectNumber, so callers must update the line total when
 * the quantity changes.
 */
package cn.raldaro.lib.model.bean.order;

import org.litepal.crud.LitePalSupport;

public class PotOrderCartDetailInfo extends LitePalSupport{
  /**
   * UUID is a plain long that callers assign; this class never generates it.
   */
  private long UUID;
  private long storeId;
  private long dishId;//菜品ID
  private long classId;//点菜订单表ID
  private String orderNo;//订单号
  private String dishName;//菜品名称
  private String unit;//单位（规格）
  private double price;//价格（默认单价）
  private double orderPrice;//已点金额（已点总价）
  private double saleScore;//赠送积分
  /**
   * Quantity is a double, so fractional amounts are stored as given; if price is 12 and
   * selectNumber goes from 1 to 2, orderPrice keeps its old value until setOrderPrice is called.
   */
  private double selectNumber;//数量
  private String tasteName;//口味名称
  private String tasteList;//口味列表
  private String remarks;
  /**
   * Exposed as isAllowDiscount() and setAllowDiscount(); the setter needs no this. because its
   * parameter allowDiscount has a different name from the field.
   */
  private boolean isAllowDiscount;//是否允许折扣
  private long normsId;
  private String normsName;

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

  public double getSelectNumber() {
    return selectNumber;
  }

  public void setSelectNumber(double selectNumber) {
    this.selectNumber = selectNumber;
  }

  public String getTasteName() {
    return tasteName;
  }

  public void setTasteName(String tasteName) {
    this.tasteName = tasteName;
  }

  public String getRemarks() {
    return remarks;
  }

  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }

  public boolean isAllowDiscount() {
    return isAllowDiscount;
  }

  public void setAllowDiscount(boolean allowDiscount) {
    isAllowDiscount = allowDiscount;
  }

  public String getTasteList() {
    return tasteList;
  }

  public void setTasteList(String tasteList) {
    this.tasteList = tasteList;
  }

  public long getNormsId() {
    return normsId;
  }

  public void setNormsId(long normsId) {
    this.normsId = normsId;
  }

  public String getNormsName() {
    return normsName;
  }

  public void setNormsName(String normsName) {
    this.normsName = normsName;
  }
}
