/*
 * Read-only sales summary per product class: class name, plus sales record and sales amount, both
 * as doubles.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryProductClassInfo {
    private String className;
    private double salesRecord;
    private double salesPrice;

    public String getClassName() {
        return className;
    }

    public double getSalesRecord() {
        return salesRecord;
    }

    public double getSalesPrice() {
        return salesPrice;
    }
}
