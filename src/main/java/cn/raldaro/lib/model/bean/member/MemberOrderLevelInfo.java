/*
 * Read-only member snapshot shown with an order: member id, level name, visit count as text and
 * points as a double.
 */
package cn.raldaro.lib.model.bean.member;

public class MemberOrderLevelInfo {
    private long memberId;
    private String levelName;
    private String arrivalTimes; //到店次数
    private double memberScore;

    public long getMemberId() {
        return memberId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getArrivalTimes() {
        return arrivalTimes;
    }

    public double getMemberScore() {
        return memberScore;
    }
}
