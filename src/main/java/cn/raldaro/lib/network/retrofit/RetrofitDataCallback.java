/*
 * Abstract callback with three outcomes: typed data, a failure message, or a refresh token for
 * subclasses to handle.
 */
package cn.raldaro.lib.network.retrofit;

/**
 * @description: RetrofitDataCallback用于回调返回的数据
 */
public abstract class RetrofitDataCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onFailure(String errorMsg);

    public abstract void onGrantAuthorization(String refreshToken);

}
