/*
 * Holds one on-account order entry (id, batch number, table name, time and amount) plus an isCheck
 * selection flag, all through plain accessors.
 */
package cn.raldaro.lib.model.bean.order;

public class CreditPersonOrderCashierInfo {

    /**
     *  挂账订单编号
     */
    private long id;
    /**
     * 点餐批次编号
     */
    private String mainOrderNo;
    /**
     *  台号
     */
    private String deskName;
    /**
     *  时间
     */
    private String creditPersonTime;
    /**
     *  金额
     */
    private String creditPersonPrice;

    /**
     * Not part of the order data. Because the accessors are setCheck and isCheck, the bean
     * property is named check, so accessor-based tools see check while field-based tools see
     * isCheck.
     */
    private boolean isCheck;

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }

    public String getMainOrderNo() {
        return mainOrderNo;
    }


    public void setCreditPersonTime(String creditPersonTime) {
        this.creditPersonTime = creditPersonTime;
    }

    public String getCreditPersonTime() {
        return creditPersonTime;
    }

    public String getCreditPersonPrice() {
        return creditPersonPrice;
    }

    /**
     * The amount is text, not a number. Any total must parse it first and handle null or
     * non-numeric strings.
     */
    public void setCreditPersonPrice(String creditPersonPrice) {
        this.creditPersonPrice = creditPersonPrice;
    }
}
