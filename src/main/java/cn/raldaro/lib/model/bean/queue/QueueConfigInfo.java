/*
 * Holds a store's queue settings as one LitePal table row: call and dining voice texts, remarks
 * and several integer flags. QueueLocalData.addQueueConfig replaces any stored rows with a single
 * one, and getQueueConfigInfo finds it again by storeId.
 */
package cn.raldaro.lib.model.bean.queue;

import org.litepal.crud.LitePalSupport;

/**
 * Extending LitePalSupport gives instances save() and maps each field to a column, so renaming a
 * field changes the stored column.
 */
public class QueueConfigInfo extends LitePalSupport {


    /**
     * This is the lookup key that getQueueConfigInfo matches, as a string, in its where clause.
     */
    private long storeId;

    private String callVoice;

    private String diningVoice;

    private String remarks;

    private int isRequiredFamilyName;

    private int isRequiredMobile;

    private int isRequiredPeople;

    private int isRequiredType;

    private int isOnlineQueue;

    public QueueConfigInfo() {

    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getCallVoice() {
        return callVoice;
    }

    public void setCallVoice(String callVoice) {
        this.callVoice = callVoice;
    }

    public String getDiningVoice() {
        return diningVoice;
    }

    public void setDiningVoice(String diningVoice) {
        this.diningVoice = diningVoice;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setIsRequiredFamilyName(int isRequiredFamilyName) {
    }

    public int getIsRequiredFamilyName() {
        return isRequiredFamilyName;
    }

    public void setIsRequiredMobile(int isRequiredMobile) {
    }

    public int getIsRequiredMobile() {
        return isRequiredMobile;
    }

    public void setIsRequiredPeople(int isRequiredPeople) {
    }

    public int getIsRequiredPeople() {
        return isRequiredPeople;
    }

    public void setIsRequiredType(int isRequiredType) {
    }

    public int getIsRequiredType() {
        return isRequiredType;
    }

    public int getIsOnlineQueue() {
        return isOnlineQueue;
    }

    public void setIsOnlineQueue(int isOnlineQueue) {
        this.isOnlineQueue = isOnlineQueue;
    }
}
