/*
 * Holds one dish line of an order's detail: dish name, retreat and free names, an icon string,
 * quantity, price and unit, all kept as Strings.
 */
package cn.raldaro.lib.model.bean.order;

public class RepeatPayOrderDetailInfo {
   private String dishName;
   private String retreatName;
   private String freeName;
   private String mealsIco;
   /**
    * num and price are Strings, so an unset value reads as null rather than 0, and any sum or
    * comparison needs the caller to parse them first.
    */
   private String num;
   private String price;
   private String unit;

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

   public String getMealsIco() {
      return mealsIco;
   }

   public String getNum() {
      return num;
   }

   public String getPrice() {
      return price;
   }

   public void setMealsIco(String mealsIco) {
      this.mealsIco = mealsIco;
   }

   public void setNum(String num) {
      this.num = num;
   }

   public void setRetreatName(String retreatName) {
      this.retreatName = retreatName;
   }

   public void setFreeName(String freeName) {
      this.freeName = freeName;
   }

   public String getRetreatName() {
      return retreatName;
   }

   public String getFreeName() {
      return freeName;
   }

   public void setPrice(String price) {
      this.price = price;
   }
}
