/*
 * Wraps a single int type class id for the print condition's typeClassList.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryPrintConditionTypeClassListInfo {
    private int typeClassId;

    public int getTypeClassId() {
        return typeClassId;
    }

    public void setTypeClassId(int typeClassId) {
        this.typeClassId = typeClassId;
    }
}
