/*
 * Read-only cashier summary line: payment method name, amount as a double, and a payRecord value
 * kept as text.
 */
package cn.raldaro.lib.model.bean.summary;

public class SummaryCashierPayInfo {
    private String payName;
    private double payPrice;
    private String payRecord;

    public String getPayName() {
        return payName;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public String getPayRecord() {
        return payRecord;
    }
}
