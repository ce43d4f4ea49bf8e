/*
 * Requests recharge-ticket print data from TicketApiService on the IO scheduler and delivers it on
 * the main thread. Like the store manager, it maps the Result code to the callback: 200 to
 * onSuccess, 201 to onGrantAuthorization, and any other code or a fault to onFailure. A
 * LoadingView owned by the instance is shown and dismissed through the ProgressListener.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.TicketApiService;
import cn.raldaro.lib.network.bean.Result;
import cn.raldaro.lib.network.retrofit.BaseObserver;
import cn.raldaro.lib.network.retrofit.ProgressListener;
import cn.raldaro.lib.network.retrofit.ResponseCallBack;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.network.retrofit.RetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 小票
 */
public class TicketDataManager {

    /**
     * Created once in the constructor and used for the single ticket request.
     */
    private TicketApiService ticketApiService;
    /**
     * The loading view toggled by this manager's ProgressListener.
     */
    private LoadingView loadingDialog;

    public TicketDataManager(Context context) {
        // The context supplies both the Retrofit client and the loading view.
        ticketApiService = RetrofitHelper.getInstance(context).create(TicketApiService.class);
        loadingDialog = new LoadingView(context);
    }

    /**
     * 充值小票打印
     * @param params 请求参数
     * @param mCallBack 返回结果
     */
    public void ticketRecharge(Map<String,Object> params, final RetrofitDataCallback<OrderPrintTicketResult> mCallBack){
        // The Object-valued params go directly to TicketApiService.ticketRecharge.
        ticketApiService.ticketRecharge(params)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {

                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> responseBody) {
                        // A null envelope results in no callback.
                        if (responseBody != null) {
                            if (responseBody.getCode() == 200) {
                                // Code 200 passes the OrderPrintTicketResult through without a
                                // null check.
                                mCallBack.onSuccess(responseBody.getData());
                            } else if (responseBody.getCode() == 201) {
                                mCallBack.onGrantAuthorization(responseBody.getMessage());
                            } else {
                                // Example: code 500 delivers only the server message.
                                mCallBack.onFailure(responseBody.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // A transport fault uses the same onFailure as a bad code.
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

                }));
    }
}
