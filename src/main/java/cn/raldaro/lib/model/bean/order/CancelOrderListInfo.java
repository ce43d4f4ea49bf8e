/*
 * Carries one row of a cancelled-order list: branch store id, order batch and order numbers, table
 * name, amount, party size, and order and cancel times. It differs from CancelOrderInfo only in
 * keying on a store rather than a member. Its setters store values unchanged and its getters
 * return them.
 */
package cn.raldaro.lib.model.bean.order;

/**
 *
 * @Description: (取消订单列表)
 */

public class CancelOrderListInfo {
    /**
     *  分店编号
     */
    private long storeId;
    /**
     *  点餐批次编号
     */
    private String mainOrderNo;
    /**
     *  订单号
     */
    private String orderNo;
    /**
     *  台号
     */
    private String deskName;
    /**
     *  金额
     */
    private double orderPrice;
    /**
     *  点餐人数
     */
    private int peopleNum;
    /**
     *  下单时间
     */
    private String orderInTime;
    /**
     *  取消时间
     */
    private String cancelTime;

    /**
     * Yields 0 until set, because storeId is a primitive long.
     */
    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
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

    /**
     * The amount is a double, so 0.1 plus 0.2 sums to 0.30000000000000004. Round before display or
     * equality checks.
     */
    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setOrderInTime(String orderInTime) {
        this.orderInTime = orderInTime;
    }

    public String getOrderInTime() {
        return orderInTime;
    }


    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }
}
