/*
 * Sends a comment-add request and reports the outcome to the caller's callback. The constructor
 * builds the service and a loading view from the same context. add runs the call on an RxJava IO
 * thread and delivers results on the Android main thread. It passes the loading view's show and
 * dismiss to the observer as its progress hooks.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.CommentApiService;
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
 评论管理 */
public class CommentDataManager {
    private CommentApiService commentApiService;
    private LoadingView  loadingDialog;
    public CommentDataManager(Context context) {
        commentApiService = RetrofitHelper.getInstance(context).create(CommentApiService.class);
        loadingDialog=new LoadingView(context);
    }

    public void add(Map<String, Object> map, final RetrofitDataCallback mCallBack) {
        commentApiService.add(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new ResponseCallBack<Result<Boolean>>(){
            @Override
            public void onSuccess(Result<Boolean> data) {
                // Response codes map to three callbacks: 200 passes the payload to onSuccess, 201
                // passes the message to onGrantAuthorization, and any other code passes the
                // message to onFailure. A null response reaches none of them.
                if(data!=null){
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
                // Faults raised through the observer go to the same onFailure as unrecognized
                // codes, so callers cannot tell the two apart by callback.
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
