/*
 * Cash coupon whose id, name and amount are read-only, plus a selection flag that is the only
 * field that can change.
 */
package cn.raldaro.lib.model.bean.coupon;

public class CouponCashInfo {
    private long couponId; //代金券id
    private String couponName; //代金券名称
    /**
     * Held as a double, so a sum of several coupon amounts can carry binary rounding error.
     */
    private double couponPrice; //代金券金额
    private boolean isSelect; //是否选中

    public long getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
