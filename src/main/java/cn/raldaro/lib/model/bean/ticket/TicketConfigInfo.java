/*
 * Holds one ticket type's print options: a set of on/off flags, two optional text lines, and the
 * type code with its display name. Each flag has an isX reader and a setX writer that only store
 * and return the field. No flag depends on another, and nothing checks, for example, that
 * headWelcomeTxt is set when isHeadWelcome is true. Being Serializable, the whole set can be
 * written out and read back as one object.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

/**
 * Fields are declared in two groups, one here and one after the accessors. Java treats both groups
 * the same way, and both are part of the serialized form.
 */
public class TicketConfigInfo implements Serializable {

    /**
     * Every flag is a primitive boolean, so a new instance starts with all of them false. A flag
     * that was never set reads the same as one set to false.
     */
    private boolean isBillType;
    private boolean isCustomerName;
    private boolean isDeskNo;
    private boolean isFoodBoxPrice;
    /**
     * These two flags are public as well as having accessors, so code can change them without
     * going through setFoodDisplayPrice or setKitchenDisplayPrice.
     */
    public  boolean isFoodDisplayPrice;
    public  boolean isKitchenDisplayPrice;
    private boolean isFreightPrice;
    private boolean isGoodsDetail;
    private boolean isMemberCard;
    private boolean isMemberName;
    private boolean isMobile;
    private boolean isOrderNo;
    private boolean isOrderTime;
    private boolean isPayTime;
    private boolean isMemberNickname;
    private boolean isPeopleNo;
    private boolean isSendAddress;
    private boolean isSendTakeTime;
    private boolean isStoreName;
    /**
     * type starts at 0 and typeName at null. The two are stored separately and setType does not
     * touch typeName, so a caller that changes the type must set both.
     */
    private int type;
    private String typeName;

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * The accessors drop the field's "is" prefix: isBillType reads the field isBillType and
     * setBillType writes it, so by JavaBeans naming the property is billType.
     */
    public boolean isBillType() {
        return isBillType;
    }

    public boolean isCustomerName() {
        return isCustomerName;
    }
    public boolean isDeskNo() {
        return isDeskNo;
    }

    /**
     * This reads a field declared near the end of the class. Like getHeadWelcomeTxt below, it
     * returns the stored value without looking at any other field.
     */
    public boolean isHeadWelcome() {
        return isHeadWelcome;
    }

