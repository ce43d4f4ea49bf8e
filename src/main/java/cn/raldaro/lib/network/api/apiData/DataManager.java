/*
 * Wraps seven requests: a version check, two send calls and four menu lists. Each one calls the
 * Retrofit service, runs it on an RxJava IO thread, observes on the Android main thread, and turns
 * the Result code into one of the caller's three callback methods. Every method hands the shared
 * loading view's show and dismiss to the observer as progress hooks. The version check and send
 * calls treat code 201 as the authorization case, while the four menu calls use 401 instead.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.ViewModel.AppMenuResult;
import cn.raldaro.lib.model.bean.AppVerInfo;
import cn.raldaro.lib.model.bean.nav.MenuColumnInfo;
import cn.raldaro.lib.model.bean.nav.NavInfo;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.ApiService;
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
 数据管理 */
public class DataManager {
    /**
     * Service proxy built once in the constructor from the Retrofit instance for this context;
     * every request method here goes through it.
     */
    private ApiService  request;
    /**
     * One loading view serves every request of this manager, so two overlapping calls show and
     * dismiss the same view.
     */
    private LoadingView loadingDialog;

    public DataManager(Context context) {
        request = RetrofitHelper.getInstance(context).create(ApiService.class);
        // The loading view is created in the constructor, whether or not any request is ever made.
        loadingDialog = new LoadingView(context);
    }

