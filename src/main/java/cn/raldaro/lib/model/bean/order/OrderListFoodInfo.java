/*
 * Holds one row of the ordered-food list: store, main and sub order numbers, desk, head count,
 * order total, entry time, and payment status with its time. It is a plain holder with no logic;
 * unset numbers read as 0 and unset text as null.
 */
package cn.raldaro.lib.model.bean.order;

//点餐菜品列表
public class OrderListFoodInfo {
    private long storeId;
    private String mainOrderNo;
    private String deskName;
    private String orderNo;
    private int peopleNum;
    private double orderPrice;
    private String inTime;
    /**
     * isPay is an int, not a boolean, so values other than 0 and 1 are stored unchanged, and no
     * setter keeps the separate payTime String in step with it.
     */
    private int isPay;
    private String payTime;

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

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
