/*
 * Payment type as an id and name pair that can be fully set, so entries can be built on the client
 * as well as read.
 */
package cn.raldaro.lib.model.bean.store;

public class StorePaymentTypeInfo {
    private int typeId;
    private String typeName;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
