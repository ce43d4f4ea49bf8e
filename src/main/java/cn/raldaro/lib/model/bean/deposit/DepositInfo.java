/*
 * Read-only record of one deposit of stored goods: its number, the depositor's contact details,
 * storage locations, remarks, start and end times as strings, and a state code.
 */
package cn.raldaro.lib.model.bean.deposit;

public class DepositInfo {
    private long depositId;
    private String depositNo; //寄存单号
    private String fullName; //寄存人
    private String mobile;
    /**
     * Callers that need single locations must split this string on commas; String.split on an
     * empty string still returns one empty element.
     */
    private String locationName; //存放位置，多个以逗号分隔
    private String remarks;
    /**
     * Both times are text, so sorting them or doing arithmetic on them needs parsing first.
     */
    private String startTime;
    private String endTime;
    /**
     * Only -1 is given a meaning here; any other code is kept as the int that was loaded.
     */
    private int state; //状态 -1已取完

    public long getDepositId() {
        return depositId;
    }

    public String getDepositNo() {
        return depositNo;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getState() {
        return state;
    }
}
