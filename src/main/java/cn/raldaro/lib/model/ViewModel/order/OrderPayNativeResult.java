/*
 * Reports the result of a native payment request, including a QR code URL and the paid amount.
 */
package cn.raldaro.lib.model.ViewModel.order;

public class OrderPayNativeResult {

    private boolean isSuccess;

    private String out_trade_no;

    private String qrCodeUrl;

    private long payBatchUId;

    private String payPrice;

    /**
     * Because the accessors are named isSuccess and setSuccess, bean introspection sees a property
     * named success, not isSuccess.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    /**
     * The property name here is payBatchUId, with a capital I, which differs in case from
     * payBatchUid in the other order models.
     */
    public void setPayBatchUId(long payBatchUId) {
        this.payBatchUId = payBatchUId;
    }

    public long getPayBatchUId() {
        return payBatchUId;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }
}
