/*
 * Write-only request for changing a member's balance: store, member and staff ids, channel and
 * type codes, recharge and bonus amounts, and a reason. No getters exist, so nothing in this class
 * reads the values back.
 */
package cn.raldaro.lib.model.bean.member;

public class MemberChangeMoneyInfo {
    private long storeId;
    private long memberId;
    private long staffId;
    private int changeChannel; //变动渠道
    private int changeType; //变动类型
    /**
     * Amounts are strings, so the caller picks the format, for example "100.00", and no numeric
     * check happens here.
     */
    private String chargeAmount; //充值金额
    private String giveAmount; //赠送金额
    private String reason;

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public void setChangeChannel(int changeChannel) {
        this.changeChannel = changeChannel;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setGiveAmount(String giveAmount) {
        this.giveAmount = giveAmount;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
