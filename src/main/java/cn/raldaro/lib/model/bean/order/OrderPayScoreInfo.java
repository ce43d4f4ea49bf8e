/*
 * Pairs a number of points with the amount they deduct. Both are ints, so neither a fractional
 * point count nor a fractional amount can be held.
 */
package cn.raldaro.lib.model.bean.order;

public class OrderPayScoreInfo {
    //积分多少
    private int deductionScore;
    //抵扣多少元
    private int deductionPrice;
    public void setDeductionScore(int deductionScore){
        this.deductionScore = deductionScore;
    }
    public int getDeductionScore(){
        return deductionScore;
    }
    public int getDeductionPrice() {
        return deductionPrice;
    }
    public void setDeductionPrice(int deductionPrice) {
        this.deductionPrice = deductionPrice;
    }
}
