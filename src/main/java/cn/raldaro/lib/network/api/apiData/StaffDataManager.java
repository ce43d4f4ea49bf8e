/*
 * Turns StaffApiService calls for login, password change, password recovery, the sales-staff list
 * and the staff list into RetrofitDataCallback events. The constructor creates the service and one
 * LoadingView, and every method reuses both. Each method subscribes on the io scheduler, observes
 * on the main thread, and wraps a ResponseCallBack and a ProgressListener in a BaseObserver. The
 * ResponseCallBack sends code 200 to onSuccess, 201 to onGrantAuthorization and anything else to
 * onFailure. Four methods pass only getData() on success, while staffList passes the whole
 * ResultList. All results reach the caller only through the callback, and the methods keep nothing
 * between calls.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.StaffApiService;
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

public class StaffDataManager {
    //网络请求数据
    private StaffApiService staffApiService;
    // 创建等待对话框对象
    private LoadingView loadingDialog;
    /**
     * The service proxy and the dialog are made once per manager, so concurrent requests from the
     * same object show and dismiss one shared LoadingView.
     */
    public StaffDataManager(Context context){
        staffApiService = RetrofitHelper.getInstance(context).create(StaffApiService.class);
        loadingDialog = new LoadingView(context);
    }

    /**
     * 登录
     * @param parameters 表单参数
     * @param mCallBack 回调
     */
    public void staffLogin(Map<String, Object> parameters, final RetrofitDataCallback mCallBack){
        // The login map is sent through unchanged. On code 200, the caller receives the StaffInfo
        // from getData(), and on 201 or any other code it receives the server's message instead.
        staffApiService.staffLogin(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<StaffInfo>>() {
                    @Override
                    public void onSuccess(Result<StaffInfo> result) {
                        // A null Result stops here with no callback at all, so the caller sees no
                        // outcome for this request.
                        if (result == null){
                            return;
                        }
                        // The body's code decides the branch. For example, code 200 gives
                        // onSuccess with the StaffInfo, code 201 with message "m" gives
                        // onGrantAuthorization("m"), and code 401 gives onFailure with its
                        // message.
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
                        // Failures reported by BaseObserver share onFailure with server-side error
                        // codes, so the caller cannot tell a network fault from a rejected login.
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
     * 修改密码
     * @param parameters 表单参数
     * @param mCallBack 回调
     */
    public void staffUpdatePwd(Map<String, Object> parameters, final RetrofitDataCallback mCallBack){
        // The server answers with a Result<Boolean>, so on 200 onSuccess gets that Boolean as is.
        // A false value still arrives as success, because only the code is checked.
        staffApiService.staffUpdatePwd(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> result) {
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
                        // Error strings from BaseObserver are forwarded unchanged to onFailure.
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
     * 找回密码
     * @param parameters 表单参数
     * @param mCallBack 回调
     */
    public void staffForgetPwd(Map<String, Object> parameters, final RetrofitDataCallback mCallBack){
        // Works the same way as staffUpdatePwd: the map is passed through, a Boolean is returned
        // on 200, and the same 201 and failure branches apply.
        staffApiService.staffForgetPwd(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> result) {
                        if (result == null){
                            return;
                        }
                        // A 201 code does not count as failure here. It goes to
                        // onGrantAuthorization with the server's message, so callers need to
                        // handle that callback separately.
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
     * 销售员列表
     * @param parameters 表单参数
     * @param mCallBack 回调
     */
    public void staffSaleList(Map<String, Object> parameters, final RetrofitDataCallback mCallBack){
        // The list comes in a plain Result, so on 200 only the List<StaffInfo> from getData()
        // reaches onSuccess, and any other fields of the response are dropped.
        staffApiService.staffSaleList(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<Result<List<StaffInfo>>>() {
                    @Override
                    public void onSuccess(Result<List<StaffInfo>> result) {
                        if (result == null){
                            return;
                        }
                        // The branching on 200, 201 and other codes is the same as in the other
                        // methods of this class.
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
     * 员工列表
     * @param parameters 表单参数
     * @param mCallBack 回调
     */
    public void staffList(Map<String, Object> parameters, final RetrofitDataCallback mCallBack){
        // Unlike staffSaleList, this endpoint answers with a ResultList, and the whole ResultList
        // object is passed on.
        staffApiService.staffList(parameters)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new ResponseCallBack<ResultList<List<StaffInfo>>>() {
                    @Override
                    public void onSuccess(ResultList<List<StaffInfo>> result) {
                        if (result == null){
                            return;
                        }
                        int code = result.getCode();
                        if (code == 200){
                            // The caller receives the ResultList itself, not getData(), so any
                            // extra fields of ResultList reach onSuccess. Code that handles it
                            // must cast to ResultList, not to List.
                            mCallBack.onSuccess(result);
                        }else if (code == 201){
                            // The non-200 branches read getMessage() from the ResultList just as
                            // the others read it from Result.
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
                        // Shows this manager's shared dialog. The matching dismiss happens in
                        // cancelProgress, whenever BaseObserver calls it.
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
