/*
 * Carries the state of one opened table order: store, desk and desk type, order numbers, head
 * count, staff, money totals, member link, times and status codes. It is a plain mutable holder
 * with a getter and setter per field and no checks, so callers alone decide which values fit
 * together. Numbers start at 0 and text at null until set. Nothing here derives one field from
 * another, so totals such as orderPricePayed stay in step only if whoever fills the object sets
 * them.
 */
package cn.raldaro.lib.model.bean.order;

//点餐开单
public class OrderInfo {
    private long storeId;
    /**
     * mainOrderNo and orderNo are stored independently, and nothing here ties one to the other;
     * RepeatPayOrderInfo labels the same pair as main and sub order numbers.
     */
    private String mainOrderNo;
    private long deskId;
    private String deskName;
    private long deskTypeId;
    private String deskTypeName;
    private String orderNo;
    /**
     * Plain int with no range check; a new instance reports 0 people until setPeopleNum runs.
     */
    private int peopleNum;
    /**
     * An id and a name are kept for both the salesman and the staff member, and the setters never
     * check an id against its name.
     */
    private long salesManId;
    private long staffId;
    private String staffName;
    private String salesMan;
    private String remarks;
    /**
     * Money amounts are held as double values, with no currency unit or scale attached.
     */
    private double orderPrice;
    private double orderScore;
    private double orderPricePayed;//已点金额
    private long memberId;
    /**
     * Entry and payment times are kept as raw Strings; no format is parsed or enforced here.
     */
    private String inTime;
    /**
     * isPay is stored apart from orderState, and neither setter touches the other, so a caller
     * that records a payment must update both.
     */
    private int isPay;
    private String payTime;
    private int orderState;//订单状态 0:未点餐,1:已点餐，2:已结账,3:已生成备货
    private double allowedDiscountPrice;//允许打折的价格
    private int orderType;//订单类型 0:堂点,1:外卖单
    private double memberScore;//会员积分

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }

    public String getMainOrderNo() {
        return mainOrderNo;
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

    public long getSalesManId() {
        return salesManId;
    }

    public void setSalesManId(long salesManId) {
        this.salesManId = salesManId;
    }

    public long getStaffId() {
        return staffId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setSalesMan(String salesMan) {
        this.salesMan = salesMan;
    }

    public String getSalesMan() {
        return salesMan;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public double getOrderScore() {
        return orderScore;
    }

    public void setOrderScore(double orderScore) {
        this.orderScore = orderScore;
    }

    public double getOrderPricePayed() {
        return orderPricePayed;
    }

    public void setOrderPricePayed(double orderPricePayed) {
        this.orderPricePayed = orderPricePayed;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getOrderState() {
        return orderState;
    }

    /**
     * Accepts any int; the codes listed on the field are not enforced, so an out-of-range value is
     * stored as given.
     */
    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public double getAllowedDiscountPrice() {
        return allowedDiscountPrice;
    }

    public void setAllowedDiscountPrice(double allowedDiscountPrice) {
        this.allowedDiscountPrice = allowedDiscountPrice;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setMemberScore(double memberScore) {
        this.memberScore = memberScore;
    }

    public double getMemberScore() {
        return memberScore;
    }
}
