/*
 * Read-only member summary: card, contact details, gender, level name, balance and points as
 * doubles, a freeze flag and a needs text.
 */
package cn.raldaro.lib.model.bean.member;

public class MemberInfo {
    private long memberId;
    private String cardNo;
    private String mobile;
    private String fullName;
    private String nickName;
    private int gender;
    private String userLevel; //会员等级
    /**
     * Balance and points are doubles here but strings in MemberDetailInfo, so moving values
     * between the two needs a conversion.
     */
    private double amount;
    private double score;
    private int freeze; //1冻结
    private String personalityNeeds;

    public long getMemberId() {
        return memberId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFullName() {
        return fullName;
    }

    public String getNickName() {
        return nickName;
    }

    public int getGender() {
        return gender;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public double getAmount() {
        return amount;
    }

    public double getScore() {
        return score;
    }

    public int getFreeze() {
        return freeze;
    }

    public String getPersonalityNeeds() {
        return personalityNeeds;
    }
}
