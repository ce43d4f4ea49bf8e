/*
 * Wraps each desk request of DeskApiService in one fixed RxJava pipeline and turns the server's
 * Result envelope into calls on a RetrofitDataCallback. Every public method passes its argument to
 * the matching service call, runs the request on the io scheduler and delivers the reply on the
 * Android main thread. It then subscribes a BaseObserver built from two anonymous parts: a
 * ResponseCallBack that sorts the reply by its code, and a ProgressListener that shows or
 * dismisses the shared loading view. Code 200 passes the payload on, 201 goes to
 * onGrantAuthorization, and any other code or reported fault goes to onFailure. The constructor
 * must run first, since it creates both fields that every method reads.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.desk.DeskMergeResult;
import cn.raldaro.lib.model.ViewModel.desk.DeskResultList;
import cn.raldaro.lib.model.ViewModel.desk.OpenDeskResult;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.DeskApiService;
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
 * A manager keeps one service proxy and one loading view for its whole life; each public method
 * starts an independent request and returns at once, and its outcome arrives later through the
 * callback it was given.
 */
public class DeskDataManager {

    /**
     * Proxy for DeskApiService; every request method calls into it, so it must be set by the
     * constructor before any of them runs.
     */
    private DeskApiService deskApiService;

    /**
     * One loading view serves every request from this manager, so each request's ProgressListener
     * calls show and dismiss on this same instance even when requests overlap.
     */
    private LoadingView loadingDialog;


    /**
     * The same context goes to RetrofitHelper to obtain the service and to LoadingView, so the
     * view belongs to whatever context the caller supplies.
     */
    public DeskDataManager(Context mContext){

        // create builds the implementation from the DeskApiService interface, using the Retrofit
        // instance that RetrofitHelper.getInstance returns for this context.
        deskApiService = RetrofitHelper.getInstance(mContext).create(DeskApiService.class);

        // Built once here and reused, so no request method creates its own view.
        loadingDialog = new LoadingView(mContext);

    }

