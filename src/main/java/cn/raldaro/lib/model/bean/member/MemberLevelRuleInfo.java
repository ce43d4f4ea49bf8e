/*
 * Persists, through LitePal, one member level's growth rule for a store and member: whether
 * recharging earns growth and at what amount and value, and likewise for spending. The flags and
 * amounts are raw ints read and written through accessors; nothing here computes growth from them.
 */
package cn.raldaro.lib.model.bean.member;

import org.litepal.crud.LitePalSupport;

public class MemberLevelRuleInfo extends LitePalSupport {


    private long storeId;
    private long memberId;
    private int levelType;

    /**
     * A flag stored as an int rather than a boolean; the meaning of its values is not defined
     * here, and an unset flag reads 0.
     */
    private int isSetRecharge;
    /**
     * Amounts are ints, so any fractional money must be scaled by the caller before storing.
     */
    private int rechargeAmount;
    private int rechargeGrowthValue;

    private int isSetExpend;
    private int expendAmount;
    private int expendGrowthValue;


    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public int getExpendAmount() {
        return expendAmount;
    }

    public int getIsSetRecharge() {
        return isSetRecharge;
    }

    public int getExpendGrowthValue() {
        return expendGrowthValue;
    }

    public int getIsSetExpend() {
        return isSetExpend;
    }

    public int getLevelType() {
        return levelType;
    }

    public int getRechargeAmount() {
        return rechargeAmount;
    }

    public int getRechargeGrowthValue() {
        return rechargeGrowthValue;
    }

    public void setIsSetRecharge(int isSetRecharge) {
        this.isSetRecharge = isSetRecharge;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public void setRechargeAmount(int rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public void setExpendAmount(int expendAmount) {
        this.expendAmount = expendAmount;
    }

    public void setExpendGrowthValue(int expendGrowthValue) {
        this.expendGrowthValue = expendGrowthValue;
    }

    public void setIsSetExpend(int isSetExpend) {
        this.isSetExpend = isSetExpend;
    }

    public void setRechargeGrowthValue(int rechargeGrowthValue) {
        this.rechargeGrowthValue = rechargeGrowthValue;
    }
}
