/*
 * Wraps six deposit requests: the location list, the list, add, edit, detail and take. Each one
 * calls the Retrofit service, runs on an RxJava IO thread, observes on the Android main thread,
 * and maps the response code to the caller's callback: 200 to onSuccess, 201 to
 * onGrantAuthorization, and anything else to onFailure. The shared loading view's show and dismiss
 * are handed to each observer as progress hooks. Every method except depositList passes only the
 * payload on success; depositList passes the whole ResultList.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.ViewModel.deposit.DepositAddViewModel;
import cn.raldaro.lib.model.ViewModel.deposit.DepositResult;
import cn.raldaro.lib.model.bean.deposit.DepositInfo;
import cn.raldaro.lib.model.bean.deposit.DepositLocationInfo;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.DepositApiService;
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
 寄存数据管理 */
public class DepositDataManager {
    /**
     * Service proxy created once per manager; all six request methods go through it.
     */
    private DepositApiService  request;
    /**
     * Shared by every request here, so overlapping calls drive the same view.
     */
    private LoadingView        loadingDialog;

    public DepositDataManager(Context context) {
        request = RetrofitHelper.getInstance(context).create(DepositApiService.class);
        loadingDialog = new LoadingView(context);
    }

    /**
     寄存柜位置列表 */
    public void depositLocationList(Map<String, Long> map,final RetrofitDataCallback mCallBack) {
        // The map has Long values, so every query parameter here must be numeric;
        // depositFindDetail takes a map of the same type.
        request.depositLocationList(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<List<DepositLocationInfo>>>(){
                    @Override
                    public void onSuccess(Result<List<DepositLocationInfo>> data) {
                        // A null Result calls none of the three callbacks, so the caller is never
                        // told the request ended.
                        if(data != null){
                            switch (data.getCode()){
                                case 200:
                                    // The List of DepositLocationInfo is passed on unchanged, with
                                    // no null or empty check.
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
                    // The hooks only forward to show and dismiss on the shared view; when they run
                    // is decided by the observer.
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
     寄存柜列表 */
    public void depositList(Map<String, Object> map, final RetrofitDataCallback mCallBack) {
        // Takes Object values, unlike depositLocationList, so parameters of mixed types can be
        // sent.
        request.depositList(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<ResultList<List<DepositInfo>>>(){
                    @Override
                    public void onSuccess(ResultList<List<DepositInfo>> data) {
                        if(data != null){
                            switch (data.getCode()){
                                case 200:
                                    // Here the whole ResultList reaches onSuccess, not
                                    // data.getData(), so the caller receives the wrapper with its
                                    // code and message and must unwrap the List of DepositInfo
                                    // itself.
                                    mCallBack.onSuccess(data);
                                    break;
                                case 201:
                                    // 201 is the authorization code for every deposit request,
                                    // unlike the 401 used by the menu calls in DataManager.
                                    mCallBack.onGrantAuthorization(data.getMessage());break;
                                default:
                                    mCallBack.onFailure(data.getMessage());
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFault(String errorMsg) {
                        // Faults arrive as a plain message string and take the same onFailure path
                        // as unrecognized codes.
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
     添加寄存柜 */
    public void depositAdd(DepositAddViewModel addViewModel, final RetrofitDataCallback mCallBack) {
        // The request body is the DepositAddViewModel object itself rather than a parameter map.
        request.depositAdd(addViewModel)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<String>>(){
                    @Override
                    public void onSuccess(Result<String> data) {
                        if(data != null){
                            switch (data.getCode()){
                                case 200:
                                    // On 200 the String payload is passed to onSuccess as
                                    // returned.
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
     编辑寄存柜 */
    public void depositEdit(DepositAddViewModel addViewModel, final RetrofitDataCallback mCallBack) {
        // Takes the same DepositAddViewModel type as depositAdd but calls the service's
        // depositEdit, so one model class serves both adding and editing.
        request.depositEdit(addViewModel).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<String>>(){
                    @Override
                    public void onSuccess(Result<String> data) {
                        if(data != null){
                            switch (data.getCode()){
                                case 200:
                                    mCallBack.onSuccess(data.getData());
                                    break;
                                case 201:
                                    mCallBack.onGrantAuthorization(data.getMessage());break;
                                default:
                                    // Any code other than 200 or 201, including other 2xx codes,
                                    // reaches onFailure with the server message.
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
     寄存柜详情 */
    public void depositFindDetail(Map<String, Long> map,final RetrofitDataCallback mCallBack) {
        // Sends a Long-valued map and expects a single DepositResult, not a list.
        request.depositFindDetail(map).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<DepositResult>>(){
                    @Override
                    public void onSuccess(Result<DepositResult> data) {
                        if(data != null){
                            switch (data.getCode()){
                                case 200:
                                    // The DepositResult is handed over whole; none of its fields
                                    // is checked here.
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
     取货 */
    public void depositTake(Map<String, Object> map,final RetrofitDataCallback mCallBack) {
        // Takes an Object-valued map, like depositList, and expects a Boolean result.
        request.depositTake(map).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<Boolean>>(){
                    @Override
                    public void onSuccess(Result<Boolean> data) {
                        if(data != null){
                            switch (data.getCode()){
                                case 200:
                                    // At code 200 the Boolean is passed on without any check of
                                    // whether it is true, so a false result still arrives through
                                    // onSuccess.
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
                    // Faults from the observer reach onFailure the same way as codes other than
                    // 200 and 201.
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
                        // dismiss is reached only through the observer's cancelProgress; this
                        // method never calls it directly.
                        loadingDialog.dismiss();
                    }
                }));
    }
}
