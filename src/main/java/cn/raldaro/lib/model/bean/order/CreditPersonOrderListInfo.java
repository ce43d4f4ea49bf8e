/*
 * Holds one selectable row of an on-account list: a table or order label, order number, amount and
 * a checked flag, each through plain accessors.
 */
package cn.raldaro.lib.model.bean.order;

/**
 *
 * @Description: (挂账列表对象)
 */

public class CreditPersonOrderListInfo {
    /**
     *  订单/台号
     */
    private String deskName;
    /**
     *  订单编号
     */
    private String orderNo;
    /**
     *  金额
     */
    private double orderPrice;
    /**
     * 是否选中
     */
    private boolean isCheck;

    /**
     * Stored in the field isCheck but exposed as the bean property check through setCheck and
     * isCheck. New rows start unchecked because a boolean field defaults to false.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }
}
