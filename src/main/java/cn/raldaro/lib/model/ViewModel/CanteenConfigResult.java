/*
 * Pairs a single canteen configuration object with a list of canteen configuration entries;
 * setters store the references as given and getters hand them back unchanged, so callers share and
 * may change the same list.
 */
package cn.raldaro.lib.model.ViewModel;

import cn.raldaro.lib.model.bean.store.StoreCanteenConfigInfo;
import cn.raldaro.lib.model.bean.store.StoreCanteenConfigListInfo;

import java.util.List;

public class CanteenConfigResult {
    private StoreCanteenConfigInfo canteenConfig;
    private List<StoreCanteenConfigListInfo> canteenConfigList;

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
}
