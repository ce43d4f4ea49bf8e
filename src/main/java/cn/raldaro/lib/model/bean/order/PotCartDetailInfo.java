/*
 * Summarises the current cart of an order: which order row and order number it belongs to, the
 * total price, and the total quantity picked so far.
 */
package cn.raldaro.lib.model.bean.order;

public class PotCartDetailInfo {
  private long storeId;
  private long classId;//点菜订单表ID（如果1个菜品都没有点，那么这里classID 就应该是 0）
  private String orderNo;//订单号（还没点菜的情况下，也就是菜品数量为0的情况下，此处为空）
  private double totalOrderPrice;//已点价格
  /**
   * totalNum is a double, so a quantity such as 1.5 is kept exactly as given rather than rounded
   * to a whole count.
   */
  private double totalNum;//已点数量

  public void setStoreId(long storeId) {
    this.storeId = storeId;
  }

  public long getStoreId() {
    return storeId;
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

  public double getTotalOrderPrice() {
    return totalOrderPrice;
  }

  public void setTotalOrderPrice(double totalOrderPrice) {
    this.totalOrderPrice = totalOrderPrice;
  }

  public double getTotalNum() {
    return totalNum;
  }

  public void setTotalNum(double totalNum) {
    this.totalNum = totalNum;
  }
}
