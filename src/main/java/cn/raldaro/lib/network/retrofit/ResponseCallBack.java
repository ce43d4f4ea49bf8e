/*
 * Generic callback that receives either typed data on success or an error message text.
 */
package cn.raldaro.lib.network.retrofit;

public interface ResponseCallBack<T> {
    void onSuccess(T data);

    void onFault(String errorMsg);
}
