/*
 * Form data for adding or editing a member: store and member ids, card number, mobile, full name,
 * gender, birthday, three selection values and two free-text notes. The store and member ids have
 * setters only; the other fields have getter and setter pairs. Nothing is validated, so any value,
 * including null strings and 0 ids, is kept as given.
 */
package cn.raldaro.lib.model.ViewModel;

public class MemberAddViewModel {
    /**
     * Both ids stay 0 until set.
     */
    private long storeId;
    private long memberId;
    private String cardNo;
    private String mobile;
    private String fullName;
    /**
     * A plain int; no range of values is checked.
     */
    private int gender;
    /**
     * Held as text; no date format is enforced here.
     */
    private String birthday;
    private int ageGroup; //年龄段
    /**
     * A long, unlike the int age group and source fields.
     */
    private long userLevel; //会员等级
    private int memberSource; //来源渠道
    /**
     * This field and physicalFeatures are free text and may be null.
     */
    private String personalityNeeds;
    private String physicalFeatures;

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(int ageGroup) {
        this.ageGroup = ageGroup;
    }

    public long getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(long userLevel) {
        this.userLevel = userLevel;
    }

    public int getMemberSource() {
        return memberSource;
    }

    public void setMemberSource(int memberSource) {
        this.memberSource = memberSource;
    }

    public String getPersonalityNeeds() {
        return personalityNeeds;
    }

    public void setPersonalityNeeds(String personalityNeeds) {
        this.personalityNeeds = personalityNeeds;
    }

    public String getPhysicalFeatures() {
        return physicalFeatures;
    }

    public void setPhysicalFeatures(String physicalFeatures) {
        this.physicalFeatures = physicalFeatures;
    }
}
