/*
 * Posts a JSON body to one fixed endpoint and hands the reply to an ApiCallback according to its
 * status code, without any loading indicator. The constructor builds the full URL once. Each
 * postMapObjectData call checks connectivity, serializes the map with Gson and posts it through
 * the OkHttpUtil singleton. It then reads "code" and "message" from the reply to pick the callback
 * method.
 */
package cn.raldaro.lib.network.okhttp;

import android.content.Context;

import cn.raldaro.lib.network.BaseUtils;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  ApiKitchenRequest 负责 Call Request
 *
 */
public class ApiKitchenRequest {
    private String requestUrl;
    private Gson gson;
    private Context mContext;
    private String network_invalid = "网络连接异常,请检查网络";    // 网络连接异常提示


    /**
     * The base comes from the system property foodpad.kitchen.url, or a built-in default when it
     * is unset. The given path is appended with no separator added, so with the default base
     * "staff/list" is joined directly after its trailing slash.
     */
    public ApiKitchenRequest(Context mContext, String requestUrl) {
        // 拼接请求Url
        this.requestUrl = System.getProperty("foodpad.kitchen.url", "https://webapi.pos.example/api/")+requestUrl;
        this.gson = new Gson();
        this.mContext = mContext;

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
            // A null map is sent as an empty string rather than "{}". Otherwise Gson writes, for
            // example, {"shopId":5} for a map holding shopId=5.
            String paramsJson;
            if(params != null){
                paramsJson = gson.toJson(params);
            } else {
                paramsJson = "";
            }

            OkHttpUtil.getInstance().doPostJson(requestUrl, paramsJson, new OkHttpUtil.onOkCallback() {
                @Override
                public void success(String result) {

                    try {
                        // 转到JsonObject
                        JSONObject jsObject = new JSONObject(result);
                        // getInt and getString throw JSONException when the key is missing or
                        // cannot be converted, which lands in the catch below and is reported
                        // through onFailure.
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
                            // Code 201 goes to onGrantAuthorization instead of onFailure, so the
                            // caller can tell a need to re-authorize apart from other server
                            // errors.
                            mCallBack.onGrantAuthorization(message);
                        } else {
                            // 提示用户 错误消息
                            mCallBack.onFailure(message);
                        }
                    } catch (JSONException e) {
                        // 格式化Json 异常
                        mCallBack.onFailure(e.toString());
                    }
                }
                @Override
                public void failure(Exception e) {
                    // 提示用户 网络异常
                    mCallBack.onFailure(e.toString());
                }
            });
        }
    }
}
