/*
 * Describes one credit-person record tied to a main order: the desk, head count, the amount owed
 * by that person, who the person is, and whether they have paid. It implements Serializable, and
 * every field is a primitive or a String, so an instance can be written whole through Java
 * serialization. The class only stores what callers set and computes nothing.
 */
package cn.raldaro.lib.model.bean.order;

import java.io.Serializable;

public class OrderListCreditPersonInfo implements Serializable{
    /**
     * Id and CustomerId begin with capitals while their accessors use getId/setId and
     * getCustomerId/setCustomerId, so anything that reads fields by name sees the capitalised
     * names.
     */
    private long Id;
    private String mainOrderNo;
    private long CustomerId;
    private String deskName;
    private int peopleNum;
    private double creditPersonPrice;
    private String payTime;
    private long creditPersonId;
    private String creditPersonName;
    private long storeId;
    private int creditPersonIsPay;//是否已代付

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        // No this. is needed here because the parameter id differs in case from the field Id, so
        // it does not shadow it.
        Id = id;
    }

    public void setStoreId(long storeId){
        this.storeId = storeId;
    }
    public long getStoreId(){
        return storeId;
    }
    public long getCustomerId() {
        return CustomerId;
    }

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    public void setCustomerId(long customerId) {
        CustomerId = customerId;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public double getCreditPersonPrice() {
        return creditPersonPrice;
    }

    public void setCreditPersonPrice(double creditPersonPrice) {
        this.creditPersonPrice = creditPersonPrice;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setCreditPersonId(long creditPersonId) {
        this.creditPersonId = creditPersonId;
    }

    public long getCreditPersonId() {
        return creditPersonId;
    }

    public String getCreditPersonName() {
        return creditPersonName;
    }

    public void setCreditPersonName(String creditPersonName) {
        this.creditPersonName = creditPersonName;
    }

    public int getCreditPersonIsPay() {
        return creditPersonIsPay;
    }

    public void setCreditPersonIsPay(int creditPersonIsPay) {
        this.creditPersonIsPay = creditPersonIsPay;
    }
}
