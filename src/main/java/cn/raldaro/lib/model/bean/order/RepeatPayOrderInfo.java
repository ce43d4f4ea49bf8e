/*
 * Holds one row of an order list: member id, main and sub order numbers, desk, head count, order
 * price and entry time. It is a plain holder; numbers default to 0 and text to null until set.
 */
package cn.raldaro.lib.model.bean.order;

//补打界面订单列表
public class RepeatPayOrderInfo {
   /**
    * memberId stays 0 until setMemberId runs, and nothing here tells an unset member from a member
    * whose id is 0.
    */
   private long memberId;//会员id
   private String mainOrderNo;//主订单号
   private String orderNo;//子订单号
   private String deskName;
   private int peopleNum;
   private double orderPrice;
   private String inTime;

   public long getMemberId() {
      return memberId;
   }

   public void setMemberId(long memberId) {
      this.memberId = memberId;
   }

   public void setMainOrderNo(String mainOrderNo) {
      this.mainOrderNo = mainOrderNo;
   }

   public String getMainOrderNo() {
      return mainOrderNo;
   }

   public void setOrderNo(String orderNo) {
      this.orderNo = orderNo;
   }

   public String getOrderNo() {
      return orderNo;

   }

   public String getDeskName() {
      return deskName;
   }

   public void setDeskName(String deskName) {
      this.deskName = deskName;
   }

   public double getOrderPrice() {
      return orderPrice;
   }

   public void setOrderPrice(double orderPrice) {
      this.orderPrice = orderPrice;
   }

   public int getPeopleNum() {
      return peopleNum;
   }

   public void setPeopleNum(int peopleNum) {
      this.peopleNum = peopleNum;
   }

   public String getInTime() {
      return inTime;
   }

   public void setInTime(String inTime) {
      this.inTime = inTime;
   }
}
