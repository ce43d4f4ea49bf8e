/*
 * Mutable wrapper around a single int type id used as a print condition.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryPrintConditionTypeListInfo {
    private int typeId;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
