/*
 * Holds one dish line of a ticket as text: name, number, price, sum, remarks and retreat time.
 * Only getters exist, so nothing in this class assigns the fields, and each stays null until set
 * from outside.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class FoodsBean implements Serializable {
    private String name;
    private String number;
    private String price;
    private String sum;
    private String remarks;
    private String retreatTime;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }

    public String getSum() {
        return sum;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRetreatTime() {
        return retreatTime;
    }
}
