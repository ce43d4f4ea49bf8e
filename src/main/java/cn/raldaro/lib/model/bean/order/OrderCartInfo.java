/*
 * Persists a cart-level order header through LitePal, and instances can also be written with Java
 * serialization. It records store, member, order number, source, saved flag, party size, dining
 * type and table, arrival time, remarks, staff, points, salesman, member level, pay batch, paid
 * amount and a sync time. The fields marked ignore hold a selection flag and the target table for
 * a table transfer; they live only in memory and in Java serialization, never in the LitePal
 * table. No serialVersionUID is declared, so the runtime derives one from the class structure, and
 * adding or removing fields makes previously serialized forms unreadable.
 */
package cn.raldaro.lib.model.bean.order;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 *
 * @Description: (购物车订单对象)
 */

public class OrderCartInfo extends LitePalSupport implements Serializable{
    /**
     * 分店编号
     */
    private long storeId;

    /**
     * memberId reads 0 and orderNo reads null until set. Nothing here ties this order number to
     * the cart lines that carry the same value.
     */
    private long memberId;
    private String orderNo;
    /**
     * 订单来源
     */
    private int orderSource;
    /**
     * 是否保存到后台
     */
    private int isSave;
    /**
     *  用餐人数
     */
    private int peopleNum;
    /**
     * 就餐类型编号
     */
    private long deskTypeId;
    /**
     * 台位编号
     */
    private long deskId;
    /**
     * 到店时间
     */
    private String arrivalTimes;
    /**
     * 备注
     */
    private String remarks;
    /**
     * 点餐人编号
     */
    private long staffId;
    /**
     * 点餐人姓名
     */
    private String staffName;
    /**
     * 积分
     */
    private double memberScore;
    /**
     * 就餐类型名称
     */
    private String deskTypeName;
    /**
     * 台号名
     */
    private String deskName;
    /**
     *  营销人员编号
     */
    private long salesManId;
    /**
     *  营销人员姓名
     */
    private  String salesMan;
    /**
     * 会员等级
     */
    private String levelName;
    /**
     * 订单批次UID
     */
    private long payBatchUid;
    /**
     * 已付金额
     */
    private double orderPricePayed;
    /**数据同步时间*/
    private String dataTime;
    /**
     * 是否选中
     */
    @Column(ignore = true)
    private boolean isCheck;
    /***转台 *************/
    /**
     *新台位编号
     */
    @Column(ignore = true)
    private long newDeskId;
    /**
     *新台位类型编号
     */
    @Column(ignore = true)
    private long newDeskTypeId;
    /**
     *新台位名称
     */
    @Column(ignore = true)
    private String newDeskName;
    /**
     *新台位类型名称
     */
    @Column(ignore = true)
    private String newDeskTypeName;

    public int getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    /**
     * isSave is an int flag that reads 0 until set. This class defines no meaning for its other
     * values.
     */
    public int getIsSave() {
        return isSave;
    }

    public void setIsSave(int isSave) {
        this.isSave = isSave;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getStaffId() {
        return staffId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffName() {
        return staffName;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public double getMemberScore() {
        return memberScore;
    }

    public void setMemberScore(double memberScore) {
        this.memberScore = memberScore;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getArrivalTimes() {
        return arrivalTimes;
    }

    /**
     * arrivalTimes is raw text with no format check.
     */
    public void setArrivalTimes(String arrivalTimes) {
        this.arrivalTimes = arrivalTimes;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public long getNewDeskId() {
        return newDeskId;
    }

    /**
     * The four newDesk fields are ignored by LitePal, so they must be filled and read on the same
     * in-memory object. After a reload from the database they are back to 0 or null.
     */
    public void setNewDeskId(long newDeskId) {
        this.newDeskId = newDeskId;
    }

    public long getNewDeskTypeId() {
        return newDeskTypeId;
    }

    public void setNewDeskTypeId(long newDeskTypeId) {
        this.newDeskTypeId = newDeskTypeId;
    }

    public String getNewDeskName() {
        return newDeskName;
    }

    public void setNewDeskName(String newDeskName) {
        this.newDeskName = newDeskName;
    }

    public String getNewDeskTypeName() {
        return newDeskTypeName;
    }

    public void setNewDeskTypeName(String newDeskTypeName) {
        this.newDeskTypeName = newDeskTypeName;
    }

    /**
     * isCheck is also ignored by LitePal, so the selection is lost on reload. It is still kept
     * through Java serialization, because the field is not transient.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public String getDataTime() {
        return dataTime;
    }

    /**
     * dataTime is a free-form String, so ordering records by sync time depends on the format
     * callers write.
     */
    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setPayBatchUid(long payBatchUid) {
        this.payBatchUid = payBatchUid;
    }

    public long getPayBatchUid() {
        return payBatchUid;
    }

    public double getOrderPricePayed() {
        return orderPricePayed;
    }

    /**
     * orderPricePayed is the amount already paid, held as a double. Nothing here compares it with
     * any order total.
     */
    public void setOrderPricePayed(double orderPricePayed) {
        this.orderPricePayed = orderPricePayed;
    }
}
