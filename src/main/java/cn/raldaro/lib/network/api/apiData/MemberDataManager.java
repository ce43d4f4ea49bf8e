/*
 * Wraps each member request of MemberApiService in one RxJava pipeline and turns the server reply
 * into calls on a RetrofitDataCallback. Each public method starts its request on the io scheduler
 * and receives the outcome on the Android main thread. It hands a BaseObserver two parts: a
 * ResponseCallBack that sorts a non-null reply by its code, and a ProgressListener that shows or
 * dismisses the one LoadingView the manager owns. Code 200 goes to onSuccess, 201 to
 * onGrantAuthorization, any other code to onFailure, and onFault also goes to onFailure. The
 * constructor must run first because it builds both fields every method uses, and each method
 * returns before the reply arrives, so results come back only through the callback.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.ViewModel.MemberAddViewModel;
import cn.raldaro.lib.model.bean.member.MemberCardInfo;
import cn.raldaro.lib.model.bean.member.MemberChangeMoneyInfo;
import cn.raldaro.lib.model.bean.member.MemberChangeScoreInfo;
import cn.raldaro.lib.model.bean.member.MemberChangeWealthInfo;
import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.model.bean.member.MemberMoneyLogInfo;
import cn.raldaro.lib.model.bean.member.MemberOpenCardInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderLevelInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderLogInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.bean.member.MemberScoreLogInfo;
import cn.raldaro.lib.model.bean.member.MemberWealthLogInfo;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.MemberApiService;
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
 * Keeps no per-request state: each call builds its own observer and listener, so one instance can
 * have several requests in flight at once, all sharing the same two fields.
 */
public class MemberDataManager {

        /**
         * Implementation of MemberApiService built once in the constructor; each method on it
         * returns a reactive source that makes its HTTP call when subscribed, which is why every
         * method below ends with subscribe.
         */
        private MemberApiService memberApiService;
        /**
         * One LoadingView for the whole manager: the startProgress of each request shows this
         * instance and its cancelProgress dismisses it, so overlapping requests from the same
         * manager show and dismiss the same view.
         */
        private LoadingView loadingDialog;

        /**
         * The same context feeds RetrofitHelper.getInstance and the LoadingView constructor, so it
         * must be one that a LoadingView can be built from.
         */
        public MemberDataManager(Context context) {
            // create turns the interface into a working service object; it is kept in a field so
            // later requests reuse it instead of building a new one per call.
            memberApiService = RetrofitHelper.getInstance(context)
                    .create(MemberApiService.class);

            // Built once here rather than per request, which is what makes the loading view shared
            // by every method of this manager.
            loadingDialog = new LoadingView(context);
        }

    /**
     *会员登录
     *
     */

