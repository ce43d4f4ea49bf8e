/*
 * Wraps one endpoint URL and offers four POST variants that differ only in how the body is built:
 * a String map, a Long map or an Object map serialized by Gson, or a JSON string the caller
 * supplies. When offline, each variant calls onFailure at once, with no request and no dialog.
 * Otherwise it shows the LoadingView, posts through the OkHttpUtil singleton and reads "code" and
 * "message" from the reply. It then dispatches: 200 parses the whole body into the callback's
 * mType and calls onSuccess, 201 calls onGrantAuthorization, and anything else calls onFailure.
 * Once a request is sent, the dialog is dismissed on each success and failure path.
 */
package cn.raldaro.lib.network.okhttp;

import android.content.Context;

import cn.raldaro.lib.network.BaseUtils;
import cn.raldaro.lib.network.LoadingView;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  ApiRequest 负责 Call Request
 *
 */
public class ApiRequest {
    /**
     * This is the full URL fixed in the constructor, and every post method of this instance
     * targets it.
     */
    private String requestUrl;
    /**
     * A single Gson instance writes the request bodies and also parses replies with code 200.
     */
    private Gson gson;
    private Context mContext;
    /**
     * Built in the constructor from the same Context, before any request is made, and shared by
     * every post method of this instance.
     */
    private LoadingView loadingDialog;
    private String network_invalid = "网络连接异常,请检查网络";    // 网络连接异常提示


    /**
     * The base URL comes from the same system property and default as the kitchen request, and the
     * path is appended with no separator. The LoadingView is also created here, tied to the
     * Context passed in.
     */
    public ApiRequest(Context mContext, String requestUrl) {
        // 拼接请求Url
        this.requestUrl = System.getProperty("foodpad.kitchen.url", "https://webapi.pos.example/api/")+requestUrl;
        this.gson = new Gson();
        this.mContext = mContext;
        this.loadingDialog = new LoadingView(this.mContext);  // 初始化 LoadingView
    }

    /**
     * 提交数据-Map<String, String>集合数据
     */
    public void postData(Map<String, String> params, final ApiCallback mCallBack){
        // 检测网络
        if(!BaseUtils.isNetworkAvailable(mContext)){
            // 跳过网络请求直接回调 提示用户网络异常
            mCallBack.onFailure(network_invalid);
        } else {
            // A null map becomes an empty string body rather than "{}". For example, the map
            // name="a" is written as {"name":"a"}.
            String paramsJson;
            if(params != null){
                paramsJson = gson.toJson(params);
            } else {
                paramsJson = "";
            }

            // The dialog is shown only after the connectivity check passes, so the offline branch
            // has nothing to dismiss.
            loadingDialog.show();  // 弹出自定义的 Dialog
            OkHttpUtil.getInstance().doPostJson(requestUrl, paramsJson, new OkHttpUtil.onOkCallback() {
                @Override
                public void success(String result) {
                    try {
                        // 转到JsonObject
                        JSONObject jsObject = new JSONObject(result);
                        // A reply lacking "code" or "message", or one that is not a JSON object,
                        // throws JSONException. That reaches onFailure with the exception text.
                        int code = jsObject.getInt("code");
                        String message = jsObject.getString("message");

                        // code：200  执行回调数据转换，然后返回对应Type()数据
                        // code：201  需要重新授权
                        // code：否则，提示message
                        if(code == 200) {
                            // 自定义 封装 ViewModel
                            Object obj = gson.fromJson(result, mCallBack.mType);
                            // 执行回调
                            mCallBack.onSuccess(obj);
                        } else if (code == 201){
                            // Code 201 is kept apart from ordinary errors so that callers can
                            // trigger re-authorization using the server's message.
                            mCallBack.onGrantAuthorization(message);
                        } else {
                            // 提示用户 错误消息
                            mCallBack.onFailure(message);
                        }
                    } catch (JSONException e) {
                        // 格式化Json 异常
                        mCallBack.onFailure(e.toString());
                    } finally {
                        // The finally block runs after whichever branch above ran, including the
                        // JSONException path, so the dialog closes for every reply that arrives.
                        loadingDialog.dismiss();  // finish 关闭自定义的 Dialog
                    }
                }
                @Override
                public void failure(Exception e) {
                    // 提示用户 网络异常
                    mCallBack.onFailure(e.toString());
                    // The failure path has no finally, so this line alone closes the dialog for
                    // transport errors. onFailure runs first, while the dialog is still showing.
                    loadingDialog.dismiss();    // finish 关闭自定义的 Dialog
                }
            });
        }
    }

    /**
     * 提交数据-Json数据类型
     */
    public void postJsonData(String params, final ApiCallback mCallBack){
        // 检测网络
        if(!BaseUtils.isNetworkAvailable(mContext)){
            // 跳过网络请求直接回调 提示用户网络异常
            mCallBack.onFailure(network_invalid);
        } else {

            // The caller's string is posted as the body unchanged: there is no Gson step and no
            // null-to-empty substitution.
            loadingDialog.show();  // 弹出自定义的 Dialog
            OkHttpUtil.getInstance().doPostJson(requestUrl, params, new OkHttpUtil.onOkCallback() {
                @Override
                public void success(String result) {
                    try {
                        // 转到JsonObject
                        JSONObject jsObject = new JSONObject(result);
                        // Parsing and dispatch here match postData: the reply's code chooses
                        // between onSuccess, onGrantAuthorization and onFailure.
                        int code = jsObject.getInt("code");
                        String message = jsObject.getString("message");

                        // code：200  执行回调数据转换，然后返回对应Type()数据
                        // code：201  需要重新授权
                        // code：否则，提示message
                        if(code == 200) {
                            // 自定义 封装 ViewModel
                            Object obj = gson.fromJson(result, mCallBack.mType);
                            // 执行回调
                            mCallBack.onSuccess(obj);
                        } else if (code == 201){
                            // Code 201 is routed to re-authorization and not treated as a failure.
                            mCallBack.onGrantAuthorization(message);
                        } else {
                            // 提示用户 错误消息
                            mCallBack.onFailure(message);
                        }
                    } catch (JSONException e) {
                        // 格式化Json 异常
                        mCallBack.onFailure(e.toString());
                    } finally {
                        // The dialog closes whether parsing succeeded or threw.
                        loadingDialog.dismiss();  // finish 关闭自定义的 Dialog
                    }
                }
                @Override
                public void failure(Exception e) {
                    // 提示用户 网络异常
                    mCallBack.onFailure(e.toString());
                    // The dialog is dismissed after reporting the transport error.
                    loadingDialog.dismiss();    // finish 关闭自定义的 Dialog
                }
            });
        }
    }

