/*
 * Carries a member's profile: id, name, demographics, store and staff links, preferences, level,
 * card number, balance, phone and points. Every field except the id is a string, so balance and
 * points arrive as text and are neither parsed nor checked here. MemberOrderUserInfo declares the
 * same fields but shares no type with this class, so copying between them goes field by field. The
 * class extends nothing and implements no interface, so it is neither LitePal-persisted nor
 * Java-serializable.
 */
package cn.raldaro.lib.model.bean.member;

/**
 * 会员基本信息
 */
public class MemberOrderInfo {

    /**
     * The only numeric field; it reads 0 until set, which callers cannot tell apart from a real id
     * of 0.
     */
    private long memberId;
    private String fullName;// 姓名

    private String ageGroup;// 年龄段
    /**
     * The visit count is text, so comparing or incrementing it needs parsing by the caller; as
     * strings, "10" sorts before "9".
     */
    private String arrivalTimes;// 来店次数
    private String bindingAttendant;// 绑定服务员
    private String favoriteDishes;// 爱吃菜品
    private String gender;// 性别
    private String homeStore;// 所属门店
    private String leadAccount;// 带客账号
    private String levelName;// 会员等级
    private String personalityNeeds;// 个性需求
    private String physicalFeatures;// 身体特征
    private String lastTimeWaiter;// 上次服务员
    private String cardNo;// 会员卡号

    /**
     * The balance is kept as text; any decimal format comes from the caller, and no arithmetic
     * happens here.
     */
    private String amount;// 会员卡余额
    /**
     * The mobile number is stored as given, with no format or length check.
     */
    private String mobile;// 会员绑定手机号
    /**
     * Points are text as well, so adding earned points means parsing, summing and writing back a
     * new string.
     */
    private String score;// 会员积分



    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    /**
     * Setters store references as given; passing null clears a field, and nothing is trimmed.
     */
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

    public String getAmount() {
        return amount;
    }

    public String getMobile() {
        return mobile;
    }

    public String getScore() {
        return score;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
