/*
 * Holds the state of one desk: its id, name and category, a status code and status name, a card
 * color string, the current order number, merge id, guest counts, selection flag, salesperson,
 * open time and order price. Each accessor reads or writes one field with no checks or derived
 * values, and because the class is Java-serializable, a copy carries all seventeen fields as they
 * were last set.
 */
package cn.raldaro.lib.model.bean.desk;

import java.io.Serializable;

public class DeskInfo implements Serializable {

    private long deskId;
    private String deskName;
    /**
     * The color is kept as text, so it has to be parsed before it can be drawn, and a null string
     * stays null here.
     */
    private String cardBackgroundColor;
    /**
     * deskStatus and deskStatusName are set separately, so nothing keeps the name in step with the
     * code.
     */
    private String deskStatusName;
    private int deskStatus;
    private long deskTypeId;
    private String deskTypeName;
    private String orderNo;
    /**
     * mergeId reads 0 unless it is set, and the class gives no other sign of whether a desk
     * belongs to a merge.
     */
    private long mergeId;
    private int peopleNum;
    private boolean isSelect;
    private long salesManId;
    private String salesMan;
    private String openTime;
    /**
     * The order price is a String, unlike the double amounts in CommissionDetailInfo, so
     * arithmetic on it needs parsing first, and a null or non-numeric value fails at that step.
     */
    private String orderPrice;
    /**
     * maxPerson and minPerson are stored as given, and no setter keeps minPerson <= peopleNum <=
     * maxPerson, so for example min 6 with max 4 is accepted.
     */
    private int maxPerson;
    private int minPerson;

    public void setDeskId(long deskId) {
        this.deskId = deskId;
    }

    public long getDeskId() {
        return deskId;
    }

    public void setDeskTypeId(long deskTypeId) {
        this.deskTypeId = deskTypeId;
    }

    public long getDeskTypeId() {
        return deskTypeId;
    }

    public String getDeskTypeName() {
        return deskTypeName;
    }

    public void setDeskTypeName(String deskTypeName) {
        this.deskTypeName = deskTypeName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public String getDeskName() {
        return deskName;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getDeskStatusName() {
        return deskStatusName;
    }

    public void setDeskStatusName(String deskStatusName) {
        this.deskStatusName = deskStatusName;
    }

    public int getDeskStatus() {
        return deskStatus;
    }

    public void setDeskStatus(int deskStatus) {
        this.deskStatus = deskStatus;
    }

    public String getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public void setCardBackgroundColor(String cardBackgroundColor) {
        this.cardBackgroundColor = cardBackgroundColor;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setMergeId(long mergeId) {
        this.mergeId = mergeId;
    }

    public long getMergeId() {
        return mergeId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getSalesManId() {
        return salesManId;
    }

    public void setSalesManId(long salesManId) {
        this.salesManId = salesManId;
    }

    public String getSalesMan() {
        return salesMan;
    }

    public void setSalesMan(String salesMan) {
        this.salesMan = salesMan;
    }


    public String getOpenTime() {
        return openTime;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getMaxPerson() {
        return maxPerson;
    }

    public void setMaxPerson(int maxPerson) {
        this.maxPerson = maxPerson;
    }

    public int getMinPerson() {
        return minPerson;
    }

    public void setMinPerson(int minPerson) {
        this.minPerson = minPerson;
    }
}
