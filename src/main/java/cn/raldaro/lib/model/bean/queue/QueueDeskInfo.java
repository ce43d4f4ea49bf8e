/*
 * Describes one desk type for a store's queue: its name, the smallest and largest party it seats,
 * and a queue prefix. LitePal stores each instance as a row, which QueueLocalData.addQueueDesk
 * saves and getQueueDeskList reads back by storeId.
 */
package cn.raldaro.lib.model.bean.queue;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * As a LitePalSupport subclass, every field without an ignore annotation becomes a table column
 * that addQueueDesk writes through save().
 */
public class QueueDeskInfo extends LitePalSupport {
    /**
     * 商户Id
     */
    private long storeId;

    /**
     * queueTypeId
     */
    private long queueTypeId;
    /**
     * 桌台名称
     */
    private String deskName;

    /**
     * 最小就餐人数
     */
    private int minPerson;

    /**
     * 最大就餐人数
     */
    private int maxPerson;

    /**
     * 队列前缀
     */
    private String queuePrefix;

    /**
     * With ignore set, this field and the isSelect flag below are never written to the table. Rows
     * read back through getQueueDeskList therefore come with null here and false for isSelect, so
     * both must be set again in memory after each load.
     */
    @Column(ignore = true)
    private String queuesNum;

    /**
     * select
     */
    @Column(ignore = true)
    private boolean isSelect;

    /**
     * LitePal builds query results through this no-argument constructor, so it must stay even
     * though it does nothing.
     */
    public QueueDeskInfo() {

    }

    public long getQueueTypeId() {
        return queueTypeId;
    }

    public void setQueueTypeId(long queueTypeId) {
        this.queueTypeId = queueTypeId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public int getMinPerson() {
        return minPerson;
    }

    public void setMinPerson(int minPerson) {
        this.minPerson = minPerson;
    }

    public int getMaxPerson() {
        return maxPerson;
    }

    public void setMaxPerson(int maxPerson) {
        this.maxPerson = maxPerson;
    }

    public void setQueuePrefix(String queuePrefix) {
        this.queuePrefix = queuePrefix;
    }

    public String getQueuePrefix() {
        return queuePrefix;
    }

    public String getQueuesNum() {
        return queuesNum;
    }

    public void setQueuesNum(String queuesNum) {
        this.queuesNum = queuesNum;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
