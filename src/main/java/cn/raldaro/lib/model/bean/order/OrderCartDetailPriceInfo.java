/*
 * Mutable cart totals for item count, price and points, all doubles; each field has a setter, so
 * the totals can be recomputed and stored back.
 */
package cn.raldaro.lib.model.bean.order;

public class OrderCartDetailPriceInfo {
    /**
     * The count is a double, so fractional quantities such as 1.5 can be held.
     */
    private double totalNum;
    private double totalOrderPrice;
    private double totalOrderScore;

    public double getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(double totalNum) {
        this.totalNum = totalNum;
    }

    public double getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public void setTotalOrderPrice(double totalOrderPrice) {
        this.totalOrderPrice = totalOrderPrice;
    }

    public double getTotalOrderScore() {
        return totalOrderScore;
    }

    public void setTotalOrderScore(double totalOrderScore) {
        this.totalOrderScore = totalOrderScore;
    }
}
