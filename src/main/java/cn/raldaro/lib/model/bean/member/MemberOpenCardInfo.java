/*
 * Read-only card held by a member: record and card ids, card number and name, validity text,
 * discount, freeze and recharge flags as ints, and store-scope and usage text.
 */
package cn.raldaro.lib.model.bean.member;

public class MemberOpenCardInfo {
    private long id;
    private long cardId;
    private String cardNo;
    private String cardName;
    private String cardValidityTime; //有效期
    private double discount;
    private int freeze;
    /**
     * An int flag rather than a boolean; its values are not defined in this class.
     */
    private int isRecharge;
    private String useAllStore;
    private String useCondition;

    public long getId() {
        return id;
    }

    public long getCardId() {
        return cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardValidityTime() {
        return cardValidityTime;
    }

    public double getDiscount() {
        return discount;
    }

    public int getFreeze() {
        return freeze;
    }

    public int getIsRecharge() {
        return isRecharge;
    }

    public String getUseAllStore() {
        return useAllStore;
    }

    public String getUseCondition() {
        return useCondition;
    }
}
