/*
 * Holds one member money log entry: store and member ids, channel and type codes, entry time,
 * reason, operator, and the total, charged and gifted amounts. It has no persistence base class;
 * amounts and time are strings, so nothing here adds or checks them.
 */
package cn.raldaro.lib.model.bean.member;

public class MemberMoneyLogInfo {
    /**
     * A plain field; unlike the LitePal models, this class gets no automatic id handling from a
     * base class.
     */
    private long id;

    private long storeId;
    private long memberId;

    private int chargeChannel;// 充值渠道
    private String inTime;
    /**
     * Stored separately from the charged and gifted amounts, so nothing here makes the total equal
     * charge plus gift; for 100 charged and 20 given, the caller must set 120 itself.
     */
    private String totalAmount;// 充值总金额
    private String reason;
    private int chargeType;//充值方式
    private String chargeAmount;//充值金额
    private String giveAmount;// 赠送金额

    private String inputUser;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getChargeChannel() {
        return chargeChannel;
    }

    public void setChargeChannel(int chargeChannel) {
        this.chargeChannel = chargeChannel;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public String getGiveAmount() {
        return giveAmount;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setGiveAmount(String giveAmount) {
        this.giveAmount = giveAmount;
    }

    public String getReason() {
        return reason;
    }

    public String getInputUser() {
        return inputUser;
    }

    public void setInputUser(String inputUser) {
        this.inputUser = inputUser;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getInTime() {
        return inTime;
    }
}
