/*
 * Describes one payment method a store offers, with its id, name, type, sort order and several int
 * switches. It extends LitePalSupport, so instances map to LitePal table rows, but the selection
 * flag is kept out of that table and lives only in memory.
 */
package cn.raldaro.lib.model.bean.store;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class StorePaymentInfo extends LitePalSupport {
    private long storeId;
    private long payId; //支付类型id
    private String payName; //支付类型名称
    private int payType; //支付方式
    /**
     * Sort key held as plain data; nothing in this class orders instances by it, so callers that
     * sort a list must read it themselves.
     */
    private int orderBy; //排序
    private int isPaid;
    private int isRecharge; //是否充值支付
    private int isRepeatPay; //是否属于重复支付 1是

    private int isPosPay;
    private int isPadPay;//是否pad支付

    private int isUserSelf;

    /**
     * The ignore flag keeps isSelect out of the table, so a selection made at runtime is not saved
     * and reads false on any instance LitePal loads.
     */
    @Column(ignore = true)
    private boolean isSelect; //是否选中


    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    /**
     * payId and payName are set independently; nothing keeps the name in step with the id.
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

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    public int getIsRecharge() {
        return isRecharge;
    }

    public void setIsRecharge(int isRecharge) {
        this.isRecharge = isRecharge;
    }

    public void setIsRepeatPay(int isRepeatPay) {
        this.isRepeatPay = isRepeatPay;
    }

    public int getIsRepeatPay() {
        return isRepeatPay;
    }

    public void setIsPosPay(int isPosPay) {
        this.isPosPay = isPosPay;
    }

    public int getIsPosPay() {
        return isPosPay;
    }

    public void setIsPadPay(int isPadPay) {
        this.isPadPay = isPadPay;
    }

    public int getIsPadPay() {
        return isPadPay;
    }

    public int getIsUserSelf() {
        return isUserSelf;
    }

    public void setIsUserSelf(int isUserSelf) {
        this.isUserSelf = isUserSelf;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
