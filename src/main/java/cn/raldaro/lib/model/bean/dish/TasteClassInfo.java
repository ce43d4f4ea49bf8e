/*
 * Taste group that LitePal can persist, scoped to a store by storeId; TasteInfo refers to it by
 * tasteClassId.
 */
package cn.raldaro.lib.model.bean.dish;

import org.litepal.crud.LitePalSupport;

/**
 * 类说明：商品口味分组数据  如热计 冷计
 */

public class TasteClassInfo extends LitePalSupport {
    /**
     * A plain column beside LitePal's own row id, with no unique constraint declared, so two saved
     * objects may share it.
     */
    private long tasteClassId;//口味分组id
    private long storeId;
    private String tasteClassName;//口味分组名称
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

    public void setTasteClassName(String tasteClassName) {
        this.tasteClassName = tasteClassName;
    }
    public String getTasteClassName() {
        return tasteClassName;
    }

}
