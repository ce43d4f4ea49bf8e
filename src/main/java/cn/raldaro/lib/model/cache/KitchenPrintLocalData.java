/*
 * Local cache for kitchen printers and their print-log entries, each in its own LitePal table.
 * Printers are keyed by the pair storeId and printId. Both add methods check that pair, so each
 * printer is stored once, and the list version refreshes the connection fields of one that already
 * exists. Log entries are saved as they come. They are read back through capped lists,
 * newest-first pages and counts, updated by print state, and pruned by local date. List readers
 * return null instead of an empty list.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.kds.KitchenPrintContentInfo;
import cn.raldaro.lib.model.bean.kds.KitchenPrintsInfo;

import java.util.List;

import org.litepal.LitePal;

/**
 * 厨房打印 本地缓存数据
 *
 */
public class KitchenPrintLocalData {

    /**
     * 添加厨房打印
     * @param item
     */
    public static void addKitchenPrint(KitchenPrintsInfo item){
        if(item != null) {
            // Insert-only: if a row with this storeId and printId already exists, the new item is
            // dropped and the stored one is not refreshed, unlike addKitchenPrintList.
            int count = LitePal.where("storeId=? and printId=?", String.valueOf(item.getStoreId()), String.valueOf(item.getPrintId())).count(KitchenPrintsInfo.class);
            if (count <= 0) {
                item.save();
            }
        }
    }

    /**
     * 清空所有打印机
     */
    public static void deleteAllPrint() {
        LitePal.deleteAll(KitchenPrintsInfo.class);
    }

    /**
     * 添加厨房打印 集合
     * @param list
     */
    public static void addKitchenPrintList(List<KitchenPrintsInfo> list) {

        if (list != null && list.size() > 0) {
            for (KitchenPrintsInfo item : list) {
                // One count query per item plus one save or update, so N printers cost up to 2N
                // queries.
                int count = LitePal.where("storeId=? and printId=?", String.valueOf(item.getStoreId()), String.valueOf(item.getPrintId())).count(KitchenPrintsInfo.class);
                if (count <= 0) {
                    item.save();
                } else {
                    // A fresh object is used so that updateAll writes only the four fields set
                    // below, to every row matching the pair. LitePal leaves fields still at their
                    // default value out of an update, so a null ip or spec keeps the old stored
                    // value.
                    KitchenPrintsInfo itemCache = new KitchenPrintsInfo();
                    itemCache.setIp(item.getIp());
                    itemCache.setPort(item.getPort());
                    itemCache.setPosName(item.getPosName());
                    itemCache.setSpec(item.getSpec());
                    itemCache.updateAll("storeId=? and printId=?",String.valueOf(item.getStoreId()),String.valueOf(item.getPrintId()));
                }
            }
        }
    }

