/*
 * Pairs a numeric print type id with its name; the name can be set, but only the id can be read
 * back.
 */
package cn.raldaro.lib.model.bean;

public class PrintsTypeInfo {
    private int typeId;
    private String typeName;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