    /**
     * The flow matches postData, but Long values are written as JSON numbers, so shopId=12L
     * becomes {"shopId":12}.
     */
    public void postMapLongData(Map<String, Long> params, final ApiCallback mCallBack){
        // 检测网络
        if(!BaseUtils.isNetworkAvailable(mContext)){
            // 跳过网络请求直接回调 提示用户网络异常
            mCallBack.onFailure(network_invalid);
        } else {
            // A null map is again sent as an empty string.
            String paramsJson;
            if(params != null){
                paramsJson = gson.toJson(params);
            } else {
                paramsJson = "";
            }

            // The dialog appears only once the device is online and the body is ready.
            loadingDialog.show();  // 弹出自定义的 Dialog
            OkHttpUtil.getInstance().doPostJson(requestUrl, paramsJson, new OkHttpUtil.onOkCallback() {
                @Override
                public void success(String result) {
                    try {
                        // 转到JsonObject
                        JSONObject jsObject = new JSONObject(result);
                        int code = jsObject.getInt("code");
                        // A missing key here throws JSONException, which is handled by the catch
                        // and then the finally.
                        String message = jsObject.getString("message");

                        // code：200  执行回调数据转换，然后返回对应Type()数据
                        // code：201  需要重新授权
                        // code：否则，提示message
                        if(code == 200) {
                            // 自定义 封装 ViewModel
                            Object obj = gson.fromJson(result, mCallBack.mType);
                            // 执行回调
                            mCallBack.onSuccess(obj);
                        } else if (code == 201){
                            // Code 201 calls onGrantAuthorization with the server message.
                            mCallBack.onGrantAuthorization(message);
                        } else {
                            // 提示用户 错误消息
                            mCallBack.onFailure(message);
                        }
                    } catch (JSONException e) {
                        // 格式化Json 异常
                        mCallBack.onFailure(e.toString());
                    }  finally {
                        // This dismissal covers codes 200, 201 and any other code, plus the JSON
                        // error path.
                        loadingDialog.dismiss();  // finish 关闭自定义的 Dialog
                    }
                }
                @Override
                public void failure(Exception e) {
                    // 提示用户 网络异常
                    mCallBack.onFailure(e.toString());
                    // Transport failures close the dialog here, after onFailure.
                    loadingDialog.dismiss();    // finish 关闭自定义的 Dialog
                }
            });
        }
    }


    /**
     *  POST 请求 提交Map<String, Object>集合数据
     */
    public void postMapObjectData(Map<String, Object> params, final ApiCallback mCallBack){
        // 检测网络
        if(!BaseUtils.isNetworkAvailable(mContext)){
            // 跳过网络请求直接回调 提示用户网络异常
            mCallBack.onFailure(network_invalid);
        } else {
            // Gson serializes the Object values by their runtime type, so beans, lists and numbers
            // in the map become nested JSON objects, arrays and numbers.
            String paramsJson;
            if(params != null){
                paramsJson = gson.toJson(params);
            } else {
                paramsJson = "";
            }

            // The dialog is shown just before the asynchronous post and closed only from the
            // callbacks below.
            loadingDialog.show();  // 弹出自定义的 Dialog
            OkHttpUtil.getInstance().doPostJson(requestUrl, paramsJson, new OkHttpUtil.onOkCallback() {
                @Override
                public void success(String result) {

                    try {
                        // 转到JsonObject
                        JSONObject jsObject = new JSONObject(result);
                        int code = jsObject.getInt("code");
                        // As in the other variants, the envelope fields are read with org.json
                        // before Gson parses the full body into mType.
                        String message = jsObject.getString("message");

                        // code：200  执行回调数据转换，然后返回对应Type()数据
                        // code：201  需要重新授权
                        // code：否则，提示message
                        if(code == 200) {
                            // 自定义 封装 ViewModel
                            Object obj = gson.fromJson(result, mCallBack.mType);
                            // 执行回调
                            mCallBack.onSuccess(obj);
                        } else if (code == 201){
                            // Code 201 signals the need to re-authorize and is reported separately
                            // from failures.
                            mCallBack.onGrantAuthorization(message);
                        } else {
                            // 提示用户 错误消息
                            mCallBack.onFailure(message);
                        }
                    } catch (JSONException e) {
                        // 格式化Json 异常
                        mCallBack.onFailure(e.toString());
                    }  finally {
                        // The finally block guarantees that the dialog closes after any reply has
                        // been handled.
                        loadingDialog.dismiss();  // finish 关闭自定义的 Dialog
                    }
                }
                @Override
                public void failure(Exception e) {
                    // 提示用户 网络异常
                    mCallBack.onFailure(e.toString());
                    // The dialog closes after a network or transport error has been reported.
                    loadingDialog.dismiss();    // finish 关闭自定义的 Dialog
                }
            });
        }
    }

}
