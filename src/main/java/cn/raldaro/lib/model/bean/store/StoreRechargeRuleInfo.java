/*
 * Holds one store recharge option: an amount, a downValue number and a selection flag. Unlike the
 * other store beans it does not extend LitePalSupport, so it has no table and nothing here
 * persists it.
 */
package cn.raldaro.lib.model.bean.store;

public class StoreRechargeRuleInfo {
    private long storeId;
    private int balance; //充值金额
    private int downValue;
    private boolean isSelect;

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getBalance() {
        return balance;
    }

    public int getDownValue() {
        return downValue;
    }

    public void setDownValue(int downValue) {
        this.downValue = downValue;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