    //桌位列表
    public void deskList(Map<String,Object> requestData, RetrofitDataCallback mCallBack){

        // The request and its unsubscription both run on the io scheduler, while observeOn moves
        // every callback onto the main thread so mCallBack may touch views. The method returns
        // nothing, so the subscription is not handed back to the caller.
        deskApiService.deskList(requestData).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<DeskResultList>>(new ResponseCallBack<Result<DeskResultList>>() {
                    @Override
                    public void onSuccess(Result<DeskResultList> resultList) {

                        // A null envelope matches no branch, so mCallBack receives none of its
                        // three calls for that reply.
                        if (null != resultList) {
                            // Dispatch is on the code field inside the body, not on the HTTP
                            // status: a reply with code 200 hands getData() on, code 201 sends
                            // getMessage() to onGrantAuthorization, and code 500 falls to default
                            // and reaches onFailure with its message.
                            switch (resultList.getCode()) {

                                case 200:
                                    // The DeskResultList is passed as getData() returns it,
                                    // including when it is null.
                                    mCallBack.onSuccess(resultList.getData());
                                    break;

                                case 201: //授权失败
                                    mCallBack.onGrantAuthorization(resultList.getMessage());
                                    break;

                                // Every code other than 200 and 201 lands here, so new server
                                // codes need their own case to be told apart.
                                default:
                                    mCallBack.onFailure(resultList.getMessage());
                                    break;

                            }

                        }

                    }

                    // Faults that reach onFault take the same onFailure path as an unknown code,
                    // so the caller receives only a message string either way.
                    @Override
                    public void onFault(String errorMessage) {
                        mCallBack.onFailure(errorMessage);
                    }

                }, new ProgressListener() {
                    // Both methods only toggle the shared loadingDialog; when each one fires is
                    // decided by BaseObserver, not here.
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

    //桌位详情
    public void deskFindDetail(Map<String,Long> requestData, RetrofitDataCallback mCallBack){

        // Unlike the other methods this one takes a Map<String,Long>, so every request value must
        // be a Long; the scheduler chain matches deskList.
        deskApiService.deskFindDetail(requestData).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<DeskInfo>>(new ResponseCallBack<Result<DeskInfo>>() {

                    @Override
                    public void onSuccess(Result<DeskInfo> result) {

                        if (null != result) {
                            // Same three-way split on the reply code as deskList, applied to a
                            // DeskInfo payload.
                            switch (result.getCode()) {

                                case 200:
                                    // On code 200 the DeskInfo from getData() goes straight to
                                    // onSuccess.
                                    mCallBack.onSuccess(result.getData());
                                    break;

                                case 201: //授权失败
                                    mCallBack.onGrantAuthorization(result.getMessage());
                                    break;

                                default:
                                    mCallBack.onFailure(result.getMessage());
                                    break;

                            }

                        }

                    }

                    @Override
                    public void onFault(String errorMessage) {
                        // A fault here also ends in onFailure, never in onGrantAuthorization.
                        mCallBack.onFailure(errorMessage);
                    }

                }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        // Shows the loading view held by this manager, not one owned by this
                        // request.
                        loadingDialog.show();
                    }
                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));

    }

    //开设加座/转台
    public void deskOpenUser(Map<String,Object> requestData, RetrofitDataCallback mCallBack){

        // Sends the map to deskOpenUser and expects an OpenDeskResult, the same reply type as
        // deskOpen; only the endpoint differs.
        deskApiService.deskOpenUser(requestData).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OpenDeskResult>>(new ResponseCallBack<Result<OpenDeskResult>>() {

                    @Override
                    public void onSuccess(Result<OpenDeskResult> result) {

                        if (null != result) {
                            switch (result.getCode()) {

                                case 200:
                                    // The OpenDeskResult payload goes to onSuccess unchanged on
                                    // code 200.
                                    mCallBack.onSuccess(result.getData());
                                    break;

                                case 201: //授权失败
                                    mCallBack.onGrantAuthorization(result.getMessage());
                                    break;

                                // Any code besides 200 and 201, for example 400, forwards the
                                // server message to onFailure.
                                default:
                                    mCallBack.onFailure(result.getMessage());
                                    break;

                            }

                        }

                    }

                    @Override
                    public void onFault(String errorMessage) {
                        // A transport-level fault is reported with its own message rather than the
                        // server's.
                        mCallBack.onFailure(errorMessage);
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

    //开台
    public void deskOpen(Map<String,Object> requestData, RetrofitDataCallback mCallBack){

        // Same pipeline as deskOpenUser: io for the request, main thread for the callbacks.
        deskApiService.deskOpen(requestData).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OpenDeskResult>>(new ResponseCallBack<Result<OpenDeskResult>>() {

                    @Override
                    public void onSuccess(Result<OpenDeskResult> openDeskResult) {

                        // A null openDeskResult skips the switch, leaving the callback and any
                        // waiting screen without an answer from this reply.
                        if (null != openDeskResult) {
                            switch (openDeskResult.getCode()) {

                                case 200:
                                    // On code 200 the opened-desk data from getData() reaches the
                                    // caller.
                                    mCallBack.onSuccess(openDeskResult.getData());
                                    break;

                                case 201: //授权失败
                                    mCallBack.onGrantAuthorization(openDeskResult.getMessage());
                                    break;

                                default:
                                    mCallBack.onFailure(openDeskResult.getMessage());
                                    break;

                            }

                        }

                    }

                    @Override
                    public void onFault(String errorMessage) {
                        // Faults share onFailure with unknown codes, so callers cannot tell them
                        // apart by callback.
                        mCallBack.onFailure(errorMessage);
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

    //更换桌位
    public void deskSelect(Map<String,Object> requestData, RetrofitDataCallback mCallBack){

        // The reply payload is a Boolean, so onSuccess receives a Boolean, possibly null, rather
        // than a model object.
        deskApiService.deskSelect(requestData).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {

                    @Override
                    public void onSuccess(Result<Boolean> result) {

                        if (null != result) {
                            switch (result.getCode()) {

                                case 200:
                                    // Code 200 forwards the Boolean as is; a false value still
                                    // arrives through onSuccess, not onFailure.
                                    mCallBack.onSuccess(result.getData());
                                    break;

                                case 201: //授权失败
                                    mCallBack.onGrantAuthorization(result.getMessage());
                                    break;

                                default:
                                    mCallBack.onFailure(result.getMessage());
                                    break;

                            }

                        }

                    }

                    @Override
                    public void onFault(String errorMessage) {
                        mCallBack.onFailure(errorMessage);
                    }

                }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        // Dialog shown for this request is the one shared with every other request
                        // of this manager.
                        loadingDialog.show();
                    }
                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));


    }

    //转台
    public void deskSwap(Map<String,Object> requestData, RetrofitDataCallback mCallBack){

        // The only method here whose reply carries an OrderPrintTicketResult; on code 200 that
        // object is what onSuccess receives.
        deskApiService.deskSwap(requestData).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OrderPrintTicketResult>>(new ResponseCallBack<Result<OrderPrintTicketResult>>() {

                    @Override
                    public void onSuccess(Result<OrderPrintTicketResult> result) {

                        if (null != result) {
                            switch (result.getCode()) {

                                case 200:
                                    // The OrderPrintTicketResult from getData() is handed on
                                    // without inspection.
                                    mCallBack.onSuccess(result.getData());
                                    break;

                                case 201: //授权失败
                                    mCallBack.onGrantAuthorization(result.getMessage());
                                    break;

                                default:
                                    mCallBack.onFailure(result.getMessage());
                                    break;

                            }

                        }

                    }

                    @Override
                    public void onFault(String errorMessage) {
                        // As elsewhere, a fault is reported only as its message text.
                        mCallBack.onFailure(errorMessage);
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

    //编辑桌位
    public void deskEdit(Map<String,Object> requestData, RetrofitDataCallback mCallBack){

        // Boolean reply, handled exactly like deskSelect: 200 forwards the flag, 201 asks for
        // authorization, anything else fails.
        deskApiService.deskEdit(requestData).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {

                    @Override
                    public void onSuccess(Result<Boolean> result) {

                        if (null != result) {
                            switch (result.getCode()) {

                                case 200:
                                    // The Boolean reaches onSuccess even when it is false; the
                                    // caller must check its value.
                                    mCallBack.onSuccess(result.getData());
                                    break;

                                case 201: //授权失败
                                    mCallBack.onGrantAuthorization(result.getMessage());
                                    break;

                                default:
                                    mCallBack.onFailure(result.getMessage());
                                    break;

                            }

                        }

                    }

                    @Override
                    public void onFault(String errorMessage) {
                        // Fault text goes to onFailure with no code attached.
                        mCallBack.onFailure(errorMessage);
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

    //清台
    public void deskClearly(Map<String,Object> requestData, RetrofitDataCallback mCallBack){

        // Boolean reply with the same three-way dispatch on the code.
        deskApiService.deskClearly(requestData).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {

                    @Override
                    public void onSuccess(Result<Boolean> result) {

                        // With a null envelope none of the three callback methods runs.
                        if (null != result) {
                            switch (result.getCode()) {

                                case 200:
                                    // On code 200 the Boolean from getData() is forwarded as is.
                                    mCallBack.onSuccess(result.getData());
                                    break;

                                case 201: //授权失败
                                    mCallBack.onGrantAuthorization(result.getMessage());
                                    break;

                                default:
                                    mCallBack.onFailure(result.getMessage());
                                    break;

                            }

                        }

                    }

                    @Override
                    public void onFault(String errorMessage) {
                        mCallBack.onFailure(errorMessage);
                    }

                }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        // Dismisses the shared view, which may also be the one shown by another
                        // request still running.
                        loadingDialog.dismiss();
                    }
                }));

    }

    //删除桌位
    public void deskRemove(Map<String,Object> requestData, RetrofitDataCallback mCallBack){

        // Boolean reply; the request map goes to deskRemove unchanged.
        deskApiService.deskRemove(requestData).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {

                    @Override
                    public void onSuccess(Result<Boolean> result) {

                        if (null != result) {
                            switch (result.getCode()) {

                                case 200:
                                    // A false data value on code 200 still goes to onSuccess, not
                                    // onFailure.
                                    mCallBack.onSuccess(result.getData());
                                    break;

                                case 201: //授权失败
                                    mCallBack.onGrantAuthorization(result.getMessage());
                                    break;

                                default:
                                    // Any code other than 200 and 201 ends here with the server's
                                    // message.
                                    mCallBack.onFailure(result.getMessage());
                                    break;

                            }

                        }

                    }

                    @Override
                    public void onFault(String errorMessage) {
                        mCallBack.onFailure(errorMessage);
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

    //拼桌
    public void deskMerge(DeskMergeResult mergeResult, RetrofitDataCallback mCallBack){

        // The only method that sends a DeskMergeResult object instead of a map; the object is
        // handed directly to the service call.
        deskApiService.deskMerge(mergeResult).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {

                    @Override
                    public void onSuccess(Result<Boolean> resultBoolean) {

                        if (null != resultBoolean) {
                            // Same dispatch on the reply code as the map-based methods.
                            switch (resultBoolean.getCode()) {

                                case 200:
                                    // The Boolean from getData() is forwarded on code 200,
                                    // whatever its value.
                                    mCallBack.onSuccess(resultBoolean.getData());
                                    break;

                                case 201: //授权失败
                                    mCallBack.onGrantAuthorization(resultBoolean.getMessage());
                                    break;

                                default:
                                    mCallBack.onFailure(resultBoolean.getMessage());
                                    break;

                            }

                        }

                    }

                    @Override
                    public void onFault(String errorMessage) {
                        // Faults end in onFailure with the reported text.
                        mCallBack.onFailure(errorMessage);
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

    //拆桌
    public void deskMergeRemove(Map<String,Object> requestData, RetrofitDataCallback mCallBack){

        // Boolean reply with the same pipeline and the same code dispatch as the other desk calls.
        deskApiService.deskMergeRemove(requestData).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {

                    @Override
                    public void onSuccess(Result<Boolean> result) {

                        if (null != result) {
                            switch (result.getCode()) {

                                case 200:
                                    // Code 200 hands the Boolean to onSuccess, whether true, false
                                    // or null.
                                    mCallBack.onSuccess(result.getData());
                                    break;

                                case 201: //授权失败
                                    mCallBack.onGrantAuthorization(result.getMessage());
                                    break;

                                default:
                                    mCallBack.onFailure(result.getMessage());
                                    break;

                            }

                        }

                    }

                    @Override
                    public void onFault(String errorMessage) {
                        // A fault reaches onFailure, as with every other method in this manager.
                        mCallBack.onFailure(errorMessage);
                    }

                }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        // Dismisses the shared view whenever BaseObserver calls cancelProgress for
                        // this request.
                        loadingDialog.dismiss();
                    }
                }));

    }

}
