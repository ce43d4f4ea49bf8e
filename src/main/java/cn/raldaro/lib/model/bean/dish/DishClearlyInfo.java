/*
 * Sold-out dish entry: id, name and image are read-only, while the stock count can be set and is
 * the only field edited after creation.
 */
package cn.raldaro.lib.model.bean.dish;

public class DishClearlyInfo {
    private long dishId;
    private String dishName;
    private String dishImg;
    private int stock; //沽清数量

    public long getDishId() {
        return dishId;
    }

    public String getDishName() {
        return dishName;
    }

    public String getDishImg() {
        return dishImg;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
