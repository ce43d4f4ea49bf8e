/*
 * Write-only request for adjusting a member's growth value, laid out like the points request with
 * changeWealth in place of changeScore.
 */
package cn.raldaro.lib.model.bean.member;

public class MemberChangeWealthInfo {
    private long storeId;
    private long memberId;
    private long staffId;
    private int changeChannel;
    private int changeType;
    /**
     * Held as text; any check that it is a valid number is left to the caller.
     */
    private String changeWealth; //变动成长值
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

    public void setChangeWealth(String changeWealth) {
        this.changeWealth = changeWealth;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
