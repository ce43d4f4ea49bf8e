/*
 * Read-only desk status count for summaries, with both the name and the count held as text.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryDeskStatusInfo {
    private String statusName;
    private String statusNum;

    public String getStatusName() {
        return statusName;
    }

    public String getStatusNum() {
        return statusNum;
    }
}
