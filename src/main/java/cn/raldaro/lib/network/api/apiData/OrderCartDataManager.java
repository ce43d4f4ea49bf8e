/*
 * Turns the two order-cart endpoints of OrderCartApiService into plain callbacks, so callers never
 * handle RxJava streams. The constructor builds the Retrofit service and one LoadingView from the
 * given Context, and both methods share them. Each method subscribes on the io scheduler and
 * observes on the Android main thread. It gives BaseObserver two pieces: a ResponseCallBack that
 * maps the server's Result code to one RetrofitDataCallback call, and a ProgressListener that
 * shows and dismisses the shared dialog. The methods return at once, and results arrive only
 * through mCallBack.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.bean.member.MemberOrderLevelInfo;
import cn.raldaro.lib.model.bean.order.OrderCartInfo;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.OrderCartApiService;
import cn.raldaro.lib.network.bean.Result;
import cn.raldaro.lib.network.retrofit.BaseObserver;
import cn.raldaro.lib.network.retrofit.ProgressListener;
import cn.raldaro.lib.network.retrofit.ResponseCallBack;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.network.retrofit.RetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class OrderCartDataManager {
    //网络请求数据
    private OrderCartApiService orderCartApiService;
    // 创建等待对话框对象
    private LoadingView loadingDialog;
    /**
     * Both fields are set only here, so the Retrofit service and the dialog exist before any
     * request runs. The one dialog belongs to this instance and is reused by every request it
     * starts.
     */
    public OrderCartDataManager(Context context){
        orderCartApiService = RetrofitHelper.getInstance(context).create(OrderCartApiService.class);
        loadingDialog = new LoadingView(context);
    }

    /**
     *  查看购物车详情
     * @param parameters 参数
     * @param mCallBack 回调
     */
    public void getOrderCartInfoByOrderNo(Map<String, Object> parameters, final RetrofitDataCallback mCallBack){
        // Network work runs on an io thread, while the result callbacks run on the main thread, so
        // RetrofitDataCallback implementations can update views directly.
        orderCartApiService.getOrderCartInfoByOrderNo(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<OrderCartInfo>>() {
                    @Override
                    public void onSuccess(Result<OrderCartInfo> result) {
                        // A null Result returns without touching mCallBack, so the caller gets
                        // neither success nor failure for this request.
                        if (result == null){
                            return;
                        }
                        // The code inside the response body, not the HTTP status, picks the
                        // branch. For example, 200 passes only getData() to onSuccess, 201 with
                        // message "m" calls onGrantAuthorization("m"), and 500 calls onFailure
                        // with the server's message.
                        int code = result.getCode();
                        if (code == 200){
                            mCallBack.onSuccess(result.getData());
                        }else if (code == 201){
                            mCallBack.onGrantAuthorization(result.getMessage());
                        }else {
                            mCallBack.onFailure(result.getMessage());
                        }
                    }
                    @Override
                    public void onFault(String errorMsg) {
                        // Errors that BaseObserver reports, rather than the server body, reach the
                        // same onFailure as non-200 codes, so callers cannot tell the two apart.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        // BaseObserver decides when startProgress and cancelProgress run; this
                        // listener only toggles the dialog owned by this manager.
                        loadingDialog.show();
                    }
                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }))
                ;
    }


    /**
     *  根据订单号 获取订单等级优惠信息
     *
     * @param parameters 参数
     * @param mCallBack 回调
     */
    public void updateOrderCartMemberByOrderNo(Map<String, Object> parameters, final RetrofitDataCallback mCallBack){
        // Uses the same pipeline and the same 200/201/other handling as getOrderCartInfoByOrderNo.
        // Only the endpoint differs, and onSuccess receives a MemberOrderLevelInfo instead of an
        // OrderCartInfo.
        orderCartApiService.updateOrderCartMemberByOrderNo(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<MemberOrderLevelInfo>>() {
                    @Override
                    public void onSuccess(Result<MemberOrderLevelInfo> result) {
                        if (result == null){
                            return;
                        }
                        int code = result.getCode();
                        if (code == 200){
                            mCallBack.onSuccess(result.getData());
                        }else if (code == 201){
                            mCallBack.onGrantAuthorization(result.getMessage());
                        }else {
                            mCallBack.onFailure(result.getMessage());
                        }
                    }
                    @Override
                    public void onFault(String errorMsg) {
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }
                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }))
        ;
    }
}
