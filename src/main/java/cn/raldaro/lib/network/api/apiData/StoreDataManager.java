/*
 * Wraps the store endpoints of StoreApiService so that each public method sends one request on the
 * RxJava IO scheduler and delivers the outcome on the Android main thread. It turns the server's
 * Result envelope into calls on a RetrofitDataCallback. Each method subscribes with a BaseObserver
 * built from a ResponseCallBack: code 200 goes to onSuccess with the payload, code 201 goes to
 * onGrantAuthorization with the message, and any other code or a transport fault goes to
 * onFailure. A ProgressListener in every request shows and dismisses the one LoadingView held by
 * this instance. The methods need no call order and share only that loading view.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.ViewModel.CanteenConfigResult;
import cn.raldaro.lib.model.ViewModel.MemberConfigResult;
import cn.raldaro.lib.model.ViewModel.StoreConfigResult;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.bean.store.StoreCanteenConfigInfo;
import cn.raldaro.lib.model.bean.store.StoreCreditPersonInfo;
import cn.raldaro.lib.model.bean.store.StorePaymentInfo;
import cn.raldaro.lib.model.bean.store.StoreRechargeRuleInfo;
import cn.raldaro.lib.model.bean.store.StoreRetreatReasonInfo;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.StoreApiService;
import cn.raldaro.lib.network.bean.Result;
import cn.raldaro.lib.network.retrofit.BaseObserver;
import cn.raldaro.lib.network.retrofit.ProgressListener;
import cn.raldaro.lib.network.retrofit.ResponseCallBack;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.network.retrofit.RetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 门店数据获取管理类
 */
public class StoreDataManager {

    /**
     * Service proxy created once in the constructor and reused by every request method. Each
     * method calls the service method of the same name and passes the caller's map straight
     * through.
     */
    private StoreApiService storeApiService;
    /**
     * One loading view shared by all requests from this instance, so overlapping requests show and
     * dismiss the same view.
     */
    private LoadingView loadingDialog;

    /**
     * The context is used both to obtain the Retrofit client through RetrofitHelper and to build
     * the loading view, so both depend on the context passed here.
     */
    public StoreDataManager(Context context) {
        storeApiService = RetrofitHelper.getInstance(context).create(StoreApiService.class);
        loadingDialog = new LoadingView(context);
    }

