/*
 * Waiting-queue ticket stored through LitePal: store, queue and type ids, ticket number, queue
 * name and number, mobile, party size, time and state. Only state has a setter, so through this
 * class a ticket's status can change and be saved while its other fields stay as loaded.
 */
package cn.raldaro.lib.model.bean.queue;

import org.litepal.crud.LitePalSupport;

public class QueueInfo extends LitePalSupport {
    private long storeId;
    private long queueId;
    private long typeId;
    private String queueNo; //排队号
    private String queueName;
    private int queueNumber;
    private String mobile;
    private int person;
    private String time;
    private int state; //0等待中

    public String getQueueNo() {
        return queueNo;
    }

    public String getQueueName() {
        return queueName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getPerson() {
        return person;
    }

    public String getTime() {
        return time;
    }

    public void setState(int state) {
        this.state = state;
    }
}
