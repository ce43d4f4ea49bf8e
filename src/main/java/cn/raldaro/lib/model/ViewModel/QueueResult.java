/*
 * Holds one store's queue data together: the queue settings, the list of desk types and the list
 * of queue entries. The setters store the passed list references as they are, so changes made to
 * those lists later show through the getters.
 */
package cn.raldaro.lib.model.ViewModel;

import cn.raldaro.lib.model.bean.queue.QueueConfigInfo;
import cn.raldaro.lib.model.bean.queue.QueueDeskInfo;
import cn.raldaro.lib.model.bean.queue.QueueInfo;

import java.util.List;

public class QueueResult {

    private QueueConfigInfo queueConfig;
    private List<QueueDeskInfo> queueDesk;
    private List<QueueInfo> queueList;

    public QueueResult() {

    }

    public QueueConfigInfo getQueueConfig() {
        return queueConfig;
    }

    public void setQueueConfig(QueueConfigInfo queueConfig) {
        this.queueConfig = queueConfig;
    }

    public List<QueueDeskInfo> getQueueDesk() {
        return queueDesk;
    }

    public void setQueueDesk(List<QueueDeskInfo> queueDesk) {
        this.queueDesk = queueDesk;
    }

    public List<QueueInfo> getQueueList() {
        return queueList;
    }

    public void setQueueList(List<QueueInfo> queueList) {
        this.queueList = queueList;
    }
}
