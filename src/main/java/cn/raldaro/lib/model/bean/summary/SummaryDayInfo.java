/*
 * One summary line: a name, an int type and a record held as a double. A double keeps fractional
 * values, whereas SummaryInfo keeps its record as text.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryDayInfo {
    private String itemName; //概述 名称
    private int itemType;
    private double record; //概述 记录

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getRecord() {
        return record;
    }

    public void setRecord(double record) {
        this.record = record;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
