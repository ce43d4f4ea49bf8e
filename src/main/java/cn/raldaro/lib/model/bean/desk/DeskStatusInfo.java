/*
 * Read-only desk status entry: a name, a count as text and a background color kept as an unparsed
 * string.
 */
package cn.raldaro.lib.model.bean.desk;

public class DeskStatusInfo {
    private String statusName;
    private String statusNum;
    private String cardBackgroundColor;

    public String getStatusName() {
        return statusName;
    }

    public String getStatusNum() {
        return statusNum;
    }

    public String getCardBackgroundColor() {
        return cardBackgroundColor;
    }
}
