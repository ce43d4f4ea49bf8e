/*
 * Holds one discount choice as a whole-number discount value plus a selected flag, read and
 * written through plain accessors.
 */
package cn.raldaro.lib.model.bean.order;

public class OrderDiscountInfo {
   private int discount;
   private boolean isSelect;

   public void setDiscount(int discount){
      this.discount = discount;
   }
   public int getDiscount(){
      return discount;
   }

   public boolean isSelect() {
      return isSelect;
   }

   public void setSelect(boolean select) {
      isSelect = select;
   }
}
