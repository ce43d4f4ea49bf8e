/*
 * Plain holder for one member card type's id, name, opening method, validity and opening fee, with
 * no persistence base class and no validation.
 */
package cn.raldaro.lib.model.bean.member;

public class MemberCardInfo {

    private long cardId;
    private String cardName;// 卡种名称
    private int openCardType;// 开卡方式

    private String cardValidityTime;// 有效期限
    /**
     * The fee is a double, so decimal amounts such as 0.1 are stored inexactly and sums can drift
     * by tiny fractions.
     */
    private double openFee;// 开卡费用

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public long getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getOpenCardType() {
        return openCardType;
    }

    public void setOpenCardType(int openCardType) {
        this.openCardType = openCardType;
    }

    public String getCardValidityTime() {
        return cardValidityTime;
    }

    public void setCardValidityTime(String cardValidityTime) {
        this.cardValidityTime = cardValidityTime;
    }

    public void setOpenFee(double openFee) {
        this.openFee = openFee;
    }

    public double getOpenFee() {
        return openFee;
    }
}
