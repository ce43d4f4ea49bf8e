/*
 * One product line inside a deposit: dpId and state are read-only, while product id, name, image
 * and quantity can be overwritten, so a line can be built or edited on the client.
 */
package cn.raldaro.lib.model.bean.deposit;

public class DepositProductInfo {
    private long dpId;
    private long productId;
    private String productName;
    private String productImg;
    /**
     * Held as text, so it must be parsed before any comparison or sum, and a non-numeric value
     * fails at that point.
     */
    private String productNum; //寄存数量
    private int state;

    public long getDpId() {
        return dpId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public int getState() {
        return state;
    }
}