    /**
     版本检查 */
    public void verCheck(Map<String, Object> map,  final RetrofitDataCallback mCallBack) {
        // subscribeOn(io) runs the request off the main thread, unsubscribeOn(io) keeps disposal
        // there as well, and observeOn(mainThread) delivers the callbacks on the main thread so
        // callers can update views directly.
        request.verCheck(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<AppVerInfo>>(){
            @Override
            public void onSuccess(Result<AppVerInfo> data) {
                // A null Result invokes no callback at all, so in that case the caller gets
                // neither success nor failure.
                if(data != null){
                    // 200 passes only the payload, here an AppVerInfo, to onSuccess; 201 hands the
                    // server message to onGrantAuthorization; any other code hands it to
                    // onFailure.
                    switch (data.getCode()){
                        case 200:
                            mCallBack.onSuccess(data.getData());
                            break;
                        case 201:
                            mCallBack.onGrantAuthorization(data.getMessage()); break;
                        default:
                            mCallBack.onFailure(data.getMessage());
                            break;
                    }
                }
            }
            @Override
            public void onFault(String errorMsg) {
                // Faults raised through the observer reach the same onFailure as unrecognized
                // codes, so the caller receives only the message text.
                mCallBack.onFailure(errorMsg);
            }
        }, new ProgressListener(){
            @Override
            public void startProgress() {
                // The progress hooks map straight to show and dismiss and keep no count of active
                // requests; the observer decides when each one fires.
                loadingDialog.show();
            }
            @Override
            public void cancelProgress() {
                loadingDialog.dismiss();
            }
        }));
    }

    /**
     告诉 */
    public void phoneSend(Map<String, String> map, final RetrofitDataCallback mCallBack) {
        // Unlike the other methods here, this one takes a map with String values, so numeric
        // parameters must be converted to text first.
        request.phoneSend(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<Boolean>>(){
                    @Override
                    public void onSuccess(Result<Boolean> data) {
                        if(data != null){
                            switch (data.getCode()){
                                case 200:
                                    // On code 200 the Boolean payload goes to onSuccess without
                                    // any check of its value, so the caller must inspect it rather
                                    // than treat onSuccess as a true result.
                                    mCallBack.onSuccess(data.getData());
                                    break;
                                case 201:
                                    mCallBack.onGrantAuthorization(data.getMessage());break;
                                default:
                                    mCallBack.onFailure(data.getMessage());
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFault(String errorMsg) {
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener(){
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
     告知店铺 */
    public void phoneStoreSend(Map<String, Object> map, final RetrofitDataCallback mCallBack) {
        // Same flow as phoneSend, except that the map carries Object values and the call goes
        // through the service's phoneStoreSend method.
        request.phoneStoreSend(map).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<Boolean>>(){
                    @Override
                    public void onSuccess(Result<Boolean> data) {
                        if(data != null){
                            // The code mapping matches verCheck: 201 is the authorization case,
                            // and everything other than 200 and 201 is a failure.
                            switch (data.getCode()){
                                case 200:
                                    mCallBack.onSuccess(data.getData());
                                    break;
                                case 201:
                                    mCallBack.onGrantAuthorization(data.getMessage());
                                    break;
                                default:
                                    mCallBack.onFailure(data.getMessage());
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFault(String errorMsg) {
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener(){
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
     获取App移动菜单列表 */
    public void appMenuList(Map<String, Object> map, final RetrofitDataCallback mCallBack) {
        // The payload is a List of NavInfo and is passed on unchanged; null or empty lists are not
        // filtered here.
        request.appMenuList(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<List<NavInfo>>>(){
                    @Override
                    public void onSuccess(Result<List<NavInfo>> data) {
                        if(data != null){
                            switch (data.getCode()){
                                case 200:
                                    mCallBack.onSuccess(data.getData());
                                    break;
                                // The menu methods use 401, not 201, for onGrantAuthorization. A
                                // 201 from these requests falls to the default branch and is
                                // reported through onFailure.
                                case 401:
                                    mCallBack.onGrantAuthorization(data.getMessage());break;
                                default:
                                    mCallBack.onFailure(data.getMessage());
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFault(String errorMsg) {
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener(){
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
     获取IPad版的菜单列表 */
    public void appMenuPadList(Map<String, Object> map, final RetrofitDataCallback mCallBack) {
        // Same handling as appMenuList, but through the service's appMenuPadList call, with the
        // same List of NavInfo payload.
        request.appMenuPadList(map).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<List<NavInfo>>>(){
                    @Override
                    public void onSuccess(Result<List<NavInfo>> data) {
                        if(data != null){
                            switch (data.getCode()){
                                case 200:
                                    mCallBack.onSuccess(data.getData());
                                    break;
                                // As in the other menu calls, 401 is the authorization code here.
                                case 401:
                                    mCallBack.onGrantAuthorization(data.getMessage());break;
                                default:
                                    mCallBack.onFailure(data.getMessage());
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFault(String errorMsg) {
                        // The fault message goes straight to onFailure; nothing here retries the
                        // request.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener(){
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
     获取App子菜单列表 */
    public void appMenuSubList(Map<String, Object> map, final RetrofitDataCallback mCallBack) {
        // Returns MenuColumnInfo items instead of NavInfo. Otherwise the chain and the mapping of
        // 200, 401 and other codes are the same as in appMenuList.
        request.appMenuSubList(map).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<List<MenuColumnInfo>>>(){
                    @Override
                    public void onSuccess(Result<List<MenuColumnInfo>> data) {
                        if(data != null){
                            switch (data.getCode()){
                                case 200:
                                    mCallBack.onSuccess(data.getData());
                                    break;
                                case 401:
                                    mCallBack.onGrantAuthorization(data.getMessage());break;
                                default:
                                    mCallBack.onFailure(data.getMessage());
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFault(String errorMsg) {
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener(){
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
     获取订单显示App子菜单列表 */
    public void appMenuOrderSubList(Map<String, Object> map, final RetrofitDataCallback mCallBack) {
        // The payload here is a single AppMenuResult object rather than a list, and it is handed
        // to onSuccess as returned.
        request.appMenuOrderSubList(map).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<AppMenuResult>>(){
                    @Override
                    public void onSuccess(Result<AppMenuResult> data) {
                        if(data != null){
                            switch (data.getCode()){
                                case 200:
                                    mCallBack.onSuccess(data.getData());
                                    break;
                                case 401:
                                    // 401 goes to onGrantAuthorization, which matches the other
                                    // three menu methods.
                                    mCallBack.onGrantAuthorization(data.getMessage());break;
                                default:
                                    mCallBack.onFailure(data.getMessage());
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFault(String errorMsg) {
                        // Fault and failure paths share onFailure, so a caller sees one kind of
                        // error for all four menu requests.
                        mCallBack.onFailure(errorMsg);
                    }
                }, new ProgressListener(){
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
