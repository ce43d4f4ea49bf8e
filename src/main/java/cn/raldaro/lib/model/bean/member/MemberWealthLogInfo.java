/*
 * One read-only growth-value history entry, laid out like the points log with wealth in place of
 * score; its type field keeps the name scoreTypeName.
 */
package cn.raldaro.lib.model.bean.member;

public class MemberWealthLogInfo {
    private String wealth;
    private String scoreTypeName;
    private String reason;
    private String inTime;

    public String getWealth() {
        return wealth;
    }

    public String getScoreTypeName() {
        return scoreTypeName;
    }

    public String getReason() {
        return reason;
    }

    public String getInTime() {
        return inTime;
    }
}
