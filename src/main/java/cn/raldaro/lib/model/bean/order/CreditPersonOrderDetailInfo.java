/*
 * Read-only dish line in a credit account's order: dish name, return and free labels, meal icon,
 * quantity, price and unit, all as strings.
 */
package cn.raldaro.lib.model.bean.order;

public class CreditPersonOrderDetailInfo {
    private String dishName;
    private String retreatName;
    private String freeName;
    private String mealsIco;
    /**
     * Quantity and price are text, so any total over several lines must parse them first.
     */
    private String num;
    private String price;
    private String unit;

    public String getDishName() {
        return dishName;
    }

    public String getRetreatName() {
        return retreatName;
    }

    public String getFreeName() {
        return freeName;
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
