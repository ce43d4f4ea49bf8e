/*
 * Describes the outcome of an order ticket print request: which order or batch it concerns, the
 * ticket type, the tickets to print, and flags for success, opening the cash box and added dishes.
 * Three ticket lists are kept apart: ticketList and kitchenPrintTicketList hold print entries, and
 * ticketListContent holds ticket content. Every member is a plain field with accessors, and
 * nothing is computed or checked here.
 */
package cn.raldaro.lib.model.ViewModel;

import cn.raldaro.lib.model.bean.ticket.TicketInfo;
import cn.raldaro.lib.model.bean.ticket.TicketPrintInfo;

import java.util.List;

public class OrderPrintTicketResult {
    private int receiveType;                        // 1、堂食，2、外卖自取，3、外卖配送
    private String orderNo;                         // 订单号
    private String orderBatchUId;                   // 自助取餐订单号
    private String payBatchUId;                     // 扫码点单付款批次号
    private int ticketType;                         // 票据类型
    private String detailId;
    /**
     * Print entries of the same element type as kitchenPrintTicketList; ticketListContent below
     * holds TicketInfo values instead.
     */
    private List<TicketPrintInfo> ticketList;
    private List<TicketInfo> ticketListContent;
    /**
     * With isSuccess() and setSuccess(), JavaBeans introspection sees this as a property named
     * success, not isSuccess.
     */
    private boolean isSuccess;                                            // 是否操作成功
    private int isOpenCashBox;                                            //是否弹开钱箱(0没有1有)
    /**
     * The default 0, left when the setter is never called, falls in neither range given in the
     * note beside this field.
     */
    private int againDishNum;                                                //是否是重新添加了菜品(小于0没有，大于0有)

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int getAgainDishNum() {
        return againDishNum;
    }

    public void setAgainDishNum(int againDishNum) {
        this.againDishNum = againDishNum;
    }

    public int getIsOpenCashBox() {
        return isOpenCashBox;
    }

    public void setIsOpenCashBox(int isOpenCashBox) {
        this.isOpenCashBox = isOpenCashBox;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderBatchUId(String orderBatchUId) {
        this.orderBatchUId = orderBatchUId;
    }

    public String getOrderBatchUId() {
        return orderBatchUId;
    }

    public void setPayBatchUId(String payBatchUId) {
        this.payBatchUId = payBatchUId;
    }

    public String getPayBatchUId() {
        return payBatchUId;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public int getTicketType() {
        return ticketType;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setTicketListContent(List<TicketInfo> ticketListContent) {
        this.ticketListContent = ticketListContent;
    }

    public List<TicketInfo> getTicketListContent() {
        return ticketListContent;
    }

    public List<TicketPrintInfo> getTicketList() {
        return ticketList;
    }

    public void setTicketList(List<TicketPrintInfo> ticketList) {
        this.ticketList = ticketList;
    }


    public List<TicketPrintInfo> getKitchenPrintTicketList() {
        return kitchenPrintTicketList;
    }

    public void setKitchenPrintTicketList(List<TicketPrintInfo> kitchenPrintTicketList) {
        this.kitchenPrintTicketList = kitchenPrintTicketList;
    }

    /**
     * Unlike every other field this list is public, so it can be read or replaced directly as well
     * as through its accessors.
     */
    public List<TicketPrintInfo> kitchenPrintTicketList;
}
