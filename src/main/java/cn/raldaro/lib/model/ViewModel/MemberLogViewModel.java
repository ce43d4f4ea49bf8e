/*
 * Carries one log entry as a numeric id and a name; an unset id reads as 0 and an unset name as
 * null.
 */
package cn.raldaro.lib.model.ViewModel;

public class MemberLogViewModel {
    private int logId;
    private String logName;

    public int getLogId() {
        return logId;
    }

    public String getLogName() {
        return logName;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }
}