    public void memberLogin(Map<String, Object> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // The map goes to the login endpoint as given. subscribeOn(io) runs the network call off
        // the main thread, and observeOn(mainThread) delivers the reply and any error back to it
        // so the callback and LoadingView can touch views. unsubscribeOn(io) keeps disposal of the
        // request off the main thread.
        memberApiService.memberLogin(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Long>>(new ResponseCallBack<Result<Long>>() {
                    @Override
                    public void onSuccess(Result<Long> response) {
                        // A null response matches no branch, so mCallBack gets no call at all for
                        // it; onSuccess, onGrantAuthorization and onFailure all stay silent in
                        // that case.
                        if (null != response) {
                            int result = response.getCode();
                            // Only the code field picks the outcome: with code 200 and data 42,
                            // onSuccess(42) runs and the Result wrapper itself is not passed on.
                            if (result == 200) {
                                    mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                 mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                 mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // What BaseObserver reports through onFault also ends in onFailure, so the
                        // callback sees a single failure path for both bad codes and faults and
                        // cannot tell them apart by method.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        // BaseObserver decides when startProgress and cancelProgress are called;
                        // this listener only shows and dismisses the shared loadingDialog.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 会员注册
     * @param stringMap
     * @param mCallBack
     *
     */
    public void memberReg(Map<String, Object> stringMap, final RetrofitDataCallback mCallBack) {
        // Registration map sent as given and handled exactly like memberLogin: the reply is
        // Result<Long> and only its Long data reaches onSuccess.
        memberApiService.memberReg(stringMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Long>>(new ResponseCallBack<Result<Long>>() {
                    @Override
                    public void onSuccess(Result<Long> response) {
                        // A null reply is dropped without notifying mCallBack, the same as in
                        // every other method here.
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                // A 201 reply to registration goes to onGrantAuthorization with
                                // the server message rather than being treated as a failure.
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults from BaseObserver end in onFailure with the message it supplies.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        // Shows the same view the login request uses; both requests share this one
                        // instance.
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 添加会员
     * @param viewModel
     *
     */
    public void userAdd(MemberAddViewModel viewModel, final RetrofitDataCallback mCallBack) {
        // Unlike the map-based methods, this sends the MemberAddViewModel object itself to userAdd
        // without reading or changing it; the reply is Result<Long> and its Long data is what
        // onSuccess gets.
        memberApiService.userAdd(viewModel)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Long>>(new ResponseCallBack<Result<Long>>() {
                    @Override
                    public void onSuccess(Result<Long> response) {
                        // Same dispatch on code: code 200 with data 7 gives onSuccess(7), code 201
                        // gives onGrantAuthorization(message), and code 500 gives
                        // onFailure(message).
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }

                    }
                    @Override
                    public void onFault(String errorMsg) {
                        // Faults go to onFailure, the same method used for codes other than 200
                        // and 201.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        // Dismisses the shared loadingDialog once BaseObserver ends progress for
                        // this request.
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 更新会员
     * @param viewModel
     *
     */
    public void userUpdate(MemberAddViewModel viewModel, final RetrofitDataCallback mCallBack) {
        // Accepts the MemberAddViewModel type that userFindEditInfo delivers to onSuccess, so an
        // object loaded there can be passed back here; the reply is Result<Boolean> rather than
        // Result<Long>.
        memberApiService.userUpdate(viewModel)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // onSuccess gets the Boolean payload; a 200 reply whose data is
                                // false still goes to onSuccess, so the caller has to check that
                                // value itself.
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                // Non-200, non-201 codes report the server message through
                                // onFailure, not through a false value.
                                mCallBack.onFailure(response.getMessage());
                            }
                        }

                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Fault messages also arrive at onFailure, keeping one failure channel for
                        // the caller.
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
     * 冻结解冻会员
     * @param stringObjectMap
     * @param mCallBack
     *
     */
    public void userFrozen(Map<String,Object> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // The map is sent untouched, so every field the endpoint needs must already be in it;
        // nothing here adds keys or checks them.
        memberApiService.userFrozen(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // The Boolean data is passed on without inspection; a false value
                                // with code 200 still counts as success here.
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                // As in every method, 201 is routed to onGrantAuthorization with
                                // the message text.
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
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
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     *
     * 获取会员列表
     *
     */
    public void userList(Map<String, Object> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // Returns Result<List<MemberInfo>>; only the list reaches onSuccess and the Result wrapper
        // is dropped, unlike userOrderList and the log methods, which pass the whole ResultList.
        memberApiService.userList(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<MemberInfo>>>(new ResponseCallBack<Result<List<MemberInfo>>>() {
                    @Override
                    public void onSuccess(Result<List<MemberInfo>> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // A code-200 reply whose list is empty is still a success and is
                                // passed on as is.
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults reach onFailure, so a list screen gets an error message rather
                        // than an empty list.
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
     *
     * 获取会员详情
     *
     */
    public void userFindDetail(Map<String, Long> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // Takes Map<String, Long> rather than Map<String, Object>, so every value sent must be a
        // Long; the MemberDetailInfo from getData is what onSuccess receives.
        memberApiService.userFindDetail(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<MemberDetailInfo>>(new ResponseCallBack<Result<MemberDetailInfo>>() {
                    @Override
                    public void onSuccess(Result<MemberDetailInfo> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // The detail object is handed on as the reply carried it; nothing
                                // here fills in missing fields.
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults while loading details end in onFailure with the message
                        // BaseObserver gives.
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
     *  获取会员修改页面信息
     *
     */
    public void userFindEditInfo(Map<String, Long> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // Fetches the MemberAddViewModel that userUpdate accepts, using a caller-built map of Long
        // values.
        memberApiService.userFindEditInfo(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<MemberAddViewModel>>(new ResponseCallBack<Result<MemberAddViewModel>>() {
                    @Override
                    public void onSuccess(Result<MemberAddViewModel> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // The view model from getData goes straight to onSuccess, with no
                                // copy or change made here.
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // A fault here leaves the callback with only onFailure's message and no
                        // object to edit.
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
     *
     * 获取订单信息设置页面
     *
     */
    public void userFindOrderInfo(Map<String, Long> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // Uses the same Map<String, Long> shape as userFindDetail; the reply is unwrapped to a
        // MemberOrderUserInfo for onSuccess.
        memberApiService.userFindOrderInfo(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<MemberOrderUserInfo>>(new ResponseCallBack<Result<MemberOrderUserInfo>>() {
                    @Override
                    public void onSuccess(Result<MemberOrderUserInfo> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // Only the MemberOrderUserInfo payload is handed on; the code and
                                // message are consumed here.
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }


                    @Override
                    public void onFault(String errorMsg) {
                        // Faults are reported through onFailure.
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
     *
     *  获取会员特价设置页面
     *
     */
    public void userFindLevelInfo(Map<String,Long> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // Same Map<String, Long> request shape; the reply type is Result<MemberOrderLevelInfo> and
        // only that object reaches onSuccess.
        memberApiService.userFindLevelInfo(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<MemberOrderLevelInfo>>(new ResponseCallBack<Result<MemberOrderLevelInfo>>() {
                    @Override
                    public void onSuccess(Result<MemberOrderLevelInfo> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                // A 201 reply calls onGrantAuthorization here too.
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults are turned into onFailure calls.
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
     * 获取会员订单信息
     */
    public void userOrderList(Map<String, Object> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // One of the ResultList-based methods: the reply type is
        // ResultList<List<MemberOrderLogInfo>> rather than Result, and the map of Object values is
        // sent as given.
        memberApiService.userOrderList(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultList<List<MemberOrderLogInfo>>>(new ResponseCallBack<ResultList<List<MemberOrderLogInfo>>>() {
                    @Override
                    public void onSuccess(ResultList<List<MemberOrderLogInfo>> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // On code 200 the whole ResultList object, not just its list, is
                                // handed to onSuccess, so the caller receives the ResultList and
                                // must read the list from it, whereas the Result-based methods
                                // pass only the data.
                                mCallBack.onSuccess(response);
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                // Failure codes still pass only the message, the same as in the
                                // Result-based methods.
                                mCallBack.onFailure(response.getMessage());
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
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        // Dismisses the same shared view that any other pending request from this
                        // manager showed.
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     *
     * 获取会员金额日志
     *
     */
    public void userMoneyLog(Map<String, Object> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // ResultList-based like userOrderList, carrying a list of MemberMoneyLogInfo.
        memberApiService.userMoneyLog(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultList<List<MemberMoneyLogInfo>>>(new ResponseCallBack<ResultList<List<MemberMoneyLogInfo>>>() {
                    @Override
                    public void onSuccess(ResultList<List<MemberMoneyLogInfo>> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // The full ResultList is passed to onSuccess; for example a
                                // code-200 reply reaches the callback as the ResultList object
                                // itself, not as a List of MemberMoneyLogInfo.
                                mCallBack.onSuccess(response);
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }


                    @Override
                    public void onFault(String errorMsg) {
                        // Faults go to onFailure with the message from BaseObserver.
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
     * 会员获取财富日志
     *
     */
    public void userWealthLog(Map<String, Object> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // Another ResultList-based request, here carrying a list of MemberWealthLogInfo.
        memberApiService.userWealthLog(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultList<List<MemberWealthLogInfo>>>(new ResponseCallBack<ResultList<List<MemberWealthLogInfo>>>() {
                    @Override
                    public void onSuccess(ResultList<List<MemberWealthLogInfo>> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // As with the other log methods, onSuccess receives the wrapper
                                // rather than getData.
                                mCallBack.onSuccess(response);
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults end in onFailure.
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
     * 会员获取积分日志
     */
    public void userScoreLog(Map<String, Object> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // ResultList-based request for a list of MemberScoreLogInfo, handled the same way as the
        // money and wealth logs.
        memberApiService.userScoreLog(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultList<List<MemberScoreLogInfo>>>(new ResponseCallBack<ResultList<List<MemberScoreLogInfo>>>() {
                    @Override
                    public void onSuccess(ResultList<List<MemberScoreLogInfo>> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // The callback receives the ResultList, so any change between
                                // Result and ResultList here also changes what onSuccess receives.
                                mCallBack.onSuccess(response);
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults are reported through onFailure.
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
     * 获取会员卡列表
     *
     */
    public void userCardList(Map<String, Object> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // Although it returns a list, this uses Result rather than ResultList, so onSuccess
        // receives the List<MemberCardInfo> itself and not a wrapper.
        memberApiService.userCardList(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<MemberCardInfo>>>(new ResponseCallBack<Result<List<MemberCardInfo>>>() {
                    @Override
                    public void onSuccess(Result<List<MemberCardInfo>> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // An empty card list with code 200 is passed on as success.
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }


                    @Override
                    public void onFault(String errorMsg) {
                        // Faults go to onFailure.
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
     * 会员开卡添加
     *
     */
    public void userCardOpenAdd(Map<String, Object> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // The map is sent as given; the reply is Result<Boolean> and its Boolean data is what
        // onSuccess receives.
        memberApiService.userCardOpenAdd(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // A 200 reply passes the Boolean on even when it is false.
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults reach onFailure.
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
     * 获取开卡列表
     *
     */
    public void userCardOpenList(Map<String, Object> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // A list reply wrapped in Result, not ResultList, so onSuccess gets the bare
        // List<MemberOpenCardInfo>, unlike the log methods.
        memberApiService.userCardOpenList(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<MemberOpenCardInfo>>>(new ResponseCallBack<Result<List<MemberOpenCardInfo>>>() {
                    @Override
                    public void onSuccess(Result<List<MemberOpenCardInfo>> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // The list is taken from getData and the wrapper is discarded.
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }


                    @Override
                    public void onFault(String errorMsg) {
                        // Faults are passed to onFailure.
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
     * 会员卡开卡冻结
     *
     */
    public void userCardOpenFrozen(Map<String, Object> stringObjectMap, final RetrofitDataCallback mCallBack) {
        // Sends the caller's map untouched; the Boolean from the Result is what onSuccess
        // receives.
        memberApiService.userCardOpenFrozen(stringObjectMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // Success is decided by code 200 alone, not by the Boolean value
                                // carried in the reply.
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults end in onFailure.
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
     * 会员金额变动
     *
     */
    public void userChangeMoney(MemberChangeMoneyInfo info, final RetrofitDataCallback mCallBack) {
        // Sends a MemberChangeMoneyInfo object rather than a map; it is handed to the service
        // unchanged and the reply is Result<Boolean>.
        memberApiService.userChangeMoney(info)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // The Boolean data is forwarded as is; code 200 with false still
                                // calls onSuccess(false).
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults reach onFailure.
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
     * 会员积分变动
     *
     */
    public void userChangeScore(MemberChangeScoreInfo info, final RetrofitDataCallback mCallBack) {
        // Same shape as userChangeMoney but sends a MemberChangeScoreInfo object.
        memberApiService.userChangeScore(info)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // Forwards the Boolean data from a code-200 reply without checking
                                // it.
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults are reported as onFailure.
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
     * 会员财富变动
     *
     */
    public void userChangeWealth(MemberChangeWealthInfo info, final RetrofitDataCallback mCallBack) {
        // Same shape as userChangeMoney but sends a MemberChangeWealthInfo object; the reply is
        // Result<Boolean>.
        memberApiService.userChangeWealth(info)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> response) {
                        if (null != response) {
                            int result = response.getCode();
                            if (result == 200) {
                                // onSuccess receives the Boolean payload on code 200.
                                mCallBack.onSuccess(response.getData());
                            }else if(result == 201){
                                mCallBack.onGrantAuthorization(response.getMessage());
                            }else {
                                mCallBack.onFailure(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        // Faults end in onFailure, the same as in every other method of this
                        // manager.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        // Dismisses the shared loadingDialog, the same instance any other pending
                        // request from this manager may have shown.
                        loadingDialog.dismiss();
                    }
                }));
    }

}
