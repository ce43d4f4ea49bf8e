/*
 * Keeps a store's queue data in the local LitePal database. It saves the latest settings and desk
 * types by replacing all old rows, adds queue entries and changes their state, and counts, pages
 * and clears them by storeId. Every query passes its numbers as strings, because LitePal where
 * arguments are strings.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.queue.QueueConfigInfo;
import cn.raldaro.lib.model.bean.queue.QueueDeskInfo;
import cn.raldaro.lib.model.bean.queue.QueueInfo;

import java.util.List;

import org.litepal.LitePal;

public class QueueLocalData {

    /**
     * 缓存-->排队配置
     * @param queueConfig
     */
    public static void addQueueConfig(QueueConfigInfo queueConfig){
        // A null config leaves the stored one in place. Otherwise every stored config row is
        // deleted, whatever its store, so only one row remains after the save.
        if (null != queueConfig) {
            LitePal.deleteAll(QueueConfigInfo.class);
            queueConfig.save();
        }
    }

    /**
     * 更具storeId查询排队设置信息
     * @param storeId
     * @return
     */
    public static QueueConfigInfo getQueueConfigInfo(long storeId) {
        QueueConfigInfo queueConfigInfo = null;
        // If several rows match, only the first is returned. If none match, the result is null.
        List<QueueConfigInfo> list = LitePal.where("storeId=?", storeId+"").find(QueueConfigInfo.class);
        if (null != list && list.size() > 0) {
            queueConfigInfo = list.get(0);
        }
        return queueConfigInfo;
    }

    /**
     * 缓存-->桌台信息
     * @param list
     */
    public static void addQueueDesk(List<QueueDeskInfo> list){
        // A null or empty list keeps the old desks. A non-empty list wipes desk rows of all stores
        // before each item is saved.
        if (null != list && list.size() > 0) {
            LitePal.deleteAll(QueueDeskInfo.class);
            for (QueueDeskInfo info : list) {
                info.save();
            }
        }
    }

    public static List<QueueDeskInfo> getQueueDeskList(long storeId){
        return LitePal.where("storeId=?", storeId+"").find(QueueDeskInfo.class);
    }

    public static List<QueueInfo> getQueueList(long storeId, long deskType) {
        // State "0" is the same value getWaitSum counts as waiting. The deskType value is matched
        // against the typeId column.
        return LitePal.where("storeId=? and typeId=? and state=?", String.valueOf(storeId), String.valueOf(deskType), "0")
                .find(QueueInfo.class);
    }

    public static void updateQueueState(long storeId, long queueId, int state) {
        QueueInfo info = new QueueInfo();
        // LitePal's updateAll skips fields left at their default value, and 0 is the int default.
        // That is why state 0 has to be set with setToDefault; setState(0) would leave the column
        // unchanged.
        if (state == 0) {
            info.setToDefault("state");
        }else {
            info.setState(state);
        }

        // Every row with this store and queue id gets the new state.
        info.updateAll("storeId=? and queueId=? ", String.valueOf(storeId), String.valueOf(queueId));
    }

    public static void addQueue(QueueInfo queueInfo) {
        queueInfo.save();
    }

    public static int getMaxQueueNumber(long storeId){
        return LitePal.where("storeId=?", String.valueOf(storeId)).max(QueueInfo.class, "queueNumber", int.class);
    }

    /**
     * 获取当前店铺等待的总数
     * @param storeId
     * @param queueNumber
     * @return
     */
    public static int getWaitSum(long storeId, int queueNumber) {
        // Counts waiting entries ahead of the given number. For example, with numbers 1 to 5 where
        // 2 is no longer in state 0, queueNumber 5 counts 1, 3 and 4, giving 3.
        return LitePal.where("storeId=? and queueNumber<? and state=?", String.valueOf(storeId), String.valueOf(queueNumber), "0")
                .count(QueueInfo.class);
    }

    /**
     * 根据storeId获取排号总数
     * @param storeId
     * @return
     */
    public static int getTotalByStoreId(long storeId) {
        return LitePal.where("storeId=?", String.valueOf(storeId)).count(QueueInfo.class);
    }

    /**
     * 获取当前店铺的Limit-Offset号
     * @param storeId
     * @return
     */
    public static List<QueueInfo> getPageListByStoreId(long storeId, int limit, int offset) {
        // Rows come newest first by time; with limit 10 and offset 20 this is the third page. If
        // no rows are found, the result is null, not an empty list.
        List<QueueInfo> queueNoList = LitePal.where("storeId=?", String.valueOf(storeId)).limit(limit).offset(offset).order("time desc").find(QueueInfo.class);
        if (null != queueNoList && queueNoList.size() > 0) {
            return queueNoList;
        }
        return null;
    }

    /**
     * 获取前一天的数据统计
     * @param storeId
     * @return
     */
    public static int getLastDaySum(long storeId){
        // SQLite's DATE compares calendar days in local time, so rows from yesterday and earlier
        // match. deleteLastDayData uses the same condition, so this count equals what it would
        // delete.
        return LitePal.where("storeId=? and DATE(time) <=  DATE('now', '-1 day', 'localtime')", String.valueOf(storeId))
                .count(QueueInfo.class);
    }

    /**
     * 删除前一天的数据
     * @param storeId
     */
    public static void deleteLastDayData(long storeId) {
        String condition = "storeId=? and DATE(time) <=  DATE('now', '-1 day', 'localtime')";
        LitePal.deleteAll(QueueInfo.class, condition, String.valueOf(storeId));
    }

    /**
     * 删除所有数据
     */
    public static void deleteAllData(long storeId){
        // Only this store's queue entries are removed. Its config and desk rows stay.
        LitePal.deleteAll(QueueInfo.class, "storeId=?", String.valueOf(storeId));
    }

}
