/*
 * Holds one on-account order: the debtor's contact person, company, address and phone, the amount
 * and time, and a paid flag. Every member is a plain accessor pair with no validation. The bean
 * only carries values between whatever fills it and whatever reads it.
 */
package cn.raldaro.lib.model.bean.order;

/**
 *
 * @Description: (挂账订单)
 */

public class CreditPersonOrderInfo {
    /**
     *  点餐批次编号
     */
    private String mainOrderNo;
    /**
     * 联系人
     */
    private String contactPerson;
    /**
     * 企业名称
     */
    private String company;
    /**
     * 企业地址
     */
    private String address;
    /**
     * 联系电话
     */
    private String contactTel;
    /**
     * 金额
     */
    private  String creditPersonPrice;
    /**
     *时间
     */
    private String creditPersonTime;

    /**
     * 是否已支付
     */
    private int creditPersonIsPay;

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }

    /**
     * The amount is stored as a String, unlike the double amounts in the cancel and cashier beans,
     * so any arithmetic needs parsing and null handling first.
     */
    public void setCreditPersonPrice(String creditPersonPrice) {
        this.creditPersonPrice = creditPersonPrice;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getContactTel() {
        return contactTel;
    }

    public String getCreditPersonPrice() {
        return creditPersonPrice;
    }

    public String getCreditPersonTime() {
        return creditPersonTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setCreditPersonTime(String creditPersonTime) {
        this.creditPersonTime = creditPersonTime;
    }

    /**
     * The paid state is an int rather than a boolean. It reads 0 until set, and this class defines
     * no meaning for any other value.
     */
    public int getCreditPersonIsPay() {
        return creditPersonIsPay;
    }

    public void setCreditPersonIsPay(int creditPersonIsPay) {
        this.creditPersonIsPay = creditPersonIsPay;
    }
}
