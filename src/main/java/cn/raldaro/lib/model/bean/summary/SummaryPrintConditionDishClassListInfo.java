/*
 * Wraps a single long dish class id for the print condition's dishClassList.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryPrintConditionDishClassListInfo {
    private long classId;

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getClassId() {
        return classId;
    }
}