    /**
     * 商铺注册
     * @param params 参数信息
     * @param mCallBack 接口回掉
     */
    public void shopRegister(Map<String,Object> params, final RetrofitDataCallback<Boolean> mCallBack){
        // Sends the registration map. subscribeOn moves the call onto an IO thread and observeOn
        // makes every callback below run on the main thread, so mCallBack can update views
        // directly.
        storeApiService.shopRegister(params)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<Boolean>>() {

                    @Override
                    public void onSuccess(Result<Boolean> responseBody) {
                        // A null body triggers no callback at all, so the caller hears nothing
                        // back for this request.
                        if (responseBody != null) {
                            // 200 is the only success code. getData() is passed on without a null
                            // check, so onSuccess may carry null or false.
                            if (responseBody.getCode() == 200) {
                                mCallBack.onSuccess(responseBody.getData());
                            } else if (responseBody.getCode() == 201) {
                                // Code 201 is routed to a separate authorization path with the
                                // server message instead of being treated as a failure.
                                mCallBack.onGrantAuthorization(responseBody.getMessage());
                            } else {
                                // Any other code, for example 500, ends here with only the
                                // server's message.
                                mCallBack.onFailure(responseBody.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults reported by BaseObserver, as opposed to server codes, reach the
                        // caller through the same onFailure as unexpected codes, so the caller
                        // cannot tell the two apart by which method was called.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {

                    @Override
                    public void startProgress() {
                        // Shows the shared loading view. BaseObserver decides when this is called.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        // Hides the shared loading view, pairing with startProgress above.
                        loadingDialog.dismiss();
                    }

                }));
    }

    /**
     * 查询商铺详情信息
     * @param params 参数信息
     * @param mCallBack 接口回掉
     */
    public void shopFindDetail(Map<String,Long> params, final RetrofitDataCallback<ShopInfo> mCallBack){
        // The detail lookup takes a Map<String,Long>, so every parameter value must be a Long. The
        // map goes straight to StoreApiService.shopFindDetail.
        storeApiService.shopFindDetail(params)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<ShopInfo>>() {

                    @Override
                    public void onSuccess(Result<ShopInfo> responseBody) {
                        // A null envelope is dropped silently, the same as in the other methods.
                        if (responseBody != null) {
                            if (responseBody.getCode() == 200) {
                                // On code 200 the ShopInfo payload reaches the caller as received,
                                // with no null check.
                                mCallBack.onSuccess(responseBody.getData());
                            } else if (responseBody.getCode() == 201) {
                                // Uses the same 201 authorization routing as shopRegister.
                                mCallBack.onGrantAuthorization(responseBody.getMessage());
                            } else {
                                mCallBack.onFailure(responseBody.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Transport-level errors surface as onFailure carrying BaseObserver's
                        // message.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {

                    @Override
                    public void startProgress() {
                        // Same shared view, so a detail lookup running during another request
                        // shows the one dialog.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }

                }));
    }

    /**
     * 门店支持支付
     * @param params 参数信息
     * @param mCallBack 接口回掉
     */
    public void shopPayment(Map<String,Object> params, final RetrofitDataCallback<List<StorePaymentInfo>> mCallBack){
        // Accepts an Object-valued map, unlike the Long-only lookups, and expects a list of
        // payment entries in the Result data.
        storeApiService.shopPayment(params)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<List<StorePaymentInfo>>>() {

                    @Override
                    public void onSuccess(Result<List<StorePaymentInfo>> responseBody) {
                        if (responseBody != null) {
                            if (responseBody.getCode() == 200) {
                                // The list is handed over unchanged. An empty list with code 200
                                // still counts as success.
                                mCallBack.onSuccess(responseBody.getData());
                            } else if (responseBody.getCode() == 201) {
                                mCallBack.onGrantAuthorization(responseBody.getMessage());
                            } else {
                                // For codes other than 200 and 201, only the message is delivered
                                // and the list is never passed on.
                                mCallBack.onFailure(responseBody.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Network or parsing faults use the same failure path as a bad server
                        // code.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {

                    @Override
                    public void startProgress() {
                        // Shows the loading view owned by this manager instance.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }

                }));
    }

    /**
     * 门店退款原因列表
     * @param params 参数信息
     * @param mCallBack 接口回掉
     */
    public void shopRetreatReason(Map<String,Long> params, final RetrofitDataCallback<List<StoreRetreatReasonInfo>> mCallBack){
        // Fetches the refund-reason list with Long-valued parameters. Threading and response
        // mapping match the other methods.
        storeApiService.shopRetreatReason(params)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<List<StoreRetreatReasonInfo>>>() {

                    @Override
                    public void onSuccess(Result<List<StoreRetreatReasonInfo>> responseBody) {
                        // If the envelope is null, neither success nor failure is reported.
                        if (responseBody != null) {
                            if (responseBody.getCode() == 200) {
                                // Code 200 delivers the reason list as received, possibly empty.
                                mCallBack.onSuccess(responseBody.getData());
                            } else if (responseBody.getCode() == 201) {
                                // Code 201 takes the authorization path instead of the failure
                                // path.
                                mCallBack.onGrantAuthorization(responseBody.getMessage());
                            } else {
                                mCallBack.onFailure(responseBody.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults go to onFailure with the message BaseObserver supplies.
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

    /**
     * 门店餐桌配置信息
     * @param params 参数信息
     * @param mCallBack 接口回掉
     */
    public void shopCanteenDetail(Map<String,Long> params, final RetrofitDataCallback<StoreCanteenConfigInfo> mCallBack){
        // Returns one StoreCanteenConfigInfo object rather than a list. The Result code decides
        // which callback runs.
        storeApiService.shopCanteenDetail(params)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<StoreCanteenConfigInfo>>() {

                    @Override
                    public void onSuccess(Result<StoreCanteenConfigInfo> responseBody) {
                        if (responseBody != null) {
                            if (responseBody.getCode() == 200) {
                                // The configuration object is passed on without a null check.
                                mCallBack.onSuccess(responseBody.getData());
                            } else if (responseBody.getCode() == 201) {
                                mCallBack.onGrantAuthorization(responseBody.getMessage());
                            } else {
                                // Example: a response with code 400 lands here and only its
                                // message reaches the caller.
                                mCallBack.onFailure(responseBody.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {

                    @Override
                    public void startProgress() {
                        // Same show/dismiss pairing on the shared loading view.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }

                }));
    }

    /**
     * 门店餐桌配置信息列表
     * @param params 参数信息
     * @param mCallBack 接口回掉
     */
    public void shopCanteenConfigList(Map<String,Long> params, final RetrofitDataCallback<CanteenConfigResult> mCallBack){
        // The payload type is CanteenConfigResult rather than a raw list. Parameters must be Long
        // values.
        storeApiService.shopCanteenConfigList(params)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<CanteenConfigResult>>() {

                    @Override
                    public void onSuccess(Result<CanteenConfigResult> responseBody) {
                        if (responseBody != null) {
                            if (responseBody.getCode() == 200) {
                                // Code 200 passes the CanteenConfigResult through as received.
                                mCallBack.onSuccess(responseBody.getData());
                            } else if (responseBody.getCode() == 201) {
                                mCallBack.onGrantAuthorization(responseBody.getMessage());
                            } else {
                                // Codes other than 200 and 201 report only the message.
                                mCallBack.onFailure(responseBody.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // A transport fault is indistinguishable from a server error code at the
                        // callback level.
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

    /**
     * 门店会员配置信息
     * @param params 参数信息
     * @param mCallBack 接口回掉
     */
    public void shopMemberConfigList(Map<String,Long> params, final RetrofitDataCallback<MemberConfigResult> mCallBack){
        // Requests member configuration with Long-valued parameters and delivers a
        // MemberConfigResult on the main thread.
        storeApiService.shopMemberConfigList(params)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<MemberConfigResult>>() {

                    @Override
                    public void onSuccess(Result<MemberConfigResult> responseBody) {
                        // Null envelope: no callback is made.
                        if (responseBody != null) {
                            if (responseBody.getCode() == 200) {
                                // Code 200 forwards the MemberConfigResult payload unchanged.
                                mCallBack.onSuccess(responseBody.getData());
                            } else if (responseBody.getCode() == 201) {
                                // Code 201 forwards the message to the authorization handler.
                                mCallBack.onGrantAuthorization(responseBody.getMessage());
                            } else {
                                mCallBack.onFailure(responseBody.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults end in onFailure with BaseObserver's message.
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

    /**
     * 门店赊账人列表
     * @param params 参数信息
     * @param mCallBack 接口回掉
     */
    public void shopCreditPersonList(Map<String,Object> params, final RetrofitDataCallback<List<StoreCreditPersonInfo>> mCallBack){
        // Lists credit persons using an Object-valued map, so mixed value types can be sent.
        storeApiService.shopCreditPersonList(params)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<List<StoreCreditPersonInfo>>>() {

                    @Override
                    public void onSuccess(Result<List<StoreCreditPersonInfo>> responseBody) {
                        if (responseBody != null) {
                            if (responseBody.getCode() == 200) {
                                // The list is forwarded as the server returned it, possibly empty.
                                mCallBack.onSuccess(responseBody.getData());
                            } else if (responseBody.getCode() == 201) {
                                mCallBack.onGrantAuthorization(responseBody.getMessage());
                            } else {
                                // Any code except 200 and 201 fails with the server message.
                                mCallBack.onFailure(responseBody.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {

                    @Override
                    public void startProgress() {
                        // Shares the loading view with every other request on this instance.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }

                }));
    }

    /**
     * 门店赊账人添加
     * @param params 参数信息
     * @param mCallBack 接口回掉
     */
    public void shopCreditPersonAdd(Map<String,Object> params, final RetrofitDataCallback<Boolean> mCallBack){
        // Adds a credit person. This is a write request whose data is a Boolean, like
        // shopRegister.
        storeApiService.shopCreditPersonAdd(params)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<Boolean>>() {

                    @Override
                    public void onSuccess(Result<Boolean> responseBody) {
                        if (responseBody != null) {
                            if (responseBody.getCode() == 200) {
                                // Only the code is checked here, so onSuccess can carry false or
                                // null when the server sends code 200 with such data.
                                mCallBack.onSuccess(responseBody.getData());
                            } else if (responseBody.getCode() == 201) {
                                mCallBack.onGrantAuthorization(responseBody.getMessage());
                            } else {
                                // Example: code 409 gives onFailure with the server message, and
                                // no Boolean is delivered.
                                mCallBack.onFailure(responseBody.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // A transport fault means the caller cannot tell whether the add reached
                        // the server.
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

    /**
     * 门店充值原则表
     * @param params 参数信息
     * @param mCallBack 接口回掉
     */
    public void shopRechargeRuleList(Map<String,Long> params, final RetrofitDataCallback<List<StoreRechargeRuleInfo>> mCallBack){
        // Fetches recharge rules with Long-valued parameters and expects a list in the data field.
        storeApiService.shopRechargeRuleList(params)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<List<StoreRechargeRuleInfo>>>() {

                    @Override
                    public void onSuccess(Result<List<StoreRechargeRuleInfo>> responseBody) {
                        if (responseBody != null) {
                            if (responseBody.getCode() == 200) {
                                // The rule list is delivered as received.
                                mCallBack.onSuccess(responseBody.getData());
                            } else if (responseBody.getCode() == 201) {
                                mCallBack.onGrantAuthorization(responseBody.getMessage());
                            } else {
                                // Codes other than 200 and 201 deliver only the message.
                                mCallBack.onFailure(responseBody.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {

                    @Override
                    public void startProgress() {
                        // Shows the shared loading view for the rule request.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }

                }));
    }

    /**
     * 门店配置信息查询
     * @param params 参数信息
     * @param mCallBack 接口回掉
     */
    public void shopConfigList(Map<String,Object> params, final RetrofitDataCallback<StoreConfigResult> mCallBack){
        // Queries store configuration with an Object-valued map and delivers a StoreConfigResult.
        storeApiService.shopConfigList(params)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<StoreConfigResult>>() {

                    @Override
                    public void onSuccess(Result<StoreConfigResult> responseBody) {
                        if (responseBody != null) {
                            if (responseBody.getCode() == 200) {
                                // Code 200 hands over the StoreConfigResult without a null check.
                                mCallBack.onSuccess(responseBody.getData());
                            } else if (responseBody.getCode() == 201) {
                                // Code 201 is routed to onGrantAuthorization, as in the other
                                // methods.
                                mCallBack.onGrantAuthorization(responseBody.getMessage());
                            } else {
                                mCallBack.onFailure(responseBody.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults reach the caller as onFailure.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {

                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        // Dismisses the loading view that this manager shares across all its
                        // requests.
                        loadingDialog.dismiss();
                    }

                }));
    }
}
