/*
 * Holds one ordered dish within an order: order id and number, table and table type, dish, price,
 * amount, points, delivery fee, quantity, unit, remarks, spec, tastes, category, set-meal links
 * and intake time. It also carries state flags for selection, payment, price change, gift, return,
 * served, wait-call, and isCui with cuiNum. Unlike OrderCartDetailInfo it does not extend
 * LitePalSupport, so it is not stored through LitePal. Every member is a plain accessor pair with
 * no checks and no derived values.
 */
package cn.raldaro.lib.model.bean.order;

/**
 *
 * @Description: (点餐订单)
 */

public class OrderDetailInfo {
    /**
     *订单编码
     */
    private  long orderId;
    /**
     * 订单编号
     */
    private String orderNo;
    /**
     * 台位类型
     */
    private long deskTypeId;
    /**
     * 台位类型名称
     */
    private String deskTypeName;
    /**
     * 台位编号
     */
    private long deskId;
    /**
     * 台位名称
     */
    private String deskName;
    /**
     * 商品编号
     */
    private long dishId;
    /**
     * 菜品名称
     */
    private String dishName;
    /**
     * 是否选中
     */
    private boolean isCheck;
    /**
     * 菜品价格
     */
    private double price;
    /**
     * 订单金额
     */
    private double orderPrice;
    /**
     * 积分
     */
    private double orderScore;
    /**
     * 配送费
     */
    private double orderSendPrice;
    /**
     * 数量
     */
    private double selectNumber;
    /**
     * 菜品单位
     */
    private String unit;
    /**
     * 菜品备注
     */
    private String remarks;
    /**
     *是否支付
     */
    private int isPay;
    /**
     * 是否允许改价
     */
    private boolean isAllowedChangPrice;
    /**
     * 规格名称
     */
    private String normsName;
    /**
     * 是否赠送
     */
    private boolean isFree;

    /**
     * tasteList is a single String, not a List, so callers split or join it themselves.
     */
    private String tasteList;
    /**
     * 是否可以退菜
     */
    private boolean isRetreat;
    /**
     * 是否已上
     */
    private  boolean isServed;
    /**
     * 是否等叫
     */
    private boolean isWaitCall;
    /**
     * 分类编号
     */
    private long classId;
    /**
     * 是否催单
     */
    private boolean isCui;
    /**
     *  催单数量
     */
    private int cuiNum;
    /**
     * 父级商品
     */
    private long parentDishId;
    /**
     * 套餐订单批次
     */
    private long mealsOrderNo;
    /**
     * 入库时间
     */
    private String inTime;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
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

    public long getDeskId() {
        return deskId;
    }

    public void setDeskId(long deskId) {
        this.deskId = deskId;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public long getDishId() {
        return dishId;
    }

    public void setDishId(long dishId) {
        this.dishId = dishId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    /**
     * orderPrice is set on its own. Nothing here recomputes it from price and selectNumber, so
     * changing either leaves it as it was.
     */
    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderScore(double orderScore) {
        this.orderScore = orderScore;
    }

    public double getOrderScore() {
        return orderScore;
    }

    public double getOrderSendPrice() {
        return orderSendPrice;
    }

    /**
     * The delivery fee is kept apart from orderPrice. Whether orderPrice includes it is not
     * decided in this class.
     */
    public void setOrderSendPrice(double orderSendPrice) {
        this.orderSendPrice = orderSendPrice;
    }

    public double getSelectNumber() {
        return selectNumber;
    }

    public void setSelectNumber(double selectNumber) {
        this.selectNumber = selectNumber;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * The selection flag is exposed as the bean property check through setCheck and isCheck, and
     * it starts false.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isAllowedChangPrice() {
        return isAllowedChangPrice;
    }

    public void setAllowedChangPrice(boolean allowedChangPrice) {
        isAllowedChangPrice = allowedChangPrice;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isWaitCall() {
        return isWaitCall;
    }

    public void setWaitCall(boolean waitCall) {
        isWaitCall = waitCall;
    }

    public String getNormsName() {
        return normsName;
    }

    public void setNormsName(String normsName) {
        this.normsName = normsName;
    }

    public String getTasteList() {
        return tasteList;
    }

    public void setTasteList(String tasteList) {
        this.tasteList = tasteList;
    }

    /**
     * isRetreat and isServed are independent flags, so nothing here stops both from being true at
     * once.
     */
    public boolean isRetreat() {
        return isRetreat;
    }

    public void setRetreat(boolean retreat) {
        isRetreat = retreat;
    }

    public boolean isServed() {
        return isServed;
    }

    public void setServed(boolean served) {
        isServed = served;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getClassId() {
        return classId;
    }

    public boolean isCui() {
        return isCui;
    }

    /**
     * isCui and cuiNum are set independently, so cuiNum can be above 0 while isCui is false.
     * Nothing here keeps them in step.
     */
    public void setCui(boolean cui) {
        isCui = cui;
    }

    public int getCuiNum() {
        return cuiNum;
    }

    /**
     * cuiNum is an int count that reads 0 until set, with no bound checked here.
     */
    public void setCuiNum(int cuiNum) {
        this.cuiNum = cuiNum;
    }

    public int getIsPay() {
        return isPay;
    }

    /**
     * isPay is an int, not a boolean like the other state flags, and it reads 0 until set.
     */
    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public long getParentDishId() {
        return parentDishId;
    }

    public void setParentDishId(long parentDishId) {
        this.parentDishId = parentDishId;
    }

    /**
     * parentDishId and mealsOrderNo read 0 until set. Nothing here checks that the parent dish or
     * the set-meal batch exists.
     */
    public void setMealsOrderNo(long mealsOrderNo) {
        this.mealsOrderNo = mealsOrderNo;
    }

    public long getMealsOrderNo() {
        return mealsOrderNo;
    }

    public String getInTime() {
        return inTime;
    }

    /**
     * inTime is raw text with no format check, and it is null until set.
     */
    public void setInTime(String inTime) {
        this.inTime = inTime;
    }
}
