/*
 * Wraps the quick-order endpoints of OrderFastApiService: cashier detail, placing an order, adding
 * or deleting a payment, starting a WeChat payment, and confirming an order. Each call goes out as
 * an RxJava observable subscribed on the io scheduler and observed on the main thread. Each is
 * handed to a BaseObserver with two parts: a ResponseCallBack that sorts the server's Result code
 * into onSuccess, onGrantAuthorization or onFailure, and a ProgressListener tied to the one
 * LoadingView of this instance. Two methods send an OrderFastCartResultInfo body and the rest send
 * a parameter map. No method returns a value or keeps state from a call, so callers learn the
 * outcome only from their RetrofitDataCallback.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCashierResult;
import cn.raldaro.lib.model.ViewModel.order.OrderFastCartResultInfo;
import cn.raldaro.lib.model.ViewModel.order.OrderPayResult;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.OrderFastApiService;
import cn.raldaro.lib.network.bean.Result;
import cn.raldaro.lib.network.retrofit.BaseObserver;
import cn.raldaro.lib.network.retrofit.ProgressListener;
import cn.raldaro.lib.network.retrofit.ResponseCallBack;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.network.retrofit.RetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class OrderFastDataManager {
    //网络请求数据
    private OrderFastApiService orderFastApiService;
    // 创建等待对话框对象
    private LoadingView loadingDialog;
    /**
     * The constructor is the only place the service and the dialog are created. Every request from
     * this object therefore shares one Retrofit proxy and one loading dialog built on the given
     * Context.
     */
    public OrderFastDataManager(Context context){
        orderFastApiService = RetrofitHelper.getInstance(context).create(OrderFastApiService.class);
        loadingDialog = new LoadingView(context);
    }



    /**
     * 快速点餐 收银台 订单详情
     * @param parameters 参数
     * @param mCallBack 回调
     */
    public void orderFastFindDetailCashier(Map<String, Object> parameters, final RetrofitDataCallback mCallBack){
        // The parameter map goes to the service unchanged, and this method adds or checks no keys.
        // Network work happens on io and the callbacks come back on the main thread.
        orderFastApiService.orderFastFindDetailCashier(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<OrderCashierResult>>() {
                    @Override
                    public void onSuccess(Result<OrderCashierResult> result) {
                        // When the Result is null, the method returns before any callback, so a
                        // caller waiting for success or failure hears nothing for this request.
                        if (result == null){
                            return;
                        }
                        // Only 200 counts as success, and only the data payload (an
                        // OrderCashierResult here) is handed on. Code 201 sends the message to
                        // onGrantAuthorization, and any other code, such as 400, goes to onFailure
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
                        // Faults that BaseObserver raises outside the server's Result end up in
                        // onFailure too, next to non-200 codes.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        // Shows the dialog shared by all requests of this manager. BaseObserver
                        // decides when this and cancelProgress are called.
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
     * 快速下单
     * @param parameters 参数
     * @param mCallBack 回调
     */
    public void orderFastAdd(OrderFastCartResultInfo parameters, final RetrofitDataCallback mCallBack){
        // Sends the whole OrderFastCartResultInfo object as the request body instead of a map. On
        // code 200, the caller receives the OrderPrintTicketResult from getData().
        orderFastApiService.orderFastAdd(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> result) {
                        if (result == null){
                            return;
                        }
                        // Dispatch works as in the other methods: 200 passes getData(), 201 passes
                        // the message to onGrantAuthorization, and anything else passes the
                        // message to onFailure.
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


    /**
     * 快速点餐 删除订单支付
     * @param parameters 参数
     * @param mCallBack 回调
     */
    public void orderFastPayDelete(Map<String, Object> parameters, final RetrofitDataCallback mCallBack){
        // The server's answer here is a Result<Boolean>. On 200, onSuccess receives that Boolean
        // object as is, and this code does not check whether it is null or false.
        orderFastApiService.orderFastPayDelete(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> result) {
                        if (result == null){
                            return;
                        }
                        // A 200 response whose data is false still goes to onSuccess. Only the
                        // code, never the Boolean, sends the flow to onFailure.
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


    /**
     * 快速点餐 新增支付
     * @param parameters 参数
     * @param mCallBack 回调
     */
    public void orderFastPayAdd(Map<String, Object> parameters, final RetrofitDataCallback mCallBack){
        // Returns an OrderPayResult on code 200. The parameter map is passed through untouched, so
        // the caller must supply whatever the endpoint expects.
        orderFastApiService.orderFastPayAdd(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<OrderPayResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPayResult> result) {
                        if (result == null){
                            return;
                        }
                        // Uses the same three-way split on the Result code: 200, 201, and every
                        // other value.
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


    /**
     * 快速点餐 发起微信支付
     * @param parameters 参数
     * @param mCallBack 回调
     */
    public void orderFastPayWeiXin(Map<String, Object> parameters, final RetrofitDataCallback mCallBack){
        // Uses the same pipeline as orderFastPayAdd and yields the same OrderPayResult type. The
        // two differ only in which service endpoint the map is sent to.
        orderFastApiService.orderFastPayWeiXin(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<OrderPayResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPayResult> result) {
                        if (result == null){
                            return;
                        }
                        // Only code 200 hands the payment payload to the caller. A 201 goes to
                        // onGrantAuthorization, and any other code goes to onFailure with the
                        // server's message.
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


    /**
     * 快速点餐 确定订单
     * @param parameters 参数
     * @param mCallBack 回调
     */
    public void orderFastPayConfirm(OrderFastCartResultInfo parameters, final RetrofitDataCallback mCallBack){
        // Sends the OrderFastCartResultInfo body like orderFastAdd and receives the same
        // OrderPrintTicketResult type. Only the endpoint differs.
        orderFastApiService.orderFastPayConfirm(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> result) {
                        if (result == null){
                            return;
                        }
                        // The same dispatch rule applies: 200 gives onSuccess(getData()), 201
                        // gives onGrantAuthorization(message), and anything else gives
                        // onFailure(message).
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
                        // Error messages from BaseObserver go to onFailure unchanged, so the
                        // caller sees the same callback as for a server-side rejection.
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