    /**
     * Returns the text as stored, or null if it was never set, whatever isHeadWelcome says.
     */
    public String getHeadWelcomeTxt() {
        return headWelcomeTxt;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public boolean isStoreName() {
        return isStoreName;
    }

    public boolean isMemberName() {
        return isMemberName;
    }

    public boolean isOrderNo() {
        return isOrderNo;
    }

    public boolean isOrderTime() {
        return isOrderTime;
    }

    public boolean isPayTime() {
        return isPayTime;
    }

    public boolean isMemberNickname() {
        return isMemberNickname;
    }
    public boolean isPeopleNo() {
        return isPeopleNo;
    }
    public boolean isSendAddress() {
        return isSendAddress;
    }
    public boolean isSendTakeTime() {
        return isSendTakeTime;
    }
    public boolean isAppletCode() {
        return isAppletCode;
    }

    public boolean isContactTel() {
        return isContactTel;
    }

    public boolean isDiscountDetail() {
        return isDiscountDetail;
    }

    public boolean isEndThanking() {
        return isEndThanking;
    }

    public boolean isTopUpTime() {
        return isTopUpTime;
    }

    public boolean isFoodBoxPrice() {
        return isFoodBoxPrice;
    }

    public boolean isFreightPrice() {
        return isFreightPrice;
    }

    public boolean isGoodsDetail(){
        return isGoodsDetail;
    }

    public boolean isMemberCard() {
        return isMemberCard;
    }

    public boolean isPayDetail() {
        return isPayDetail;
    }

    public boolean isPublicCode() {
        return isPublicCode;
    }

    public boolean isRemark() {
        return isRemark;
    }

    public boolean isStoreAddress() {
        return isStoreAddress;
    }

    public boolean isStoreTel() {
        return isStoreTel;
    }

    public boolean isTopUpDetail() {
        return isTopUpDetail;
    }

    /**
     * endThankingTxt is kept apart from isEndThanking, and returning it does not consult the flag.
     */
    public String getEndThankingTxt() {
        return endThankingTxt;
    }
    public void setBillType(boolean billType) {
        isBillType = billType;
    }
    public void setContactTel(boolean contactTel) {
        isContactTel = contactTel;
    }

    public void setCustomerName(boolean customerName) {
        isCustomerName = customerName;
    }

    public void setDeskNo(boolean deskNo) {
        isDeskNo = deskNo;
    }

    public void setFoodBoxPrice(boolean foodBoxPrice) {
        isFoodBoxPrice = foodBoxPrice;
    }

    public void setHeadWelcome(boolean headWelcome) {
        isHeadWelcome = headWelcome;
    }

    public void setHeadWelcomeTxt(String headWelcomeTxt) {
        this.headWelcomeTxt = headWelcomeTxt;
    }

    public void setMemberCard(boolean memberCard) {
        isMemberCard = memberCard;
    }

    public void setMemberName(boolean memberName) {
        isMemberName = memberName;
    }

    public void setFreightPrice(boolean freightPrice) {
        isFreightPrice = freightPrice;
    }

    public void setGoodsDetail(boolean goodsDetail){
        isGoodsDetail = goodsDetail;
    }

    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    public void setMemberNickname(boolean memberNickname) {
        isMemberNickname = memberNickname;
    }
    public void setDiscountDetail(boolean discountDetail) {
        isDiscountDetail = discountDetail;
    }

    public void setOrderNo(boolean orderNo) {
        isOrderNo = orderNo;
    }
    public void setOrderTime(boolean orderTime) {
        isOrderTime = orderTime;
    }
    public void setPayTime(boolean payTime) {
        isPayTime = payTime;
    }
    public void setPeopleNo(boolean peopleNo) {
        isPeopleNo = peopleNo;
    }

    public void setPayDetail(boolean payDetail) {
        isPayDetail = payDetail;
    }

    public void setRemark(boolean remark) {
        isRemark = remark;
    }

    public void setSendAddress(boolean sendAddress) {
        isSendAddress = sendAddress;
    }
    public void setSendTakeTime(boolean sendTakeTime) {
        isSendTakeTime = sendTakeTime;
    }

    public void setStoreName(boolean storeName) {
        isStoreName = storeName;
    }

    /**
     * Stores any int, including 0 or a negative value, with no check.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTopUpDetail(boolean topUpDetail) {
        isTopUpDetail = topUpDetail;
    }

    public void setTopUpTime(boolean topUpTime) {
        isTopUpTime = topUpTime;
    }

    public void setAppletCode(boolean appletCode) {
        isAppletCode = appletCode;
    }

    public void setEndThanking(boolean endThanking) {
        isEndThanking = endThanking;
    }

    public void setStoreAddress(boolean storeAddress) {
        isStoreAddress = storeAddress;
    }
    public void setEndThankingTxt(String endThankingTxt) {
        this.endThankingTxt = endThankingTxt;
    }

    public void setPublicCode(boolean publicCode) {
        isPublicCode = publicCode;
    }

    public void setStoreTel(boolean storeTel) {
        isStoreTel = storeTel;
    }

    public boolean isFoodDisplayPrice() {
        return isFoodDisplayPrice;
    }

    public void setFoodDisplayPrice(boolean foodDisplayPrice) {
        //是否显示菜品售价
        isFoodDisplayPrice = foodDisplayPrice;
    }

    public boolean isKitchenDisplayPrice() {
        return isKitchenDisplayPrice;
    }

    /**
     * Same shape as setFoodDisplayPrice but for the kitchen flag. The two flags are independent,
     * so setting one leaves the other unchanged.
     */
    public void setKitchenDisplayPrice(boolean kitchenDisplayPrice) {
        isKitchenDisplayPrice = kitchenDisplayPrice;
    }

    /**
     * Second group of fields. Declaring them after the methods does not change how they are
     * initialized, so these also start false or null.
     */
    private boolean isContactTel;
    private boolean isDiscountDetail;
    private boolean isPayDetail;
    private boolean isTopUpDetail;
    private boolean isAppletCode;
    private boolean isPublicCode;
    private boolean isStoreAddress;
    private boolean isStoreTel;
    /**
     * Both text fields default to null rather than an empty string, so a reader of
     * getEndThankingTxt or getHeadWelcomeTxt must handle null.
     */
    private String endThankingTxt;
    private boolean isTopUpTime;
    private boolean isRemark;
    private boolean isHeadWelcome;
    private String headWelcomeTxt;
    private boolean isEndThanking;

}
