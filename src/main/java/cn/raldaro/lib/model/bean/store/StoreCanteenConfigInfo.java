/*
 * Holds one store's canteen and ordering settings as plain fields, each reached through a getter
 * and setter that read or write it with no checks. Extending LitePalSupport lets an instance be
 * saved to and loaded from a LitePal table, where each non-static field becomes a column.
 * Implementing Serializable lets the whole object be passed by Java serialization. Most switches
 * are ints rather than booleans, so callers compare against the stored number, and an unset field
 * reads 0.
 */
package cn.raldaro.lib.model.bean.store;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * There is no explicit constructor, so both callers and LitePal, when it builds instances from
 * query results, use the implicit no-argument one.
 */
public class StoreCanteenConfigInfo extends LitePalSupport implements Serializable {
    /**
     * Store the settings belong to; it reads 0 until setStoreId is called, and nothing here
     * enforces one row per store.
     */
    private long storeId;
    private int isCanteen; //是否开启食堂
    private int orderAddType;
    private int orderMode;
    private int dinnerOrSnack;
    /**
     * This is the only boolean switch. Its accessors are isSaleMode and setSaleMode, so
     * accessor-based bean tools see a property named saleMode, while field-based mapping uses
     * isSaleMode.
     */
    private boolean isSaleMode;


    /**
     * The explicit 0 here and on isOpenTime matches Java's default for int, so a freshly built
     * instance reads the same value with or without these initializers.
     */
    private int platformFee = 0;
    private int isOpenTime = 0;
    private int isOrderPrice;
    private int isSaleName; //是否显示营业员姓名
    private int isCompleteExit;
    private int isKitchenMode; //是否开启后厨模式
    private int potOrderType;


    /**
     * Two separate barcode pay settings are kept, barcodePayType and barcodePayTypePos. Each has
     * its own setter, and neither is derived from the other.
     */
    private int barcodePayType;
    private int barcodePayTypePos;
    private int isNeedCashierTicket;

    /**
     * padShowDeskNum and showDeskNum are independent ints; setting one does not change the other.
     */
    private int padShowDeskNum;
    private int showDeskNum; //显示桌号
    private int isRemoveDeskOrder;


    private int isOpenComment;

    private int isOpenShopper;

    private int defaultStartup;


    private int isOpenUserCashier;

    private int isOpenVoice; //开启新单语音提示


    private int padShowDishNum;


    private int isShopperSendMsg; //是否是商家短信推送

    private int isShowBigClass; //是否显示大类

    /**
     * Every accessor below is a direct field read or write, so a setter accepts any int, including
     * negative values. A change reaches the table only when LitePal's save is called on the
     * instance.
     */
    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public int getIsCanteen() {
        return isCanteen;
    }

    public void setIsCanteen(int isCanteen) {
        this.isCanteen = isCanteen;
    }

    public int getOrderAddType() {
        return orderAddType;
    }

    public void setOrderAddType(int orderAddType) {
        this.orderAddType = orderAddType;
    }

    public int getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(int orderMode) {
        this.orderMode = orderMode;
    }

    public int getDinnerOrSnack() {
        return dinnerOrSnack;
    }

    public void setDinnerOrSnack(int dinnerOrSnack) {
        this.dinnerOrSnack = dinnerOrSnack;
    }

    public boolean isSaleMode() {
        return isSaleMode;
    }

    public void setSaleMode(boolean saleMode) {
        isSaleMode = saleMode;
    }

    public int getPlatformFee() {
        return platformFee;
    }

    public void setPlatformFee(int platformFee) {
        this.platformFee = platformFee;
    }

    public int getIsOpenTime() {
        return isOpenTime;
    }

    public void setIsOpenTime(int isOpenTime) {
        this.isOpenTime = isOpenTime;
    }

    public int getIsOrderPrice() {
        return isOrderPrice;
    }

    public void setIsOrderPrice(int isOrderPrice) {
        this.isOrderPrice = isOrderPrice;
    }

    public int getIsSaleName() {
        return isSaleName;
    }

    public void setIsSaleName(int isSaleName) {
        this.isSaleName = isSaleName;
    }

    public int getIsCompleteExit() {
        return isCompleteExit;
    }

    public void setIsCompleteExit(int isCompleteExit) {
        this.isCompleteExit = isCompleteExit;
    }

    public int getIsKitchenMode() {
        return isKitchenMode;
    }

    public void setIsKitchenMode(int isKitchenMode) {
        this.isKitchenMode = isKitchenMode;
    }

    public int getPotOrderType() {
        return potOrderType;
    }

    public void setPotOrderType(int potOrderType) {
        this.potOrderType = potOrderType;
    }

    public int getBarcodePayType() {
        return barcodePayType;
    }

    public int getBarcodePayTypePos() {
        return barcodePayTypePos;
    }

    public void setBarcodePayTypePos(int barcodePayTypePos){
        this.barcodePayTypePos = barcodePayTypePos;
    }

    public int getIsNeedCashierTicket() {
        return isNeedCashierTicket;
    }

    public void setBarcodePayType(int barcodePayType) {
        this.barcodePayType = barcodePayType;
    }

    public void setIsNeedCashierTicket(int isNeedCashierTicket) {
        this.isNeedCashierTicket = isNeedCashierTicket;
    }

    public int getPadShowDeskNum() {
        return padShowDeskNum;
    }

    public void setPadShowDeskNum(int padShowDeskNum) {
        this.padShowDeskNum = padShowDeskNum;
    }

    public int getShowDeskNum() {
        return showDeskNum;
    }

    public void setShowDeskNum(int showDeskNum) {
        this.showDeskNum = showDeskNum;
    }

    public int getIsRemoveDeskOrder() {
        return isRemoveDeskOrder;
    }

    public void setIsRemoveDeskOrder(int isRemoveDeskOrder) {
        this.isRemoveDeskOrder = isRemoveDeskOrder;
    }

    public int getIsOpenComment() {
        return isOpenComment;
    }

    public void setIsOpenComment(int isOpenComment) {
        this.isOpenComment = isOpenComment;
    }


    public int getIsOpenShopper() {
        return isOpenShopper;
    }

    public void setIsOpenShopper(int isOpenShopper) {
        this.isOpenShopper = isOpenShopper;
    }

    public void setDefaultStartup(int defaultStartup) {
        this.defaultStartup = defaultStartup;
    }

    public int getDefaultStartup() {
        return defaultStartup;
    }



    public int getIsOpenUserCashier() {
        return isOpenUserCashier;
    }

    public void setIsOpenUserCashier(int isOpenUserCashier) {
        this.isOpenUserCashier = isOpenUserCashier;
    }

    public int getIsOpenVoice() {
        return isOpenVoice;
    }

    public void setIsOpenVoice(int isOpenVoice) {
        this.isOpenVoice = isOpenVoice;
    }


    public int getPadShowDishNum() {
        return padShowDishNum;
    }

    public void setPadShowDishNum(int padShowDishNum) {
        this.padShowDishNum = padShowDishNum;
    }

    public int getIsShopperSendMsg() {
        return isShopperSendMsg;
    }

    public void setIsShopperSendMsg(int isShopperSendMsg) {
        this.isShopperSendMsg = isShopperSendMsg;
    }

    public int getIsShowBigClass() {
        return isShowBigClass;
    }

    public void setIsShowBigClass(int isShowBigClass) {
        this.isShowBigClass = isShowBigClass;
    }
}
