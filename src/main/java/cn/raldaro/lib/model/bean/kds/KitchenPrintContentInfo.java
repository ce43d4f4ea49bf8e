/*
 * LitePal persists each instance as one table row; store, batch, detail and print ids are
 * caller-set longs, the ticket content is a single string and the time is text, none of them
 * parsed or checked here.
 */
package cn.raldaro.lib.model.bean.kds;

import org.litepal.crud.LitePalSupport;

/**
 * 厨显打印之前的表
 */
public class KitchenPrintContentInfo extends LitePalSupport {
    private long storeId;

    //打印时间
    private String time;
    //自定义的打印ID
    private long printBatchUId;

    private long printDetailUId;

    //打印Id
    private long printId;

    //打印状态
    private int printState;


    //小票内容
    private String ticketListContent;




    /**
     * Batch and detail ids get no generation here; an unset id reads 0, the same as a real 0.
     */
    public void setPrintBatchUId(long printBatchUId) {
        this.printBatchUId = printBatchUId;
    }

    public long getPrintBatchUId() {
        return printBatchUId;
    }

    public void setPrintDetailUId(long printDetailUId) {
        this.printDetailUId = printDetailUId;
    }

    public long getPrintDetailUId() {
        return printDetailUId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getPrintId() {
        return printId;
    }

    public void setPrintId(long printId) {
        this.printId = printId;
    }

    public int getPrintState() {
        return printState;
    }

    /**
     * When saved through LitePal update calls, setting this back to 0 is not written unless
     * setToDefault is used.
     */
    public void setPrintState(int printState) {
        this.printState = printState;
    }

    public void setTicketListContent(String ticketListContent) {
        this.ticketListContent = ticketListContent;
    }

    public String getTicketListContent() {
        return ticketListContent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
