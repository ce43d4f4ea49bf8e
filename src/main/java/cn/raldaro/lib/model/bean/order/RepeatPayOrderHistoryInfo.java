/*
 * Represents one entry in a history list of orders, carrying its number, price text, entry time,
 * staff name, a selected flag and a batch id.
 */
package cn.raldaro.lib.model.bean.order;

public class RepeatPayOrderHistoryInfo {
   private String orderNo;
   /**
    * orderPrice is a String here, while RepeatPayOrderInfo holds its orderPrice as a double, so
    * moving values between the two needs a conversion.
    */
   private String orderPrice;
   private String inTime;
   private String staffName;
   /**
    * isCheck starts false; setCheck assigns it without this. because the parameter name check
    * differs from the field name.
    */
   private boolean isCheck;//是否选中当前的重打单号
   private long repeatPayBatchUId;//重打批次号

   public void setCheck(boolean check) {
      isCheck = check;
   }

   public boolean isCheck() {
      return isCheck;
   }

   public void setOrderNo(String orderNo) {
      this.orderNo = orderNo;
   }

   public String getOrderNo() {
      return orderNo;
   }

   public String getOrderPrice() {
      return orderPrice;
   }

   public void setOrderPrice(String orderPrice) {
      this.orderPrice = orderPrice;
   }

   public String getInTime() {
      return inTime;
   }

   public void setInTime(String inTime) {
      this.inTime = inTime;
   }

   public String getStaffName() {
      return staffName;
   }

   public void setStaffName(String staffName) {
      this.staffName = staffName;
   }

   public long getRepeatPayBatchUId() {
      return repeatPayBatchUId;
   }

   public void setRepeatPayBatchUId(long repeatPayBatchUId) {
      this.repeatPayBatchUId = repeatPayBatchUId;
   }
}
