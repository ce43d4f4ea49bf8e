/*
 * Carries one kitchen order's display text, such as order and desk numbers, time, remark, price
 * and retreat reason, as plain strings with no checks or conversion; each field stays null until
 * its setter runs.
 */
package cn.raldaro.lib.model.bean.kds;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape, and
 * changing its fields breaks reading older serialized copies.
 */
public class KitchenContentInfo implements Serializable {
    private String peopleNo;
    private String orderTime;
    private String orderNo;
    private String deskNo;


    private String remarkText;
    /**
     * Kept as text, so no parsing, rounding or summing happens here.
     */
    private String totalPrice;
    private String retreatReason;




    public void setPeopleNo(String peopleNo) {
        this.peopleNo = peopleNo;
    }

    public String getPeopleNo() {
        return peopleNo;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setDeskNo(String deskNo) {
        this.deskNo = deskNo;
    }

    public String getDeskNo() {
        return deskNo;
    }

    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
    }

    public String getRemarkText() {
        return remarkText;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getRetreatReason() {
        return retreatReason;
    }

    public void setRetreatReason(String retreatReason) {
        this.retreatReason = retreatReason;
    }
}
