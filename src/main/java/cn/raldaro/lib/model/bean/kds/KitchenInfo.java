/*
 * Bundles one kitchen display record: numeric ids, print state, type and print count, plus a
 * ticket header, a ticket body and the food list. Nothing links the ids to the nested objects, so
 * callers fill and read each field separately.
 */
package cn.raldaro.lib.model.bean.kds;

import cn.raldaro.lib.model.bean.ticket.KitchenFoodsBean;
import cn.raldaro.lib.model.bean.ticket.TicketKitchenContentInfo;
import cn.raldaro.lib.model.bean.ticket.TicketKitchenTopInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes its ticket header, content and list, so each non-null
 * one and every list element must itself be serializable, or Java throws NotSerializableException.
 */
public class KitchenInfo implements Serializable {


    /**
     * 厨显本地id
     */
    private long cid;
    /**
     * 报表id
     */
    private long printId;
    /**
     * 打印状态
     */
    private int printState;
    private int type;// 商品类型

    private int printTimes;
    /**
     * 打印头部信息
     */

    private TicketKitchenTopInfo ticketTop;

    private TicketKitchenContentInfo content;


    /**
     * The setter keeps the caller's list and the getter hands back that same list, so edits made
     * on either side show up here; it is null until set.
     */
    private List<KitchenFoodsBean> foodList;



    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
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

    public void setPrintState(int printState) {
        this.printState = printState;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrintTimes() {
        return printTimes;
    }

    public void setPrintTimes(int printTimes) {
        this.printTimes = printTimes;
    }

    public TicketKitchenTopInfo getTicketTop() {
        return ticketTop;
    }

    public void setTicketTop(TicketKitchenTopInfo ticketTop) {
        this.ticketTop = ticketTop;
    }

    public TicketKitchenContentInfo getContent() {
        return content;
    }

    public void setContent(TicketKitchenContentInfo content) {
        this.content = content;
    }

    public List<KitchenFoodsBean> getFoodList() {
        return foodList;
    }

    public void setFoodList(List<KitchenFoodsBean> foodList) {
        this.foodList = foodList;
    }
}
