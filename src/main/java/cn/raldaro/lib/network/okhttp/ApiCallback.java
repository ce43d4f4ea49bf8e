/*
 * Base callback that records, at construction, the type its concrete subclass binds to T, so a
 * response can later be parsed into that type.
 */
package cn.raldaro.lib.network.okhttp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * OkHttp 请求回调。mType 为子类声明的泛型类型，用于 Gson 解析整个返回数据。
 */
public abstract class ApiCallback<T> {
    public Type mType;

    public ApiCallback() {
        // Only the direct superclass is inspected. For example, new
        // ApiCallback<ResultBean<User>>(){} yields ResultBean<User>, while a raw subclass falls
        // back to Object.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            mType = Object.class;
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(String msg);

    public abstract void onGrantAuthorization(String msg);
}
