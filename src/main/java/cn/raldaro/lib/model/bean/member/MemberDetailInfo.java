/*
 * Full member profile: card, contact details, gender, birthday, age group, level, balance, points
 * and growth value, a freeze flag, and free-text needs and features. Member id, mobile, name,
 * balance, points and freeze state have setters, so a loaded profile can be updated in place after
 * an edit or a balance change, while the rest stays read-only.
 */
package cn.raldaro.lib.model.bean.member;

public class MemberDetailInfo {
    private long memberId;
    private String cardNo;
    private String mobile;
    private String fullName;
    private String nickName;
    /**
     * Only 1 and 0 are named; any other value is kept as the int that was loaded.
     */
    private int gender; //1男 0女
    private String birthday;
    private String ageGroupName;
    private String levelName;
    /**
     * Balance, points and growth value are strings here, unlike the doubles in MemberInfo, so they
     * need parsing before any arithmetic.
     */
    private String amount; //余额
    private String score; //积分
    private String wealth; //成长值
    /**
     * Only 1 is marked as frozen; other values have no meaning stated here.
     */
    private int freeze; //1冻结
    private String personalityNeeds;
    private String physicalFeatures;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNickName() {
        return nickName;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAgeGroupName() {
        return ageGroupName;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getWealth() {
        return wealth;
    }

    public int getFreeze() {
        return freeze;
    }

    public void setFreeze(int freeze) {
        this.freeze = freeze;
    }

    public String getPersonalityNeeds() {
        return personalityNeeds;
    }

    public String getPhysicalFeatures() {
        return physicalFeatures;
    }
}
