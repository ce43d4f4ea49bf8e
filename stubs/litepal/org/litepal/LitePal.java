/*
 * Stand-in for LitePal's org.litepal.LitePal (LitePal is served by no registry here): the static entry points
 * the app calls, over the small ORM in org.litepal.crud.Crud.
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.Crud;

import java.util.List;

public class LitePal {

    public static void initialize(Context context) {
        Crud.initialize(context);
    }

    /** conditions[0] is the where clause, the rest its arguments. */
    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        return Crud.delete(modelClass, where, Crud.argsOf(conditions));
    }
}
