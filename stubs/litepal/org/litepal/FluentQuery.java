/*
 * Stand-in for LitePal's org.litepal.FluentQuery (LitePal is served by no registry here): a query built by
 * LitePal.where(...), run by find or count.
 */
package org.litepal;

import org.litepal.crud.Crud;

import java.util.List;

public class FluentQuery {

    String[] conditions;
    private String order;
    private String limit;
    private String offset;

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public FluentQuery offset(int value) {
        offset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Crud.find(modelClass, where(), Crud.argsOf(conditions), order, limit, offset);
    }

    public int count(Class<?> modelClass) {
        return Crud.count(modelClass, where(), Crud.argsOf(conditions));
    }

    /** SUM of a column over the matching rows, as the given type. */
    public <T> T sum(Class<?> modelClass, String column, Class<T> columnType) {
        return Crud.aggregate(modelClass, "SUM", column, where(), Crud.argsOf(conditions), columnType);
    }

    /** MAX of a column over the matching rows, as the given type. */
    public <T> T max(Class<?> modelClass, String column, Class<T> columnType) {
        return Crud.aggregate(modelClass, "MAX", column, where(), Crud.argsOf(conditions), columnType);
    }

    private String where() {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }
}
