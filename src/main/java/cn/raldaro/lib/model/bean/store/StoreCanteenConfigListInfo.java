/*
 * Store configuration name/value pair saved through LitePal; both parts are strings, so typed
 * settings must be parsed by the caller.
 */
package cn.raldaro.lib.model.bean.store;

import org.litepal.crud.LitePalSupport;

public class StoreCanteenConfigListInfo extends LitePalSupport {
    private long storeId;
    private String configItemName;
    private String configItemValue;

    public String getConfigItemName() {
        return configItemName;
    }

    public String getConfigItemValue() {
        return configItemValue;
    }
}
