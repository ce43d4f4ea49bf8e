/*
 * Single taste option that LitePal can persist, tied to a store by storeId and to a TasteClassInfo
 * only through a matching tasteClassId.
 */
package cn.raldaro.lib.model.bean.dish;

import org.litepal.crud.LitePalSupport;

/**
 * 类说明：商品口味 具体数据  如 少冰 柠檬冰
 */

public class TasteInfo extends LitePalSupport{
    private long tasteId;//口味id
    /**
     * No LitePal association is declared, so removing a group leaves its tastes untouched, and
     * they may point to a group that no longer exists.
     */
    private long tasteClassId;//口味分组id  （对应口味分组，非fk，只记录）
    private long storeId;
    private String tasteName;//口味名称

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getTasteClassId() {
        return tasteClassId;
    }

    public void setTasteClassId(long tasteClassId) {
        this.tasteClassId = tasteClassId;
    }

    public long getTasteId() {
        return tasteId;
    }

    public void setTasteId(long tasteId) {
        this.tasteId = tasteId;
    }

    public void setTasteName(String tasteName) {
        this.tasteName = tasteName;
    }
    public String getTasteName() {
        return tasteName;
    }

}
