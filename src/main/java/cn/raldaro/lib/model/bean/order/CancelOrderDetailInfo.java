/*
 * Read-only line of a cancelled order: dish name, meal icon, quantity, price and unit, all as
 * strings.
 */
package cn.raldaro.lib.model.bean.order;

public class CancelOrderDetailInfo {
    private String dishName;
    private String mealsIco;
    private String num;
    private String price;
    private String unit;

    public String getDishName() {
        return dishName;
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

    public String getUnit() {
        return unit;
    }
}
