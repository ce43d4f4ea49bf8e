/*
 * One ad hoc dish entry for an order: store, staff and member ids, the order number, and the
 * dish's class, name, price, count, remarks and unit. The ids and the order number have setters
 * only; the dish fields have getter and setter pairs. No value is validated.
 */
package cn.raldaro.lib.model.ViewModel.dish;

public class DishTempViewModel {
    private long storeId;
    private long staffId;
    private long memberId;
    private String orderNo;
    private long classId;
    private String dishName;
    /**
     * A double; no rounding or sign check is applied.
     */
    private double orderPrice;
    /**
     * 0 until set; no lower bound is enforced.
     */
    private int selectNumber;
    private String remarks;
    /**
     * Free text, may be null.
     */
    private String unit;

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getSelectNumber() {
        return selectNumber;
    }

    public void setSelectNumber(int selectNumber) {
        this.selectNumber = selectNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
