/*
 * Bundles the member, store, desk and desk category ids with the desk name, category name, order
 * number and guest count into one plain object. Unlike DeskInfo, it is neither LitePal-mapped nor
 * serializable, and its accessors only store and return fields.
 */
package cn.raldaro.lib.model.bean.desk;

public class DeskOrderInfo {
    private long memberId;
    private long storeId;
    private long deskId;
    private long deskTypeId;

    private String deskTypeName;
    private String orderNo;
    private String deskName;
    /**
     * peopleNum is a String here but an int in DeskInfo, so copying between the two needs a
     * conversion: for example Integer.parseInt("4") gives 4, while a blank or non-numeric string
     * throws NumberFormatException.
     */
    private String peopleNum;

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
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

    public void setDeskId(long deskId) {
        this.deskId = deskId;
    }

    public long getDeskId() {
        return deskId;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
}
