/*
 * Wraps the order endpoints of OrderApiService in methods that take a parameter map or a request
 * model, start the request on the RxJava IO scheduler and deliver the outcome on the Android main
 * thread to a RetrofitDataCallback. Each method subscribes a BaseObserver built from two parts. A
 * ResponseCallBack sorts the returned Result or ResultList by its code: 200 goes to onSuccess, 201
 * to onGrantAuthorization, any other code to onFailure, and errors reported through onFault also
 * go to onFailure. A ProgressListener, in all but one method, shows and dismisses the LoadingView
 * made in the constructor. The service proxy and that dialog are the only shared state. Every
 * method returns void, so results reach the caller only through the callback.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.dish.DishTempViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderBillResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCancelDetailResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCartResultInfo;
import cn.raldaro.lib.model.ViewModel.order.OrderCashierResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCreditPersonCashierResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCreditPersonDetailResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCreditPersonPayViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderPayNativeResult;
import cn.raldaro.lib.model.ViewModel.order.OrderPayResult;
import cn.raldaro.lib.model.ViewModel.order.OrderPayViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderRechargeDetailResult;
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.ViewModel.order.RepeatPayOrderDetailResult;
import cn.raldaro.lib.model.bean.coupon.CouponCashInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.bean.order.CancelOrderListInfo;
import cn.raldaro.lib.model.bean.order.OrderDetailServingInfo;
import cn.raldaro.lib.model.bean.order.OrderListCreditPersonInfo;
import cn.raldaro.lib.model.bean.order.OrderListFoodInfo;
import cn.raldaro.lib.model.bean.order.OrderListRechargeInfo;
import cn.raldaro.lib.model.bean.order.OrderListRepeatPayInfo;
import cn.raldaro.lib.model.bean.order.OrderPayScoreInfo;
import cn.raldaro.lib.model.bean.order.OrderStaffInfo;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.OrderApiService;
import cn.raldaro.lib.network.bean.Result;
import cn.raldaro.lib.network.bean.ResultList;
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
 * 订单API
 */

public class OrderDataManager {
    /**
     * Retrofit proxy for the order endpoints, assigned once in the constructor and never
     * reassigned; every public method below starts its request with a call on this object.
     */
    private OrderApiService orderApiService;

    /**
     * A single dialog per manager instance, toggled by the ProgressListener of each request.
     * Requests that overlap on the same instance call show and dismiss on this same view rather
     * than on one view each.
     */
    private LoadingView loadingDialog;
    /**
     * Both fields are filled here from the one Context, so a manager has to exist before any
     * request method can run. Every later request from it reuses the same service proxy and the
     * same dialog.
     */
    public OrderDataManager(Context context) {
        // RetrofitHelper.getInstance(context).create builds the OrderApiService implementation
        // whose methods return the Observables that each request method below chains and
        // subscribes.
        orderApiService = RetrofitHelper.getInstance(context).create(OrderApiService.class);
        // Created eagerly for every manager. The one method whose progress hooks are empty,
        // OrderPayDeviceAutomaticDelete, never touches it.
        loadingDialog = new LoadingView(context);
    }