    /**
     * 根据打印机Id获取打印机数据
     * @param storeId
     * @return
     */
    public static KitchenPrintsInfo getKitchenPrintsInfo(long storeId, long printId) {
        // The first row for the store and printer, or null.
        List<KitchenPrintsInfo> list = LitePal.where("storeId=? and printId=?", String.valueOf(storeId), String.valueOf(printId)).find(KitchenPrintsInfo.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * 根据店铺id获取打印机
     * @param storeId
     * @return
     */
    public static List<KitchenPrintsInfo> getKitchenPrintList(long storeId) {
        // Rows of other stores are excluded; null when the store has none.
        List<KitchenPrintsInfo> list = LitePal.where("storeId=? ", String.valueOf(storeId)).find(KitchenPrintsInfo.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * 获取所有打印机
     * @return
     */
    public static List<KitchenPrintsInfo> getKitchenPrintAllList() {
        // Spans every store, unlike getKitchenPrintList.
        List<KitchenPrintsInfo> list = LitePal.findAll(KitchenPrintsInfo.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * 添加打印出单详情信息
     */
    public static void addKitchenPrintContent(KitchenPrintContentInfo item){
        if(item != null){
            // Saved with no duplicate check, so every call adds a log row.
            item.save();
        }
    }


    /**
     * 获取已打印的小票详情信息
     * @param printId  打印机id
     * @return
     */
    public static List<KitchenPrintContentInfo> getKitchenPrintFoodAllListByPrintId(long printId){
        // Filters on printState 2 and printId only, not on storeId, and has no ORDER BY. When more
        // than 100 rows match, which ones come back is up to SQLite.
        List<KitchenPrintContentInfo> list = LitePal.where("printState=2 and printId=?",String.valueOf(printId)).limit(100).find(KitchenPrintContentInfo.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }


    /**
     * 根据打印机id获取小票详情信息
     * @param storeId 店铺id
     * @return
     */
    public static List<KitchenPrintContentInfo> getKitchenFoodListByPrintId(long storeId, long printId){
        // Also capped at 100 and unordered; getKitchenFoodPageListByPrintId gives ordered, paged
        // access to the same rows.
        List<KitchenPrintContentInfo> list = LitePal.where("storeId=? and printId=?", String.valueOf(storeId), String.valueOf(printId)).limit(100).find(KitchenPrintContentInfo.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }


    /**
     * 根据店铺id获取小票详情信息
     * @param storeId 店铺id
     * @return
     */
    public static List<KitchenPrintContentInfo> getKitchenFoodListByStoreId(long storeId){
        // Same 100-row cap without ordering, across all printers of the store.
        List<KitchenPrintContentInfo> list = LitePal.where("storeId=?", String.valueOf(storeId)).limit(100).find(KitchenPrintContentInfo.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * 根据打印机id 获取打印数量
     * @param printId
     * @return
     */
    public static int getPrintNumByPrintId(long storeId, long printId, int printState) {
        // Exact printState match. For example, passing 2 counts the rows of that printer and store
        // with state 2, as read by getKitchenPrintFoodAllListByPrintId.
        int count = LitePal.where("storeId=? and printId=? and printState=?", String.valueOf(storeId), String.valueOf(printId), String.valueOf(printState)).count(KitchenPrintContentInfo.class);
        return count;
    }

    /**
     * 获取昨天之前的数据 量
     * @return
     */
    public static int getLastDaySum(long storeId){
        // Uses the same condition as deleteLastDayData, so this is the number of rows that call
        // would remove. In SQLite, DATE('now','-1 day','localtime') takes the current UTC time,
        // steps back one day and converts to local time, which gives yesterday's local date. The
        // time column is compared as stored, with no conversion. A row stamped late yesterday
        // matches; one stamped earlier today does not.
        int count = LitePal.where("storeId=? and DATE(time) <=  DATE('now', '-1 day', 'localtime')", String.valueOf(storeId)).count(KitchenPrintContentInfo.class);
        return count;
    }

    /**
     * 根据店铺ID 获取打印总数量
     * @param storeId
     * @return
     */
    public static int getPrintTotalByStoreId(long storeId) {
        // Counts every matching row with no 100 cap, so it can exceed the size of the capped lists
        // above.
        int count = LitePal.where("storeId=?", String.valueOf(storeId)).count(KitchenPrintContentInfo.class);
        return count;
    }

    /**
     * 根据打印机id 获取打印数量
     * @param storeId
     * @param printId
     * @return
     */
    public static int getPrintTotalByPrintId(long storeId, long printId) {
        int count = LitePal.where("storeId=? and printId=?", String.valueOf(storeId), String.valueOf(printId)).count(KitchenPrintContentInfo.class);
        return count;
    }

    /**
     * 分页 获取小票详情信息
     * @param storeId 店铺id
     * @param printId 打印机id
     * @param offset 偏移量
     * @param limit 条数
     * @return
     */
    public static List<KitchenPrintContentInfo> getKitchenFoodPageListByPrintId(long storeId, long printId, int limit, int offset) {
        // The parameters come as limit, then offset, the reverse of the javadoc order. Rows are
        // sorted by time descending, so limit 20 with offset 40 returns entries 41 to 60 counted
        // from the newest; a page past the end gives null.
        List<KitchenPrintContentInfo> list = LitePal.where("storeId=? and printId=?", String.valueOf(storeId), String.valueOf(printId)).limit(limit).offset(offset).order("time desc").find(KitchenPrintContentInfo.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * 根据店铺Id 分页 获取小票详情信息
     * @param storeId 店铺id
     * @param offset 偏移量
     * @param limit 条数
     * @return
     */
    public static List<KitchenPrintContentInfo> getKitchenFoodPageListByStoreId(long storeId, int limit, int offset) {
        // Same paging as the per-printer version, over all printers of the store.
        List<KitchenPrintContentInfo> list = LitePal.where("storeId=?", String.valueOf(storeId)).limit(limit).offset(offset).order("time desc").find(KitchenPrintContentInfo.class);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * 根据 打印详情id 更新 打印信息
     * @param printDetailUId printDetailUId
     */
    public static void updatePrintState(long printDetailUId, int printState){
        KitchenPrintContentInfo itemCache = new KitchenPrintContentInfo();
        itemCache.setPrintState(printState);
        // Every row carrying this printDetailUId gets the new state.
        itemCache.updateAll("printDetailUId=?",String.valueOf(printDetailUId));
    }

    /**
     * 根据 批次id 将未打印的记录标记为已打印
     * @param printBatchUId
     */
    public static void updatePrintStateByPrintUid(long printBatchUId, int printState){
        KitchenPrintContentInfo itemCache = new KitchenPrintContentInfo();
        itemCache.setPrintState(2);
        itemCache.updateAll("printBatchUId=? and printState=0",String.valueOf(printBatchUId));
    }



    /**
     * 删除 昨天 及之前的数据
     * @param storeId
     */
    public static void deleteLastDayData(long storeId){
        // Deletes matching rows of this store by local date. Rows whose time DATE() cannot parse
        // give NULL and are kept.
        String[] strings = {"storeId=? and DATE(time) <=  DATE('now', '-1 day', 'localtime')", String.valueOf(storeId)};
        LitePal.deleteAll(KitchenPrintContentInfo.class, strings);
    }


    /**
     * 删除 昨天 及之前的数据  根据 打印机id
     * @param printId
     */
    public static void deleteLastDayDataByPrintId(long storeId, long printId){
        // Same date rule as deleteLastDayData, narrowed to one printer of the store.
        LitePal.deleteAll(KitchenPrintContentInfo.class, "storeId=? and printId=? and DATE(time) <=  DATE('now', '-1 day', 'localtime')", String.valueOf(storeId),String.valueOf(printId));
    }

    /**
     * 根据打印机id 清空日志表
     * @param printId
     */
    public static void deleteLogByPrintId(long storeId, long printId) {
        // Removes all of that printer's log rows, whatever their date or state.
        LitePal.deleteAll(KitchenPrintContentInfo.class, "storeId=? and printId=?", String.valueOf(storeId),String.valueOf(printId));
    }

    /**
     * 清空所有 打印日志表
     */
    public static void deleteAllPrintLog() {
        // Clears the log of every store and printer.
        LitePal.deleteAll(KitchenPrintContentInfo.class);
    }
}
