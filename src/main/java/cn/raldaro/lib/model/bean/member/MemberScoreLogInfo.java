/*
 * One read-only points history entry: the points change, its type name, the reason and the time,
 * all as strings.
 */
package cn.raldaro.lib.model.bean.member;

public class MemberScoreLogInfo {
    private String score;
    private String scoreTypeName;
    private String reason;
    private String inTime;

    public String getScore() {
        return score;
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
