/*
 * One display card holding a name, a record and a background colour, all as strings, so any number
 * must be formatted before setRecord.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryInfo {



    private String itemName; //概述 名称
    private String record; //概述 记录
    /**
     * Kept as a string with no format check here; any parsing into a colour happens where the
     * value is used.
     */
    private String cardBackgroundColor; //卡片背景颜色

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public void setCardBackgroundColor(String cardBackgroundColor) {
        this.cardBackgroundColor = cardBackgroundColor;
    }
}
