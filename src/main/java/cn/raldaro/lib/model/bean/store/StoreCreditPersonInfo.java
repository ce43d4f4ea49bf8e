/*
 * Credit account of a store: id, company, contact person and phone, address and two amounts, with
 * a selection flag that is the only field that can be set.
 */
package cn.raldaro.lib.model.bean.store;

public class StoreCreditPersonInfo {
    private long id;
    private String company; //挂账单位
    private String contactPerson;
    private String contactTel;
    private String address;
    /**
     * Both amounts are doubles; creditPersonPriceNoPay is held separately from the total, and this
     * class does not derive one from the other.
     */
    private double creditPersonPrice;
    private double creditPersonPriceNoPay;
    private boolean isSelect;

    public long getId() {
        return id;
    }

    public String getCompany() {
        return company;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactTel() {
        return contactTel;
    }

    public String getAddress() {
        return address;
    }

    public double getCreditPersonPrice() {
        return creditPersonPrice;
    }

    public double getCreditPersonPriceNoPay() {
        return creditPersonPriceNoPay;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
