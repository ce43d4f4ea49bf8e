/*
 * Serializable record of a take-out order's customer and delivery details, with one getter and one
 * setter per field and no validation. Every field is a String, including the two prices and the
 * send/take time. The class therefore never parses or checks numbers or times. A caller that does
 * arithmetic with these values must parse them itself and handle null, empty or non-numeric text.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketTakeOutInfo implements Serializable {

    private String customerName;
    private String sendTakeTime;
    private String sendAddress;
    private String mobile;
    /**
     * Freight and food-box prices are held as text; nothing here enforces a format, so both null
     * and "" can come back from the getters.
     */
    private String freightPrice;
    private String foodBoxPrice;
    private String remarkText;

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setSendTakeTime(String sendTakeTime) {
        this.sendTakeTime = sendTakeTime;
    }

    public String getSendTakeTime() {
        return sendTakeTime;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setFreightPrice(String freightPrice) {
        this.freightPrice = freightPrice;
    }

    public String getFreightPrice() {
        return freightPrice;
    }

    public void setFoodBoxPrice(String foodBoxPrice) {
        this.foodBoxPrice = foodBoxPrice;
    }

    public String getFoodBoxPrice() {
        return foodBoxPrice;
    }

    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
    }

    public String getRemarkText() {
        return remarkText;
    }
}
