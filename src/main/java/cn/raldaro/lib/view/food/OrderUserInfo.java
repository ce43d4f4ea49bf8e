/*
 * Carries a member's profile for OrderUserLinearLayout: identity, age group, gender, home store,
 * level, visit count, waiter and dish preferences, needs, appearance, card, amount, phone and
 * points. Every field except memberId is a String, so counts and amounts such as arrival times,
 * amount and score arrive already formatted and are shown as given. It is a plain bean with no
 * validation. The user view treats a null reference of this type, not empty fields, as no member
 * selected.
 */
package cn.raldaro.lib.view.food;

/**
 * <p>描述: 订单用户信息数据实体类</p>
 */
public class OrderUserInfo {
    /** 会员ID */
    private long memberId;
    /** 会员姓名 */
    private String fullName;
    /** 会员年龄段 */
    private String ageGroup;
    /** 到店次数 */
    private String arrivalTimes;
    /** 绑定员工 */
    private String bindingAttendant;
    /** 最爱菜品 */
    private String favoriteDishes;
    /** 性别 */
    private String gender;
    /** 所属门店 */
    private String homeStore;
    private String leadAccount;
    /** 会员等级 */
    private String levelName;
    /** 个性需求 */
    private String personalityNeeds;
    /** 体貌特征 */
    private String physicalFeatures;
    /** 上次服务员 */
    private String lastTimeWaiter;

    /** 卡号 */
    private String cardNo;
    /** 金额 */
    private String amount;
    /** 手机号 */
    private String mobile;
    /** 积分 */
    private String score;

    /**
     * A primitive long, so it is 0 when never set; OrderUserLinearLayout does not look at it to
     * decide whether a member is present.
     */
    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    /**
     * Held as text rather than a number, and put into its TextView as-is, so any unit or
     * formatting must already be in the string.
     */
    public String getArrivalTimes() {
        return arrivalTimes;
    }

    public void setArrivalTimes(String arrivalTimes) {
        this.arrivalTimes = arrivalTimes;
    }

    public String getBindingAttendant() {
        return bindingAttendant;
    }

    public void setBindingAttendant(String bindingAttendant) {
        this.bindingAttendant = bindingAttendant;
    }

    public String getFavoriteDishes() {
        return favoriteDishes;
    }

    public void setFavoriteDishes(String favoriteDishes) {
        this.favoriteDishes = favoriteDishes;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHomeStore() {
        return homeStore;
    }

    public void setHomeStore(String homeStore) {
        this.homeStore = homeStore;
    }

    public String getLeadAccount() {
        return leadAccount;
    }

    public void setLeadAccount(String leadAccount) {
        this.leadAccount = leadAccount;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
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

    public String getLastTimeWaiter() {
        return lastTimeWaiter;
    }

    public void setLastTimeWaiter(String lastTimeWaiter) {
        this.lastTimeWaiter = lastTimeWaiter;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    /**
     * Amount, mobile and card number are kept here, but OrderUserLinearLayout does not display any
     * of them.
     */
    public String getAmount() { return amount; }

    public String getMobile() { return mobile; }

    /**
     * Score is also text and is shown unchanged in the member panel's points field.
     */
    public String getScore() { return score; }

    public void setAmount(String amount) { this.amount = amount; }

    public void setMobile(String mobile) { this.mobile = mobile; }

    public void setScore(String score) { this.score = score; }
}
