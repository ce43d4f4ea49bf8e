/*
 * Progress starts in onSubscribe and is cancelled in either onError or onComplete, so it closes
 * however the stream ends. The Disposable is not kept.
 */
package cn.raldaro.lib.network.retrofit;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求观察者：订阅时显示进度，结束时关闭进度；
 * 解析后的返回数据交给 ResponseCallBack.onSuccess，异常交给 onFault。
 */
public class BaseObserver<T> implements Observer<T> {
    private ResponseCallBack<T> responseCallBack;
    private ProgressListener progressListener;

    public BaseObserver(ResponseCallBack<T> responseCallBack, ProgressListener progressListener) {
        this.responseCallBack = responseCallBack;
        this.progressListener = progressListener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // progressListener is optional. responseCallBack is used without a null check, so it must
        // be supplied.
        if (progressListener != null) {
            progressListener.startProgress();
        }
    }

    @Override
    public void onNext(T t) {
        responseCallBack.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        cancelProgress();
        String errorMsg;
        // Any IOException, timeouts included, maps to one fixed network message. Otherwise the
        // exception's own message is used, or toString when that message is null, so onFault never
        // receives null.
        if (e instanceof IOException) {
            // 连接失败、超时等
            errorMsg = "网络连接异常,请检查网络";
        } else if (e.getMessage() != null) {
            errorMsg = e.getMessage();
        } else {
            errorMsg = e.toString();
        }
        responseCallBack.onFault(errorMsg);
    }

    @Override
    public void onComplete() {
        cancelProgress();
    }

    private void cancelProgress() {
        if (progressListener != null) {
            progressListener.cancelProgress();
        }
    }
}
