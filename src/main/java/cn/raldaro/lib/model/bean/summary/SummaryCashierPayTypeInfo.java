/*
 * Id and name pair with getters only; no code here ever sets either field.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryCashierPayTypeInfo {
    private int itemId;
    private String itemName;

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}
