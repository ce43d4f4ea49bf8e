/*
 * Mutable print filter for a date span: a day count plus start and end times as strings.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryPrintConditionDateItemInfo {
    /**
     * The day count is stored beside the times and is not derived from them or checked against
     * them.
     */
    private int dayNum;
    private String startTime;
    private String endTime;

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