    /**
     * @param postMap postMap
     * @param mCallBack RetrofitDataCallback
     *
     * 订单详情接口
     */
    public void orderFindDetail(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // The scheduler chain here is the same in every method. subscribeOn(Schedulers.io())
        // starts the request off the main thread, and unsubscribeOn(Schedulers.io()) disposes it
        // there too. observeOn(AndroidSchedulers.mainThread()) runs every ResponseCallBack and
        // RetrofitDataCallback call on the UI thread, so code in the caller's callbacks may touch
        // views directly. mCallBack must be final because the anonymous classes capture it.
        orderApiService.orderFindDetail(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderResult>>(new ResponseCallBack<Result<OrderResult>>() {
                    // Receives the decoded Result envelope. A request that completes normally can
                    // still carry an application-level failure code inside the envelope, and this
                    // method sorts that out.
                    @Override
                    public void onSuccess(Result<OrderResult> results) {
                        // If the envelope is null, no branch runs and the RetrofitDataCallback
                        // hears nothing at all. A caller waiting for onSuccess or onFailure cannot
                        // count on one of them always arriving.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            // Only the exact value 200 counts as success. Worked example: code 200
                            // with data D calls onSuccess(D). Code 201 with message M calls
                            // onGrantAuthorization(M). Code 500 with message M falls through to
                            // onFailure(M).
                            if (code == 200) {
                                // Only the data payload, typed as OrderResult, is forwarded; the
                                // envelope's code and message are dropped at this point.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // Code 201 is routed neither to success nor to failure. It goes to
                                // onGrantAuthorization with the server message, and neither
                                // onSuccess nor onFailure fires for it.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Every code other than 200 and 201 ends here, including 0 and
                                // negative values, with the envelope message passed on as the
                                // failure text.
                                mCallBack.onFailure(results.getMessage());
                            }
                        }
                    }
                    // onFault is the BaseObserver path for errors that produced no envelope to
                    // inspect. Its message reaches the same onFailure used for non-200 codes, so
                    // the caller cannot tell the two kinds of failure apart.
                    @Override
                    public void onFault(String errorMsg) {
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {
                    // BaseObserver decides when startProgress and cancelProgress are called; in
                    // this method they do nothing but show and dismiss the shared loadingDialog.
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        // Dismiss acts on the same view that any other in-flight request of this
                        // manager showed, so overlapping requests share one dialog's state.
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * @param postMap postMap
     * @param mCallBack RetrofitDataCallback
     * 订单详情接口
     */
    public void orderFindAgainDetail(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Follows the same path and delivers the same OrderResult payload type as orderFindDetail,
        // but the request goes to the service's orderFindAgainDetail method. A caller can
        // therefore reuse one OrderResult handler for both lookups.
        orderApiService.orderFindAgainDetail(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderResult>>(new ResponseCallBack<Result<OrderResult>>() {
                    @Override
                    public void onSuccess(Result<OrderResult> results) {
                        // A null envelope is swallowed here as well, leaving the callback
                        // uncalled.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // On code 200 the caller receives an OrderResult, so it is cast
                                // the same way as for orderFindDetail.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // The 201 branch hands over only the message text; any data the
                                // envelope carried for this code is not passed on.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
                            }
                        }
                    }
                    @Override
                    public void onFault(String errorMsg) {
                        // Errors surfaced by BaseObserver reuse onFailure, just as non-200 codes
                        // do.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        // Shows the manager's single dialog while this lookup runs.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取订单收银结算信息
     * @param postMap HashMap
     * @param mCallBack RetrofitDataCallback
     */
    public void orderFindDetailCashier(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Fetches the cashier view of an order. The payload delivered on success is an
        // OrderCashierResult, not an OrderResult, so the caller's onSuccess must cast to that
        // type.
        orderApiService.orderFindDetailCashier(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderCashierResult>>(new ResponseCallBack<Result<OrderCashierResult>>() {
                    @Override
                    public void onSuccess(Result<OrderCashierResult> results) {
                        // A null envelope produces no callback, matching every other method in the
                        // manager.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // Forwards getData() as delivered; if the server sent code 200
                                // with no data, the caller gets whatever getData() returns rather
                                // than a failure.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // Code 201 reaches the caller only as a message string through
                                // onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // The same shared dialog covers this request; it is not a separate view.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取订单结算清单信息
     * @param postMap HashMap
     * @param mCallBack RetrofitDataCallback
     */
    public void orderFindDetailBill(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Retrieves the bill view of an order, typed as OrderBillResult. Apart from the endpoint
        // and the payload type, the flow is identical to the cashier lookup above.
        orderApiService.orderFindDetailBill(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderBillResult>>(new ResponseCallBack<Result<OrderBillResult>>() {
                    @Override
                    public void onSuccess(Result<OrderBillResult> results) {
                        // Envelope codes are sorted only when the envelope exists; a null one
                        // produces no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The caller receives an OrderBillResult on code 200.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // The message of a non-200, non-201 envelope becomes the failure
                                // text unchanged.
                                mCallBack.onFailure(results.getMessage());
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
                        // The loading dialog is shown for this bill request just as for the other
                        // lookups.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取订单充值收银结算信息
     * @param postMap HashMap
     * @param mCallBack RetrofitDataCallback
     */
    public void orderFindDetailRecharge(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Fetches the recharge-order detail as an OrderRechargeDetailResult. The manager does no
        // work between the map and the service call; the map's keys are whatever the service
        // interface expects.
        orderApiService.orderFindDetailRecharge(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderRechargeDetailResult>>(new ResponseCallBack<Result<OrderRechargeDetailResult>>() {
                    @Override
                    public void onSuccess(Result<OrderRechargeDetailResult> results) {
                        // As everywhere here, a null envelope silently yields no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // Code 200 passes an OrderRechargeDetailResult to onSuccess.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Any code other than 200 or 201 is reported as a failure.
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the shared dialog while the recharge detail loads.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单下单
     * @param orderCartResultInfo 下单信息
     * @param mCallBack 数据结果信息
     */
    public void orderAdd(OrderCartResultInfo orderCartResultInfo, final RetrofitDataCallback mCallBack) {
        // Unlike the map-based lookups, this sends a whole OrderCartResultInfo model to the
        // service. On success the caller gets an OrderPrintTicketResult, the same payload type
        // returned by several other order-changing calls here, such as orderAddAgain,
        // orderUpdateRetreat, orderUpdateCui and orderPay.
        orderApiService.orderAdd(orderCartResultInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPrintTicketResult>>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> results) {
                        // No callback fires if the envelope is null, so a caller placing an order
                        // should not block on this callback alone.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The OrderPrintTicketResult payload is passed through untouched;
                                // this manager prints nothing itself.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // A 201 response to an order placement is surfaced through
                                // onGrantAuthorization, not as a failure.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Rejections by the server arrive here with the envelope message.
                                mCallBack.onFailure(results.getMessage());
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
                        // The dialog is shown while the order is submitted.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单再来一单
     * @param orderCartResultInfo 下单信息
     * @param mCallBack 数据结果信息
     */
    public void orderAddAgain(OrderCartResultInfo orderCartResultInfo, final RetrofitDataCallback mCallBack) {
        // Identical in shape to orderAdd, taking the same OrderCartResultInfo model and yielding
        // the same OrderPrintTicketResult, but the request goes to the service's orderAddAgain
        // method.
        orderApiService.orderAddAgain(orderCartResultInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPrintTicketResult>>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> results) {
                        // A null envelope is ignored here too.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // On code 200, onSuccess receives an OrderPrintTicketResult,
                                // exactly as with orderAdd.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // The 201 case is handled the same way as in orderAdd.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog also covers this request.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 下单临时创建临时菜品
     * @param dishTempViewModel 临时菜的相关信息
     * @param mCallBack 返回结果
     */
    public void orderAddTempDish(DishTempViewModel dishTempViewModel, final RetrofitDataCallback mCallBack) {
        // Sends a DishTempViewModel rather than a map or a cart model, and still returns an
        // OrderPrintTicketResult on success.
        orderApiService.orderAddTempDish(dishTempViewModel)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPrintTicketResult>>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> results) {
                        // No callback is made when the envelope is null.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The caller receives an OrderPrintTicketResult for the temporary
                                // dish request.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Codes other than 200 and 201 end in onFailure with the server's
                                // message.
                                mCallBack.onFailure(results.getMessage());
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
                        // The dialog is shown for the temporary-dish request.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }


    /**
     * 更改订单对应的会员
     * @param postMap 订单id,会员id,(移除会员:memeberid=0)
     * @param mCallBack RetrofitDataCallback
     **/
    public void orderUpdateMember(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Reassigns the member on an order. Per the Javadoc, a member id of 0 removes the member;
        // the map travels to the service as given, so that rule is applied by the server, not
        // here. On success the payload is a MemberOrderUserInfo.
        orderApiService.orderUpdateMember(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<MemberOrderUserInfo>>(new ResponseCallBack<Result<MemberOrderUserInfo>>() {
            @Override
            public void onSuccess(Result<MemberOrderUserInfo> results) {
                // If the envelope is null, neither the member change result nor a failure reaches
                // the caller.
                if (results != null) {
                    // 请求返回去控制代码
                    final int code = results.getCode();
                    if (code == 200) {
                        // A MemberOrderUserInfo is delivered on code 200, including when the
                        // request removed the member.
                        mCallBack.onSuccess(results.getData());
                    } else if (code == 201){
                        // Code 201 is reported through onGrantAuthorization instead of onSuccess.
                        mCallBack.onGrantAuthorization(results.getMessage());
                    } else {
                        mCallBack.onFailure(results.getMessage());
                    }
                }
            }
            @Override
            public void onFault(String errorMsg) {
                // Errors from BaseObserver end in onFailure.
                mCallBack.onFailure(errorMsg);
            }
        }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        // Shows the shared dialog while the member update runs.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }


    /**
     * 更改订单为结账退回
     * @param postMap orderid 订单id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderUpdateRetreat(Map<String,Object> postMap, final RetrofitDataCallback mCallBack){
        // Moves an order back from checkout. On success the caller receives an
        // OrderPrintTicketResult rather than a Boolean.
        orderApiService.orderUpdateRetreat(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPrintTicketResult>>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
            @Override
            public void onSuccess(Result<OrderPrintTicketResult> results) {
                // A null envelope leaves the caller without any callback.
                if (results != null) {
                    // 请求返回去控制代码
                    final int code = results.getCode();
                    if (code == 200) {
                        // Code 200 passes the OrderPrintTicketResult straight to onSuccess.
                        mCallBack.onSuccess(results.getData());
                    } else if (code == 201){
                        mCallBack.onGrantAuthorization(results.getMessage());
                    } else {
                        // Any other code becomes a failure with the envelope's message.
                        mCallBack.onFailure(results.getMessage());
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
                        // The dialog is shown while the order is moved back.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 更改订单为免单模式
     * @param postMap orderid 订单id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderUpdateFree(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Switches an order to free mode. The success payload is a Boolean, and it is forwarded
        // without inspection. A response with code 200 carrying false still arrives in onSuccess,
        // so the caller must check the value itself.
        orderApiService.orderUpdateFree(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> results) {
                        // No callback is made for a null envelope.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // Delivers the Boolean payload as is: code 200 with data false
                                // calls onSuccess(false), not onFailure.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // Code 201 goes to onGrantAuthorization with the server message.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown during this request.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 更改订单为等位模式
     * @param postMap orderid 订单id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderUpdateWaitCall(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Puts an order into the waiting mode named in the Javadoc. It returns an
        // OrderPrintTicketResult instead of the Boolean used by the neighbouring update calls.
        orderApiService.orderUpdateWaitCall(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPrintTicketResult>>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> results) {
                        // A null envelope is silently dropped.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // Code 200 hands over the OrderPrintTicketResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Failure codes carry the server message to onFailure.
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog while the request runs.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 更改订单为改价模式,并不自动保存
     * @param postMap orderid 订单id
     *                amount  update后的金额
     * @param mCallBack RetrofitDataCallback
     */
    public void orderUpdatePrice(Map<String,Object> postMap , final RetrofitDataCallback mCallBack) {
        // Sends the price change described in the map. The Javadoc notes the change is not saved
        // automatically. The result is a Boolean passed through without inspection, so a 200
        // response with false still reaches onSuccess.
        orderApiService.orderUpdatePrice(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
            @Override
            public void onSuccess(Result<Boolean> results) {
                // Nothing is called back if the envelope is null.
                if (results != null) {
                    // 请求返回去控制代码
                    final int code = results.getCode();
                    if (code == 200) {
                        // The Boolean reaches onSuccess regardless of its value.
                        mCallBack.onSuccess(results.getData());
                    } else if (code == 201){
                        // A 201 response is routed to onGrantAuthorization.
                        mCallBack.onGrantAuthorization(results.getMessage());
                    } else {
                        mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown for the price update.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 更改订单为完成上菜,并不自动保存
     * @param postMap orderid 订单id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderUpdateServed(Map<String,Object> postMap, final RetrofitDataCallback mCallBack){
        // Marks an order as served. Like the other Boolean-returning updates, success means code
        // 200, not a true payload.
        orderApiService.orderUpdateServed(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
            @Override
            public void onSuccess(Result<Boolean> results) {
                // A null envelope produces no callback.
                if (results != null) {
                    // 请求返回去控制代码
                    final int code = results.getCode();
                    if (code == 200) {
                        // onSuccess receives the Boolean exactly as the server sent it.
                        mCallBack.onSuccess(results.getData());
                    } else if (code == 201){
                        mCallBack.onGrantAuthorization(results.getMessage());
                    } else {
                        // Codes other than 200 and 201 end in onFailure.
                        mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog during the request.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 更改订单为批量完成上菜,并不自动保存
     * @param orderDetailServingInfo  orderid 订单id
     *                                serveids  更改的明细id数组(多个逗号分隔)+菜品最终数量，没有单位(拼接例子:‘528|4.025,340|10.025,681|6.025,888|1.025’前是明细id后是上菜数量,和单位)
     *                                orderSelectGoods   OrderSelectGoodslist [pid= 零时字符唯一标识，ppid= 要赠送的明细id serve=上菜数量]
     *
     * @param mCallBack RetrofitDataCallback
     */
    public void orderUpdateServedBatch(OrderDetailServingInfo orderDetailServingInfo , final RetrofitDataCallback mCallBack) {
        // Sends an OrderDetailServingInfo model instead of a map. Its serveids field uses the
        // comma-and-pipe layout shown in the Javadoc, built by the caller; this method does not
        // parse or check it. The result is a Boolean forwarded on code 200.
        orderApiService.orderUpdateServedBatch(orderDetailServingInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> results) {
                        // A null envelope is ignored here as well.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The Boolean payload is passed through whether it is true or
                                // false.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // Code 201 reaches the caller as a message through
                                // onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown while the batch is sent.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 更改订单为改数量,并不自动保存
     * @param postMap orderDetailId 订单明细id
     *                 qty update后的数量
     *
     * @param mCallBack RetrofitDataCallback
     */
    public void orderUpdateQuantity(Map<String,Object> postMap,final RetrofitDataCallback mCallBack){
        // Sends a quantity change for one order detail. Any limits on the quantity are not checked
        // here; the map goes to the service untouched. The result is a Boolean passed through on
        // code 200.
        orderApiService.orderUpdateQuantity(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
            @Override
            public void onSuccess(Result<Boolean> results) {
                // If the envelope is null, the caller gets no callback.
                if (results != null) {
                    // 请求返回去控制代码
                    final int code = results.getCode();
                    if (code == 200) {
                        // onSuccess receives the Boolean as returned.
                        mCallBack.onSuccess(results.getData());
                    } else if (code == 201){
                        mCallBack.onGrantAuthorization(results.getMessage());
                    } else {
                        // Non-200, non-201 codes report the server message as a failure.
                        mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog for the quantity update.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单催单,更改多卡份字段,并返回打印模型
     * @param postMap orderid 订单id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderUpdateCui(Map<String,Object> postMap, final RetrofitDataCallback mCallBack){
        // Per the Javadoc, this updates an order field and returns a print model. On success the
        // caller gets an OrderPrintTicketResult.
        orderApiService.orderUpdateCui(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPrintTicketResult>>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> results) {
                        // A null envelope means no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // Code 200 forwards the OrderPrintTicketResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Every other code except 201 is a failure.
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown during the request.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单选择服务员
     * @param postMap orderid 订单id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderUpdateStaff(Map<String, Object> postMap,final RetrofitDataCallback mCallBack)
    {
        // Assigns staff to an order and returns the resulting OrderStaffInfo on code 200.
        orderApiService.orderUpdateStaff(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderStaffInfo>>(new ResponseCallBack<Result<OrderStaffInfo>>() {
                    @Override
                    public void onSuccess(Result<OrderStaffInfo> results) {
                        // A null envelope ends the flow without calling the caller.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives an OrderStaffInfo.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // Code 201 goes to onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog while the staff change is sent.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 刷脸或付款码支付定时查询订单状态
     * @param postMap  orderId OrderLogId
     * @param mCallBack RetrofitDataCallback
     */
    public void OrderPayDeviceAutomaticDelete(Map<String,Object> postMap, final RetrofitDataCallback mCallBack){

        // Calls the same service method, OrderPayDeviceDelete, as the method of that name below,
        // with the same Boolean result handling. The only difference is the empty
        // ProgressListener, so this version never shows or dismisses the loading dialog. A caller
        // invoking it on a timer, as the Javadoc describes, therefore gets no dialog for each
        // call.
        orderApiService.OrderPayDeviceDelete(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> results) {
                        // A null envelope produces no callback, so a timed caller sees that round
                        // as silent rather than failed.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The Boolean payload is delivered as is on code 200.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // Code 201 still reaches onGrantAuthorization even though no
                                // dialog is involved.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes are reported through onFailure with the envelope
                                // message.
                                mCallBack.onFailure(results.getMessage());
                            }
                        }
                    }
                    @Override
                    public void onFault(String errorMsg) {
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {
                    // Intentionally empty: unlike the other methods, starting this request leaves
                    // loadingDialog untouched.
                    @Override
                    public void startProgress() {

                    }

                    // Also empty, so this request never dismisses a dialog that another request
                    // showed.
                    @Override
                    public void cancelProgress() {

                    }
                }));
    }

    /**
     * 刷脸或付款码支付成功取消操作
     * @param postMap  orderId OrderLogId
     * @param mCallBack RetrofitDataCallback
     */
    public void OrderPayDeviceDelete(Map<String,Object> postMap, final RetrofitDataCallback mCallBack){
        // Calls the same OrderPayDeviceDelete endpoint as OrderPayDeviceAutomaticDelete, but this
        // version drives the loading dialog. The success payload is a Boolean passed through
        // unchecked.
        orderApiService.OrderPayDeviceDelete(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> results) {
                        // No callback is made if the envelope is null.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the Boolean, true or false.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Failure codes carry the server message to the caller.
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the shared dialog, which the automatic variant above never does.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取订单可用的代金券
     * @param postMap  orderId 订单id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderCouponCashList(Map<String,Object> postMap, final RetrofitDataCallback mCallBack){
        // Fetches vouchers for an order. The success payload is a List<CouponCashInfo> taken from
        // getData(), still inside a plain Result rather than the ResultList wrapper used by the
        // paged lists further down.
        orderApiService.orderCouponCashList(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<CouponCashInfo>>>(new ResponseCallBack<Result<List<CouponCashInfo>>>() {
                    @Override
                    public void onSuccess(Result<List<CouponCashInfo>> results) {
                        // A null envelope gives the caller no callback, which is different from an
                        // empty list.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The list is forwarded as is; this method does not filter or sort
                                // the vouchers.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // Code 201 goes to onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog while the vouchers load.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单会员积分支付
     * @param postMap  orderId 订单id ,memberId 会员id , posSocre 使用积分
     */
    public void orderScorePay(Map<String,Object> postMap, final RetrofitDataCallback mCallBack){
        // Applies member points to an order, using the map keys listed in the Javadoc, and returns
        // an OrderPayScoreInfo on code 200.
        orderApiService.orderScorePay(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPayScoreInfo>>(new ResponseCallBack<Result<OrderPayScoreInfo>>() {
                    @Override
                    public void onSuccess(Result<OrderPayScoreInfo> results) {
                        // A null envelope is dropped without a callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the OrderPayScoreInfo.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Any code besides 200 and 201 becomes a failure.
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown during the points request.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }
    /**
     * 订单结账方式计算金额,给到用户实付
     * @param orderPayViewModel orderPayViewModel
     */
    public void orderPay(OrderPayViewModel orderPayViewModel, final RetrofitDataCallback mCallBack){
        // Sends a whole OrderPayViewModel and returns an OrderPrintTicketResult. Unlike the
        // barcode confirm methods below, the payload's isSuccess() is not checked here: code 200
        // alone means success.
        orderApiService.orderPay(orderPayViewModel)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPrintTicketResult>>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> results) {
                        // No callback is made if the envelope is null.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The OrderPrintTicketResult is delivered on code 200 without
                                // further checks.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // Code 201 is passed to onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog while payment is processed.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单添加一次支付方式
     * @param postMap  orderId 订单id ,orderPayId 支付方式id , orderAddpayAmount 支付金额,stageNum 分期期数
     */
    public void orderPayAdd(Map<String,Object> postMap, final RetrofitDataCallback mCallBack){
        // Adds one payment entry to an order and returns an OrderPayResult, the same payload type
        // as orderPayDeleteNoAuto, orderPayHistoryList and both creditPersonPayAdd methods.
        orderApiService.orderPayAdd(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPayResult>>(new ResponseCallBack<Result<OrderPayResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPayResult> results) {
                        // A null envelope leaves the caller without a callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives an OrderPayResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Codes other than 200 and 201 report failure with the server
                                // message.
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown while the payment is added.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单删除一次支付方式
     * @param postMap  orderId 订单id ,orderPayId 支付方式id
     */
    public void orderPayDelete(Map<String,Object> postMap,final RetrofitDataCallback mCallBack){
        // Removes one payment entry. Unlike orderPayAdd, which returns an OrderPayResult, this
        // returns only a Boolean, forwarded without inspection.
        orderApiService.orderPayDelete(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> results) {
                        // A null envelope produces no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The Boolean reaches onSuccess even when it is false.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // Code 201 goes to onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog during the removal.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单取消支付状态
     * @param postMap  orderId 订单id ,fromPrepay 是否从预订单的原款退款
     * @param mCallBack RetrofitDataCallback
     */
    public void orderPayDeleteNoAuto(Map<String,Object> postMap, final RetrofitDataCallback mCallBack){
        // Cancels an order's payment state and returns an OrderPayResult rather than a Boolean.
        // The caller can refresh its payment view from the payload instead of issuing
        // orderPayHistoryList afterwards.
        orderApiService.orderPayDeleteNoAuto(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPayResult>>(new ResponseCallBack<Result<OrderPayResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPayResult> results) {
                        // Nothing is called back when the envelope is null.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the OrderPayResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes end in onFailure.
                                mCallBack.onFailure(results.getMessage());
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
                        // The dialog is shown for this request.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单退款
     * @param postMap  orderId 订单id ,orderPayid ，realReturnMoney
     * @param mCallBack RetrofitDataCallback
     */
    public void orderRefund(Map<String,Object> postMap,final RetrofitDataCallback mCallBack){
        // Sends a refund request with the keys listed in the Javadoc. Only a Boolean comes back,
        // and it is passed on unchecked.
        orderApiService.orderRefund(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> results) {
                        // A null envelope yields no callback, so the caller cannot tell it from a
                        // request still in flight.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The Boolean is delivered whether it is true or false.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Failure codes carry the server's message.
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the shared dialog while the refund is sent.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取订单所有支付方式信息
     * @param postMap  orderId 订单id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderPayHistoryList(Map<String ,Object> postMap ,final RetrofitDataCallback mCallBack){
        // Despite the list-style name, this returns a single OrderPayResult through a plain
        // Result, not a ResultList.
        orderApiService.orderPayHistoryList(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPayResult>>(new ResponseCallBack<Result<OrderPayResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPayResult> results) {
                        // A null envelope is dropped silently.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the OrderPayResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes report failure.
                                mCallBack.onFailure(results.getMessage());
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
                        // The dialog is shown while the payment history loads.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 静态打印订单菜品清单精简接口
     * @param postMap  orderId 订单id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderFoodList(Map<String ,Object> postMap ,final RetrofitDataCallback mCallBack){
        // Returns a ResultList wrapper instead of a Result. The success branch hands the caller
        // the whole wrapper, so onSuccess must cast to ResultList<List<OrderListFoodInfo>> and
        // read the list from it itself.
        orderApiService.orderFoodList(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultList<List<OrderListFoodInfo>>>(new ResponseCallBack<ResultList<List<OrderListFoodInfo>>>() {
                    @Override
                    public void onSuccess(ResultList<List<OrderListFoodInfo>> results) {
                        // A null wrapper produces no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // Passes the whole results object, not getData(). A handler
                                // written for the Result-based methods would get the wrong type
                                // here.
                                mCallBack.onSuccess(results);
                            } else if (code == 201){
                                // Code 201 still reaches onGrantAuthorization with the wrapper's
                                // message.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes fail with the wrapper's message.
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog while the dish list loads.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取订单退菜清单信息列表
     * @param postMap  orderId 订单id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderCancelList(Map<String ,Object> postMap,final RetrofitDataCallback mCallBack){
        // Another ResultList method: on code 200 the caller receives the whole
        // ResultList<List<CancelOrderListInfo>>, not a bare list.
        orderApiService.orderCancelList(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultList<List<CancelOrderListInfo>>>(new ResponseCallBack<ResultList<List<CancelOrderListInfo>>>() {
                    @Override
                    public void onSuccess(ResultList<List<CancelOrderListInfo>> results) {
                        // No callback fires for a null wrapper.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The wrapper itself is forwarded, as in orderFoodList.
                                mCallBack.onSuccess(results);
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes yield onFailure with the wrapper's message.
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown during this request.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取订单退菜清单详情
     * @param postMap  orderId 订单id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderCancelDetail(Map<String ,Object> postMap,final RetrofitDataCallback mCallBack){
        // Returns the cancelled-dish detail as an OrderCancelDetailResult through a plain Result;
        // only the list call above uses ResultList.
        orderApiService.orderCancelDetail(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderCancelDetailResult>>(new ResponseCallBack<Result<OrderCancelDetailResult>>() {
                    @Override
                    public void onSuccess(Result<OrderCancelDetailResult> results) {
                        // A null envelope means no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the OrderCancelDetailResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes report failure.
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog while the detail loads.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单微信/支付宝/银联条付
     * @param postMap  orderPayImcome 金额     money 微信/支付宝/银联条码    authCode 付款码
     * @param mCallBack RetrofitDataCallback
     */
    public void orderNativePay(Map<String ,Object> postMap,final RetrofitDataCallback mCallBack){
        // Barcode payment with a second success check. Code 200 alone is not enough: the payload's
        // isSuccess() must also be true. So code 200 with isSuccess() false reaches onFailure,
        // while code 200 with isSuccess() true reaches onSuccess.
        orderApiService.orderNativePay(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPayNativeResult>>(new ResponseCallBack<Result<OrderPayNativeResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPayNativeResult> results) {
                        // A null envelope gives no callback, before any isSuccess check is
                        // reached.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The payload flag is read only inside the 200 branch; codes 201
                                // and others never consult it.
                                if (results.getData().isSuccess()) {
                                    // Only a 200 whose payload reports success gets here, and the
                                    // OrderPayNativeResult is forwarded.
                                    mCallBack.onSuccess(results.getData());
                                } else {
                                    // The failure text is the envelope's message, not anything
                                    // taken from the payload. A 200 with isSuccess() false
                                    // therefore shows whatever message the server put on the
                                    // envelope.
                                    mCallBack.onFailure(results.getMessage());
                                }
                            } else if (code == 201){
                                // Code 201 skips the payload check and goes to
                                // onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes fail with the envelope message.
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown while the barcode payment runs.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }


    /**
     * 确认订单条码结算
     * @param postMap  orderPayImcome 金额     money 微信/支付宝/银联条码    authCode 付款码
     * @param mCallBack RetrofitDataCallback
     */
    public void orderNativePayConfirm(Map<String ,Object> postMap,final RetrofitDataCallback mCallBack){
        // Confirms the barcode settlement and applies the same double check as orderNativePay, but
        // here isSuccess() is read from an OrderPrintTicketResult payload. On success the caller
        // gets that ticket model.
        orderApiService.orderNativePayConfirm(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPrintTicketResult>>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> results) {
                        // No callback is made for a null envelope.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // On code 200 the ticket payload must also report success;
                                // otherwise the call is treated as a failure.
                                if (results.getData().isSuccess()) {
                                    // The OrderPrintTicketResult reaches onSuccess only when both
                                    // checks pass.
                                    mCallBack.onSuccess(results.getData());
                                } else {
                                    // A 200 whose payload is not successful is reported with the
                                    // envelope's message.
                                    mCallBack.onFailure(results.getMessage());
                                }
                            } else if (code == 201){
                                // Code 201 goes to onGrantAuthorization without the payload check.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog while the confirmation is sent.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     *充值订单 微信/支付宝/银联条付
     * @param postMap  orderPayImcome 金额     money 微信/支付宝/银联条码    authCode 付款码
     * @param mCallBack RetrofitDataCallback
     */
    public void orderNativeRechargePay(Map<String ,Object> postMap,final RetrofitDataCallback mCallBack){
        // The recharge-order counterpart of orderNativePay. It uses the same OrderPayNativeResult
        // payload and the same rule that success needs code 200 plus isSuccess() true.
        orderApiService.orderNativeRechargePay(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPayNativeResult>>(new ResponseCallBack<Result<OrderPayNativeResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPayNativeResult> results) {
                        // A null envelope produces no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The payload flag decides between onSuccess and onFailure within
                                // the 200 case.
                                if (results.getData().isSuccess()) {
                                    // Only a fully successful recharge barcode payment gets here.
                                    mCallBack.onSuccess(results.getData());
                                } else {
                                    // A failed payload on code 200 is reported with the envelope
                                    // message.
                                    mCallBack.onFailure(results.getMessage());
                                }
                            } else if (code == 201){
                                // Code 201 is routed to onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown during the recharge payment.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 充值订单 确认结算
     * @param postMap  orderPayImcome 金额     money 微信/支付宝/银联条码    authCode 付款码
     * @param mCallBack RetrofitDataCallback
     */
    public void orderNativeRechargePayConfirm(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // The recharge-order counterpart of orderNativePayConfirm. It returns an
        // OrderPrintTicketResult and applies the same isSuccess() check inside the 200 branch.
        orderApiService.orderNativeRechargePayConfirm(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPrintTicketResult>>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> results) {
                        // No callback fires when the envelope is null.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // Code 200 succeeds only if the ticket payload also reports
                                // success.
                                if (results.getData().isSuccess()) {
                                    // onSuccess receives the OrderPrintTicketResult.
                                    mCallBack.onSuccess(results.getData());
                                } else {
                                    // Otherwise the envelope message becomes the failure text.
                                    mCallBack.onFailure(results.getMessage());
                                }
                            } else if (code == 201){
                                // Code 201 goes to onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog while the recharge confirmation runs.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取挂账余额变动list列表
     * @param postMap  creditId=0 挂账id  pageIndex=0 当前页   pageSize=0 当页几条
     * @param mCallBack RetrofitDataCallback
     */
    public void orderCreditPersonList(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // A paged list that returns the ResultList wrapper to the caller. The paging values from
        // the Javadoc travel in postMap unchanged; this method does not track which page was last
        // fetched.
        orderApiService.orderCreditPersonList(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultList<List<OrderListCreditPersonInfo>>>(new ResponseCallBack<ResultList<List<OrderListCreditPersonInfo>> >() {
                    @Override
                    public void onSuccess(ResultList<List<OrderListCreditPersonInfo>> results) {
                        // A null wrapper means no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The whole ResultList<List<OrderListCreditPersonInfo>> is
                                // forwarded, as with the other list endpoints.
                                mCallBack.onSuccess(results);
                            } else if (code == 201){
                                // Code 201 reaches onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown while the page loads.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取挂账可用余额
     * @param postMap  creditId=这里传入会员id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderCreditPersonDetail(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Returns an OrderCreditPersonDetailResult. orderCreditPersonDetailList returns the same
        // type, so one handler can serve both. Per the Javadoc, the creditId key in postMap is
        // filled with a member id for this call.
        orderApiService.orderCreditPersonDetail(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderCreditPersonDetailResult>>(new ResponseCallBack<Result<OrderCreditPersonDetailResult> >() {
                    @Override
                    public void onSuccess(Result<OrderCreditPersonDetailResult> results) {
                        // A null envelope yields no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the OrderCreditPersonDetailResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes report failure.
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog during the request.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 挂账订单详情
     * @param postMap  orderId 订单id     creditPersonId 挂账账户信息id
     * @param mCallBack RetrofitDataCallback
     */
    public void orderCreditPersonDetailList(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Same payload type as orderCreditPersonDetail, but the request goes to a different
        // service method with the order and account ids described in the Javadoc.
        orderApiService.orderCreditPersonDetailList(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderCreditPersonDetailResult>>(new ResponseCallBack<Result<OrderCreditPersonDetailResult>>() {
                    @Override
                    public void onSuccess(Result<OrderCreditPersonDetailResult> results) {
                        // No callback is made for a null envelope.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The OrderCreditPersonDetailResult reaches onSuccess.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Codes other than 200 and 201 become failures.
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown while this detail loads.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取挂账结算所需相关数据信息(团餐+代金券+会员卡)
     * @param postMap  orderId 订单id     creditId 挂账账户信息id
     * @param mCallBack RetrofitDataCallback
     */
    public void creditPersonCashier(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Fetches the data needed for an account settlement and returns it as an
        // OrderCreditPersonCashierResult.
        orderApiService.creditPersonCashier(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderCreditPersonCashierResult>>(new ResponseCallBack<Result<OrderCreditPersonCashierResult>>() {
                    @Override
                    public void onSuccess(Result<OrderCreditPersonCashierResult> results) {
                        // A null envelope means no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the OrderCreditPersonCashierResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes report failure.
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog during the request.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单线下挂账结算(本地)
     * @param postMap  orderId 订单id     creditId 挂账账户信息id,orderAddpayAmount 结算金额,memberId 用户id,fromRecharge
     * @param mCallBack RetrofitDataCallback
     */
    public void creditPersonPayAdd(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Adds an account settlement and returns an OrderPayResult. creditPersonPayAddOnline below
        // takes the same keys and returns the same type; only the service method differs.
        orderApiService.creditPersonPayAdd(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPayResult>>(new ResponseCallBack<Result<OrderPayResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPayResult> results) {
                        // A null envelope produces no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the OrderPayResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Failure codes carry the envelope message.
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown while the settlement is added.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单线上挂账结算
     * @param postMap  orderId 订单id     creditId 挂账账户信息id,orderAddpayAmount 结算金额,memberId 用户id,fromRecharge
     * @param mCallBack RetrofitDataCallback
     */
    public void creditPersonPayAddOnline(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // The online counterpart of creditPersonPayAdd, with the same keys and the same
        // OrderPayResult payload, calling the service's creditPersonPayAddOnline method.
        orderApiService.creditPersonPayAddOnline(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPayResult>>(new ResponseCallBack<Result<OrderPayResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPayResult> results) {
                        // No callback is made for a null envelope.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the OrderPayResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes end in onFailure.
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog while the online settlement runs.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单删除一次挂账(本地)
     * @param postMap  orderId 订单id     orderPayId 订单结算id,orderAddpayAmount 结算金额,
     * @param mCallBack RetrofitDataCallback
     */
    public void creditPersonPayDelete(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Removes one account settlement and returns only a Boolean, forwarded unchecked. A 200
        // response carrying false is still delivered to onSuccess.
        orderApiService.creditPersonPayDelete(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> results) {
                        // A null envelope yields no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The Boolean is passed through whatever its value.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes report failure.
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown during the removal.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 多次挂账一起请求(本地)
     * @param orderCreditPersonPayViewModel  orderPayId 结算类型id,creditId 挂账账户信息id
     * @param mCallBack RetrofitDataCallback
     */
    public void creditPersonPayConfirm(OrderCreditPersonPayViewModel orderCreditPersonPayViewModel, final RetrofitDataCallback mCallBack) {
        // Sends an OrderCreditPersonPayViewModel covering several settlements in one request, and
        // returns an OrderPrintTicketResult without the isSuccess() check used by the barcode
        // confirm methods.
        orderApiService.creditPersonPayConfirm(orderCreditPersonPayViewModel)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPrintTicketResult>>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> results) {
                        // No callback is made for a null envelope.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The ticket payload reaches onSuccess on code 200.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes end in onFailure.
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog while the combined request runs.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取挂账订单列表list列表
     * @param postMap  pageIndex 页码,pageSize 当前页几条
     * @param mCallBack RetrofitDataCallback
     */
    public void orderRepeatPayList(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // A paged order list returned as the whole ResultList<List<OrderListRepeatPayInfo>>.
        // pageIndex and pageSize go to the service unchanged.
        orderApiService.orderRepeatPayList(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultList<List<OrderListRepeatPayInfo>>>(new ResponseCallBack<ResultList<List<OrderListRepeatPayInfo>> >() {
                    @Override
                    public void onSuccess(ResultList<List<OrderListRepeatPayInfo>> results) {
                        // A null wrapper yields no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The wrapper is forwarded rather than its data.
                                mCallBack.onSuccess(results);
                            } else if (code == 201){
                                // Code 201 goes to onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown while the page loads.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }


    /**
     * 获取挂账订单详情
     * @param postMap  orderId,
     * @param mCallBack RetrofitDataCallback
     */
    public void orderRepeatPayDetail(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Returns a RepeatPayOrderDetailResult, the same type as orderRepeatPayDetailHistoryList,
        // through a plain Result.
        orderApiService.orderRepeatPayDetail(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<RepeatPayOrderDetailResult>>(new ResponseCallBack<Result<RepeatPayOrderDetailResult> >() {
                    @Override
                    public void onSuccess(Result<RepeatPayOrderDetailResult> results) {
                        // No callback is made for a null envelope.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the RepeatPayOrderDetailResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes report failure.
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog while the detail loads.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取挂账订单的结算历史明细
     * @param postMap  orderId     extCode  结算码
     * @param mCallBack RetrofitDataCallback
     */
    public void orderRepeatPayDetailHistoryList(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Shares its payload type with orderRepeatPayDetail but adds the extCode key from the
        // Javadoc and calls a different service method, so a caller can reuse one detail handler
        // for both.
        orderApiService.orderRepeatPayDetailHistoryList(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<RepeatPayOrderDetailResult>>(new ResponseCallBack<Result<RepeatPayOrderDetailResult> >() {
                    @Override
                    public void onSuccess(Result<RepeatPayOrderDetailResult> results) {
                        // A null envelope means no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the RepeatPayOrderDetailResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes end in onFailure.
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown while the history loads.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 获取会员充值获赠订单列表List
     * @param postMap  pageIndex=0 当前页数   pageSize=0  当前页几条
     * @param mCallBack RetrofitDataCallback
     */
    public void orderRechargeList(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // A paged recharge-order list returned as the whole
        // ResultList<List<OrderListRechargeInfo>>, like the other list endpoints.
        orderApiService.orderRechargeList(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultList<List<OrderListRechargeInfo>>>(new ResponseCallBack<ResultList<List<OrderListRechargeInfo>> >() {
                    @Override
                    public void onSuccess(ResultList<List<OrderListRechargeInfo>> results) {
                        // A null wrapper produces no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The wrapper itself reaches onSuccess.
                                mCallBack.onSuccess(results);
                            } else if (code == 201){
                                // Code 201 goes to onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog while the recharge list loads.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));

    }

    /**
     * 下单生成充值订单信息
     * @param postMap  充值信息
     * @param mCallBack RetrofitDataCallback
     */
    public void orderRecharge(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Creates a recharge order from the map and returns an OrderPrintTicketResult on code 200,
        // with no isSuccess() check.
        orderApiService.orderRecharge(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPrintTicketResult>>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {
                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> results) {
                        // No callback is made for a null envelope.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the OrderPrintTicketResult.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes report failure.
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown while the recharge order is created.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 充值订单退款
     * @param postMap  退款参数
     * @param mCallBack RetrofitDataCallback
     */
    public void orderRechargeRefund(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Refunds a recharge order and returns only a Boolean, passed through unchecked like
        // orderRefund's.
        orderApiService.orderRechargeRefund(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> results) {
                        // A null envelope yields no callback.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // The Boolean reaches onSuccess even when it is false.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Failure codes carry the envelope message.
                                mCallBack.onFailure(results.getMessage());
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
                        // Shows the dialog during the refund.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 订单月结检查报表是否能进行
     * @param postMap updatetime
     * @param mCallBack RetrofitDataCallback
     */
    public void updateOrderCloseReport(Map<String, Object> postMap, final RetrofitDataCallback mCallBack) {
        // Checks whether the month-end report can run, using the updatetime key from the Javadoc.
        // The Boolean answer is forwarded as is: code 200 with false means the server answered no,
        // not that the request failed.
        orderApiService.updateOrderCloseReport(postMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> results) {
                        // No callback is made when the envelope is null.
                        if (results != null) {
                            // 请求返回去控制代码
                            final int code = results.getCode();
                            if (code == 200) {
                                // onSuccess receives the Boolean answer.
                                mCallBack.onSuccess(results.getData());
                            } else if (code == 201){
                                // Code 201 goes to onGrantAuthorization.
                                mCallBack.onGrantAuthorization(results.getMessage());
                            } else {
                                // Other codes report failure with the envelope message.
                                mCallBack.onFailure(results.getMessage());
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
                        // The shared dialog is shown while the check runs.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        // Dismisses the same dialog that any overlapping request of this manager
                        // may also be using.
                        loadingDialog.dismiss();
                    }
                }));
    }
}
