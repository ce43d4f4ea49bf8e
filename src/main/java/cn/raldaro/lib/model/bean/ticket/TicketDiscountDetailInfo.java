/*
 * Read-only discount line: a name and its amount, with the amount kept as a string rather than a
 * number.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketDiscountDetailInfo implements Serializable {
    private String discountName;
    private String discountPrice;

    public String getDiscountName() {
        return discountName;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }
}
