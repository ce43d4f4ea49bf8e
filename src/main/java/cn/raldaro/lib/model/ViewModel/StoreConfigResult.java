/*
 * Gathers store-wide settings in one object: shop details, member age groups, levels, sources and
 * level rule, retreat reasons, payment entries, and the canteen configuration with its list. It
 * holds all four of MemberConfigResult's fields and both of CanteenConfigResult's, under the same
 * names and types, plus shop info, retreat reasons and payment. Every field is set and read on its
 * own; none is derived from another, and unset ones stay null.
 */
package cn.raldaro.lib.model.ViewModel;

import cn.raldaro.lib.model.bean.member.MemberLevelItemInfo;
import cn.raldaro.lib.model.bean.member.MemberLevelRuleInfo;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.bean.store.StoreAgeGroupInfo;
import cn.raldaro.lib.model.bean.store.StoreCanteenConfigInfo;
import cn.raldaro.lib.model.bean.store.StoreCanteenConfigListInfo;
import cn.raldaro.lib.model.bean.store.StoreMemberSourceInfo;
import cn.raldaro.lib.model.bean.store.StorePaymentInfo;
import cn.raldaro.lib.model.bean.store.StoreRetreatReasonInfo;

import java.util.List;

/**
 * 门店设置
 **/
public class StoreConfigResult {
    private List<StoreAgeGroupInfo> ageGroup;
    private List<MemberLevelItemInfo> level;
    private List<StoreMemberSourceInfo> source;
    /**
     * retreatReason and payment, like shopInfo, have no counterpart in MemberConfigResult or
     * CanteenConfigResult.
     */
    private List<StoreRetreatReasonInfo> retreatReason;
    private ShopInfo shopInfo;
    private MemberLevelRuleInfo levelRule;
    private List<StorePaymentInfo> payment;
    /**
     * These two fields match CanteenConfigResult's pair by name and type, so a value can be moved
     * between the two classes field by field.
     */
    private StoreCanteenConfigInfo canteenConfig;
    private List<StoreCanteenConfigListInfo> canteenConfigList;

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public List<StoreRetreatReasonInfo> getRetreatReason() {
        return retreatReason;
    }

    public void setRetreatReason(List<StoreRetreatReasonInfo> retreatReason) {
        this.retreatReason = retreatReason;
    }

    public StoreCanteenConfigInfo getCanteenConfig() {
        return canteenConfig;
    }

    public void setCanteenConfig(StoreCanteenConfigInfo canteenConfig) {
        this.canteenConfig = canteenConfig;
    }

    public List<StoreCanteenConfigListInfo> getCanteenConfigList() {
        return canteenConfigList;
    }

    public void setCanteenConfigList(List<StoreCanteenConfigListInfo> canteenConfigList) {
        this.canteenConfigList = canteenConfigList;
    }

    public List<StorePaymentInfo> getPayment() {
        return payment;
    }

    public void setPayment(List<StorePaymentInfo> payment) {
        this.payment = payment;
    }

    public MemberLevelRuleInfo getLevelRule() {
        return levelRule;
    }

    public void setLevelRule(MemberLevelRuleInfo levelRule) {
        this.levelRule = levelRule;
    }

    public List<StoreAgeGroupInfo> getAgeGroup() {
        return ageGroup;
    }

    public List<MemberLevelItemInfo> getLevel() {
        return level;
    }

    public List<StoreMemberSourceInfo> getSource() {
        return source;
    }

    /**
     * Setters store the given list reference without copying, so later changes the caller makes to
     * that list show through the getters.
     */
    public void setAgeGroup(List<StoreAgeGroupInfo> ageGroup) {
        this.ageGroup = ageGroup;
    }

    public void setLevel(List<MemberLevelItemInfo> level) {
        this.level = level;
    }

    public void setSource(List<StoreMemberSourceInfo> source) {
        this.source = source;
    }
}
