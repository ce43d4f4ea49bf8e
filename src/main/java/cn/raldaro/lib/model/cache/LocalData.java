/*
 * Summarises cache state across the per-table cache classes. getLocalDataNum checks six of them
 * for rows of one store, and deleteAllCache hands clearing to two others.
 */
package cn.raldaro.lib.model.cache;

/**
 * 本地缓存方案
 *
 */
public class LocalData {

    /**
     * 统计已有缓存的本地数据种类数 -- 比如年龄段,餐饮设置,会员等级等
     * @param storeId
     * @return
     */
    public static int getLocalDataNum(long storeId) {

        // Counts kinds, not rows: each of the six checks adds at most one, so the result runs from
        // 0 to 6. For example, 12 age groups and 3 payment methods cached with nothing else gives
        // 2.
        int i = 0;

        //年龄段
        int geAgeGroupRecordNum = AgeGroupLocalData.geAgeGroupRecordNum(storeId);
        if (geAgeGroupRecordNum > 0) {
            i = i + 1;
        }

        //餐饮店设置
        int geCanteenConfigRecordNum = CanteenConfigLocalData.geCanteenConfigRecordNum(storeId);
        if (geCanteenConfigRecordNum > 0) {
            i = i + 1;
        }

        //会员等级
        int geMemberLevelRecordNum = MemberLevelLocalData.geMemberLevelRecordNum(storeId);
        if (geMemberLevelRecordNum > 0) {
            i = i + 1;
        }

        //会员来源
        int geMemberSourceRecordNum = MemberSourceLocalData.geMemberSourceRecordNum(storeId);
        if (geMemberSourceRecordNum > 0) {
            i = i + 1;
        }

        //支付方式
        int paymentRecordNum = PaymentLocalData.getPaymentRecordNum(storeId);
        if (paymentRecordNum > 0) {
            i = i + 1;
        }

        //退菜理由
        int geRetreatReasonRecordNum = RetreatReasonLocalData.geRetreatReasonRecordNum(storeId);
        if (geRetreatReasonRecordNum > 0) {
            i = i + 1;
        }
        return i;
    }

    /**
     * 清除所有缓存数据
     */
    public static void deleteAllCache() {
        // Only the order-cart and nav caches are cleared here; the six tables counted above keep
        // their rows.
        OrderCartLocalData.deleteOrderCartCacheData();
        NavLocalData.deleteNavCacheData();
    }
}
