/*
 * Read-only name and number pair for a kitchen ticket line, both strings exposed through getters
 * only.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class KitchenFoodsBean implements Serializable {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
