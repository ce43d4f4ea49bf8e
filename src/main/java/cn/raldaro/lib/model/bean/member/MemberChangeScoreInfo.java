/*
 * Write-only request for adjusting a member's points, shaped like the balance-change request but
 * with a single points value in place of the recharge and bonus amounts.
 */
package cn.raldaro.lib.model.bean.member;

public class MemberChangeScoreInfo {
    private long storeId;
    private long memberId;
    private long staffId;
    private int changeChannel;
    private int changeType;
    /**
     * Held as text; any check that it is a valid number is left to the caller.
     */
    private String changeScore; //变动积分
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

    public void setChangeScore(String changeScore) {
        this.changeScore = changeScore;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
