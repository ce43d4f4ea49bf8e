/*
 * Gathers the inputs of one checkout: amount received, rounding-off and overpay amounts, discount
 * type and strength, points to redeem, the chosen payment method and amount, and optional company,
 * contact, coupon and credit-person links. It implements Serializable and holds only primitives
 * and Strings, so it can be written whole through Java serialization. Every accessor only stores
 * or returns its field, so the rules in the field notes, such as which payType codes exist, are
 * left to callers.
 */
package cn.raldaro.lib.model.bean.order;

import java.io.Serializable;

//结账支付界面_已点菜品
public class OrderPayInfo implements Serializable{
    //是否优惠_0:不参与折扣;1:参与折扣
    private int isPaid;
    //实收金额
    private double receiptPrice;
    //抹零
    private double zeroPrice;
    //溢出
    private double overflowPrice;
    //优惠类型 0：未设置（默认情况下没有在设置优惠方式）；1:自定义优惠；2:预设优惠
    private int discountType;
    //优惠力度
    private int discount;
    //积分多少 注意是多少个积分而不是多少金额。比如 抵扣10元 ，这里就是 /1000分换算一下就是10元
    private int score;
    //结帐方式id
    private long payId;
    //结帐名称
    private String payName;
    //1，现金结帐，2：微信支付，3：支付宝支付回传
    private int payType;
    //结账金額
    private double payPrice;
    //助贷单位（如果是助贷select则需要选择单位）
    private String company;
    //助贷联系人（如果是助贷select则需要选择联系人）
    private String contactPerson;
    //优惠券id
    private long couponId;
    //常客id（由于在结账之前会把创建好的未标记为常客改成标记为常客并还回来常客id）
    private long creditPersonId;

    /**
     * payId and payName are separate fields, and neither setter fills the other, so callers set
     * both from the same payment method.
     */
    public long getPayId() {
        return payId;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayId(long payId) {
        this.payId = payId;
    }
    public void setPayName(String payName) {
        this.payName = payName;
    }
    public int getPayType() {
        return payType;
    }
    public void setPayType(int payType) {
        this.payType = payType;
    }
    public double getPayPrice() {
        return payPrice;
    }
    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }
    public int getDiscountType() {
        return discountType;
    }
    /**
     * Any int is accepted; a value outside the codes listed on the field is kept as is.
     */
    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }
    public void setDiscount(int discount) {
        this.discount = discount;
    }
    public int getDiscount() {
        return discount;
    }
    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }
    public int getIsPaid() {
        return isPaid;
    }

    public double getReceiptPrice() {
        return receiptPrice;
    }

    public void setReceiptPrice(double receiptPrice) {
        this.receiptPrice = receiptPrice;
    }

    public double getZeroPrice() {
        return zeroPrice;
    }

    public void setZeroPrice(double zeroPrice) {
        this.zeroPrice = zeroPrice;
    }

    public double getOverflowPrice() {
        return overflowPrice;
    }

    public void setOverflowPrice(double overflowPrice) {
        this.overflowPrice = overflowPrice;
    }

    /**
     * creditPersonId stays 0 until set, and the class does not tell an unset id from a real id of
     * 0.
     */
    public void setCreditPersonId(long creditPersonId) {
        this.creditPersonId = creditPersonId;
    }

    public long getCreditPersonId() {
        return creditPersonId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany() {
        return company;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public long getCouponId() {
        return couponId;
    }

    /**
     * score counts points, not money, and is an int, so fractional points cannot be stored; this
     * class does no conversion to an amount.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }
}
