/*
 * Stand-in for LitePal's org.litepal.crud.LitePalSupport (LitePal is served by no registry here).
 * A model extending it is a table of its own (see Crud); its fields are the columns.
 */
package org.litepal.crud;

import android.content.ContentValues;

import java.util.HashSet;
import java.util.Set;

public class LitePalSupport {

    long baseObjId;

    private transient Set<String> fieldsToSetToDefault;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the object, or writes every column of a saved one. */
    public boolean save() {
        ContentValues values = Crud.valuesOf(this, true, null);
        if (isSaved()) {
            return Crud.update(getClass(), values, "id=?", String.valueOf(baseObjId)) == 1;
        }
        baseObjId = Crud.insert(getClass(), values);
        return baseObjId > 0;
    }

    /**
     * Writes the fields that are not at their default value (0, false, null) into every row matching the
     * conditions; a field at its default is written only when setToDefault names it.
     */
    public int updateAll(String... conditions) {
        ContentValues values = Crud.valuesOf(this, false, fieldsToSetToDefault);
        if (fieldsToSetToDefault != null) {
            fieldsToSetToDefault.clear();
        }
        if (values.size() == 0) {
            return 0;
        }
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = Crud.argsOf(conditions);
        return Crud.update(getClass(), values, where, args);
    }

    /** Makes the next updateAll write this field's default value. */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new HashSet<>();
        }
        fieldsToSetToDefault.add(fieldName.toLowerCase());
    }

    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = Crud.delete(getClass(), "id=?", String.valueOf(baseObjId));
        baseObjId = 0;
        return rows;
    }
}
