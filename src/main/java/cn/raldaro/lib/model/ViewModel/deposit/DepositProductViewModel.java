/*
 * One product line of a deposit: its own id, the product id and productNum, which is held as text,
 * not as a number.
 */
package cn.raldaro.lib.model.ViewModel.deposit;

public class DepositProductViewModel {
    private long dpId;
    private long productId;
    private String productNum;

    public void setDpId(long dpId) {
        this.dpId = dpId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }
}
