/*
 * Records one store device registered for push messages as a LitePal-mapped row that can also be
 * Java-serialized. It holds a uuid, the store id, a device name, two device identifier strings and
 * three integer settings. The accessors read and write the fields directly, so the integers carry
 * no range check.
 */
package cn.raldaro.lib.model.bean.device;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class StorePushDeviceInfo extends LitePalSupport implements Serializable {

    private long uuid;
    private long storeId;
    private String deviceName;
    private String regDeviceId;
    /**
     * regDeviceId and registrationId are set independently, and nothing here requires them to
     * match or to be non-null.
     */
    private String registrationId;
    private int pushType;

    //是否开启推送
    private int isPush;

    //推送的消息类型
    private int jpType;

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRegDeviceId() {
        return regDeviceId;
    }

    public void setRegDeviceId(String regDeviceId) {
        this.regDeviceId = regDeviceId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    /**
     * isPush is an int rather than a boolean, so this setter accepts any integer, and the field
     * reads 0 when it was never set.
     */
    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public int getIsPush() {
        return isPush;
    }


    /**
     * jpType is kept apart from pushType, and the two are never cross-checked, so each holds
     * whatever integer its own setter last received.
     */
    public int getJpType() {
        return jpType;
    }

    public void setJpType(int jpType) {
        this.jpType = jpType;
    }
}
