/*
 * Sales summary per product with name, sales record and sales amount, like the class summary, but
 * every field has a setter so rows can be built locally.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryProductInfo {
    private String productName;
    private double salesRecord;
    private double salesPrice;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getSalesRecord() {
        return salesRecord;
    }

    public void setSalesRecord(double salesRecord) {
        this.salesRecord = salesRecord;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(double salesPrice) {
        this.salesPrice = salesPrice;
    }
}
