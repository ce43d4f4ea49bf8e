/*
 * Holds the data of one cancelled order as a plain mutable bean: member, order batch and order
 * numbers, table name, amount, party size, and the times of ordering and cancelling. Each field is
 * read and written only through its own getter and setter. Nothing is checked or derived, so
 * whatever a caller stores comes back unchanged.
 */
package cn.raldaro.lib.model.bean.order;

/**
 *
 * @Description: (作废订单对象)
 */

public class CancelOrderInfo {

    /**
     * 会员编号
     */
    private long memberId;
    /**
     * 点餐批次编号
     */
    private String mainOrderNo;
    /**
     *  订单编号
     */
    private String orderNo;
    /**
     * 用餐桌名
     */
    private String deskName;
    /**
     * 订单金额
     */
    private double orderPrice;
    /**
     * 用餐人数
     */
    private int peopleNum;

    /**
     * 下单时间
     */
    private String orderInTime;
    /**
     *  取消时间
     */
    private String cancelTime;

    /**
     * Returns 0 when no member was ever set, because the field is a primitive long with no initial
     * value.
     */
    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getOrderInTime() {
        return orderInTime;
    }

    /**
     * Both time fields are kept as raw text. Nothing here parses them or checks their format, so
     * comparing or sorting them depends on the format callers write.
     */
    public void setOrderInTime(String orderInTime) {
        this.orderInTime = orderInTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }
}
