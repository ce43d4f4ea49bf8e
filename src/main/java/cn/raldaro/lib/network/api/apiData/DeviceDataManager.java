/*
 * Wraps each device call of DeviceApiService in one RxJava pipeline. The request runs on the io
 * scheduler, its result is delivered on the Android main thread, and a BaseObserver receives two
 * anonymous callbacks built for that call. The ResponseCallBack half routes the server Result by
 * its code to one of three methods on the caller's RetrofitDataCallback. The ProgressListener half
 * shows and dismisses the LoadingView held by the instance. Every public method returns as soon as
 * it subscribes, so the outcome reaches the caller only through the callback it passed in. Only
 * startRestPush behaves differently: it reuses the startPush endpoint but shows no loading dialog.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.bean.device.StorePushDeviceInfo;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.DeviceApiService;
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
 * @Description: 设备数据处理类
 */
public class DeviceDataManager {

	/**
	 * One loading view per manager, driven by the progress listeners of every request except
	 * startRestPush, so overlapping requests all show and dismiss this same instance.
	 */
	private LoadingView loadingDialog;
	/**
	 * Implementation created for DeviceApiService. Each public method calls one of its methods and
	 * passes the caller's map straight through without reading or changing it.
	 */
	private DeviceApiService deviceApiService;

	/**
	 * Both fields come from the same context, so the loading view belongs to whatever context the
	 * caller supplies. The object returned by RetrofitHelper.getInstance(context) creates the
	 * service.
	 */
	public DeviceDataManager(Context context) {
		this.deviceApiService = RetrofitHelper.getInstance(context).create(DeviceApiService.class);
		this.loadingDialog = new LoadingView(context);
	}

	/**
	 * @MethodName: setKdsPushDevice
	 * @Description: 请求推送设备
	 */
	public void setKdsPushDevice(Map<String, Object> map, final RetrofitDataCallback mCallBack){
		// subscribeOn(io) runs the call off the main thread and unsubscribeOn(io) moves disposal
		// there too. observeOn(mainThread) makes the callbacks and dialog calls below run on the
		// Android main thread.
		deviceApiService.setKdsPushDevice(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<Boolean>>(
						new ResponseCallBack<Result<Boolean>>() {
							@Override
							public void onSuccess(Result<Boolean> result) {
								// A null Result falls through every branch, so the caller gets no
								// callback at all for that request.
								if(result != null){
									// The code is checked in order: exactly 200 goes to onSuccess
									// and exactly 201 to onGrantAuthorization with the server
									// message. Any other code, for example 400 or 500, sends the
									// message to onFailure.
									int code = result.getCode();
									if(code == 200){ //请求成功获取到数据
										// getData() is forwarded without a null check, so whatever
										// the Result holds, including null, reaches onSuccess.
										mCallBack.onSuccess(result.getData());
									}else if(code == 201){  //用户授权失效
										mCallBack.onGrantAuthorization(result.getMessage());
									}else{  //请求失败
										mCallBack.onFailure(result.getMessage());
									}
								}
							}
							@Override
							public void onFault(String errorMsg) {
								// Errors that BaseObserver reports through onFault reach the
								// caller through the same onFailure used for codes other than 200
								// and 201, so the caller cannot tell the two apart from the
								// callback alone.
								mCallBack.onFailure(errorMsg);
							}
						},
						new ProgressListener() {
							// BaseObserver is given this listener as its second argument, and
							// whenever it calls startProgress or cancelProgress the shared
							// loadingDialog is shown or dismissed.
							@Override
							public void startProgress() {
								loadingDialog.show();
							}

							@Override
							public void cancelProgress() {
								loadingDialog.dismiss();
							}
						}
				));
	}

	/**
	 * @MethodName: getKdsPushDeviceInfo
	 * @Description: 获取店铺本地设备推送状态
	 */
	public void getKdsPushDeviceInfo(Map<String, Object> map, final RetrofitDataCallback mCallBack){
		// Same pipeline as setKdsPushDevice, but the payload is a single StorePushDeviceInfo,
		// handed to onSuccess as received.
		deviceApiService.getKdsPushDeviceInfo(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<StorePushDeviceInfo>>(
						new ResponseCallBack<Result<StorePushDeviceInfo>>() {
							@Override
							public void onSuccess(Result<StorePushDeviceInfo> result) {
								if(result != null){
									int code = result.getCode();
									if(code == 200){ //请求成功获取到数据
										mCallBack.onSuccess(result.getData());
									}else if(code == 201){  //用户授权失效
										mCallBack.onGrantAuthorization(result.getMessage());
									}else{  //请求失败
										mCallBack.onFailure(result.getMessage());
									}
								}
							}
							@Override
							public void onFault(String errorMsg) {
								mCallBack.onFailure(errorMsg);
							}
						},
						new ProgressListener() {
							@Override
							public void startProgress() {
								loadingDialog.show();
							}

							@Override
							public void cancelProgress() {
								loadingDialog.dismiss();
							}
						}
				));
	}

	/**
	 * 添加设备
	 * @param map
	 * @param mCallBack
	 */
	public void addPushDevice(Map<String, Object> map, final RetrofitDataCallback mCallBack){
		// The Boolean from the server is what onSuccess receives, so a 200 reply carrying false
		// still lands in onSuccess, not onFailure.
		deviceApiService.addPushDevice(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<Boolean>>(
						new ResponseCallBack<Result<Boolean>>() {
							@Override
							public void onSuccess(Result<Boolean> result) {
								if(result != null){
									int code = result.getCode();
									if(code == 200){ //请求成功获取到数据
										mCallBack.onSuccess(result.getData());
									}else if(code == 201){  //用户授权失效
										mCallBack.onGrantAuthorization(result.getMessage());
									}else{  //请求失败
										mCallBack.onFailure(result.getMessage());
									}
								}
							}
							@Override
							public void onFault(String errorMsg) {
								mCallBack.onFailure(errorMsg);
							}
						},
						new ProgressListener() {
							@Override
							public void startProgress() {
								loadingDialog.show();
							}

							@Override
							public void cancelProgress() {
								loadingDialog.dismiss();
							}
						}
				));
	}

	/**
	 * 获取推送设备列表
	 * @param map
	 * @param mCallBack
	 */
	public void getPushDeviceList(Map<String, Object> map, final RetrofitDataCallback mCallBack){
		// The elements are StorePushDeviceInfo, the type getKdsPushDeviceInfo returns singly. The
		// list goes to onSuccess without filtering, so an empty list on a 200 still counts as
		// success.
		deviceApiService.getPushDeviceList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<List<StorePushDeviceInfo>>>(
						new ResponseCallBack<Result<List<StorePushDeviceInfo>>>() {
							@Override
							public void onSuccess(Result<List<StorePushDeviceInfo>> result) {
								if(result != null){
									int code = result.getCode();
									if(code == 200){ //请求成功获取到数据
										mCallBack.onSuccess(result.getData());
									}else if(code == 201){  //用户授权失效
										mCallBack.onGrantAuthorization(result.getMessage());
									}else{  //请求失败
										mCallBack.onFailure(result.getMessage());
									}
								}
							}
							@Override
							public void onFault(String errorMsg) {
								mCallBack.onFailure(errorMsg);
							}
						},
						new ProgressListener() {
							@Override
							public void startProgress() {
								loadingDialog.show();
							}

							@Override
							public void cancelProgress() {
								loadingDialog.dismiss();
							}
						}
				));
	}

	/**
	 * 删除设备
	 * @param map
	 * @param mCallBack
	 */
	public void deletePushDevice(Map<String, Object> map, final RetrofitDataCallback mCallBack){
		// Handles results and the dialog exactly as addPushDevice does; only the service method
		// called differs.
		deviceApiService.deletePushDevice(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<Boolean>>(
						new ResponseCallBack<Result<Boolean>>() {
							@Override
							public void onSuccess(Result<Boolean> result) {
								if(result != null){
									int code = result.getCode();
									if(code == 200){ //请求成功获取到数据
										mCallBack.onSuccess(result.getData());
									}else if(code == 201){  //用户授权失效
										mCallBack.onGrantAuthorization(result.getMessage());
									}else{  //请求失败
										mCallBack.onFailure(result.getMessage());
									}
								}
							}
							@Override
							public void onFault(String errorMsg) {
								mCallBack.onFailure(errorMsg);
							}
						},
						new ProgressListener() {
							@Override
							public void startProgress() {
								loadingDialog.show();
							}

							@Override
							public void cancelProgress() {
								loadingDialog.dismiss();
							}
						}
				));
	}

	/**
	 * 打开推送设备
	 * @param map
	 * @param mCallBack
	 */
	public void openPushDevice(Map<String, Object> map, final RetrofitDataCallback mCallBack){
		// Returns the same Boolean payload as addPushDevice and deletePushDevice, with the same
		// 200/201/other routing.
		deviceApiService.openPushDevice(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<Boolean>>(
						new ResponseCallBack<Result<Boolean>>() {
							@Override
							public void onSuccess(Result<Boolean> result) {
								if(result != null){
									int code = result.getCode();
									if(code == 200){ //请求成功获取到数据
										mCallBack.onSuccess(result.getData());
									}else if(code == 201){  //用户授权失效
										mCallBack.onGrantAuthorization(result.getMessage());
									}else{  //请求失败
										mCallBack.onFailure(result.getMessage());
									}
								}
							}
							@Override
							public void onFault(String errorMsg) {
								mCallBack.onFailure(errorMsg);
							}
						},
						new ProgressListener() {
							@Override
							public void startProgress() {
								loadingDialog.show();
							}

							@Override
							public void cancelProgress() {
								loadingDialog.dismiss();
							}
						}
				));
	}

	/**
	 * 注册设备
	 * @param map
	 * @param mCallBack
	 */
	public void registerDevice(Map<String, String> map, final RetrofitDataCallback mCallBack){
		// Unlike every other method here, the map is Map<String, String> and the payload is a
		// ShopInfo. So onSuccess receives a ShopInfo rather than a Boolean or device info.
		deviceApiService.registerDevice(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<ShopInfo>>(
						new ResponseCallBack<Result<ShopInfo>>() {
							@Override
							public void onSuccess(Result<ShopInfo> result) {
								if(result != null){
									int code = result.getCode();
									if(code == 200){ //请求成功获取到数据
										mCallBack.onSuccess(result.getData());
									}else if(code == 201){  //用户授权失效
										mCallBack.onGrantAuthorization(result.getMessage());
									}else{  //请求失败
										mCallBack.onFailure(result.getMessage());
									}
								}
							}
							@Override
							public void onFault(String errorMsg) {
								mCallBack.onFailure(errorMsg);
							}
						},
						new ProgressListener() {
							@Override
							public void startProgress() {
								loadingDialog.show();
							}

							@Override
							public void cancelProgress() {
								loadingDialog.dismiss();
							}
						}
				));
	}

	/**
	 * 开始服务
	 * @param map
	 * @param mCallBack
	 */
	public void startRestPush(Map<String, Object> map, final RetrofitDataCallback mCallBack){
		// Calls deviceApiService.startPush, the same endpoint as startPush below, with identical
		// result handling. The only difference is the empty progress listener, so no loading
		// dialog appears.
		deviceApiService.startPush(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<Boolean>>(
						new ResponseCallBack<Result<Boolean>>() {
							@Override
							public void onSuccess(Result<Boolean> result) {
								if(result != null){
									int code = result.getCode();
									if(code == 200){ //请求成功获取到数据
										mCallBack.onSuccess(result.getData());
									}else if(code == 201){  //用户授权失效
										mCallBack.onGrantAuthorization(result.getMessage());
									}else{  //请求失败
										mCallBack.onFailure(result.getMessage());
									}
								}
							}
							@Override
							public void onFault(String errorMsg) {
								mCallBack.onFailure(errorMsg);
							}
						},
						new ProgressListener() {
							// Both callbacks are no-ops, so this request leaves loadingDialog
							// untouched even if another request has it showing.
							@Override
							public void startProgress() {

							}

							@Override
							public void cancelProgress() {

							}
						}
				));
	}

	/**
	 * 开始服务
	 * @param map
	 * @param mCallBack
	 */
	public void startPush(Map<String, Object> map, final RetrofitDataCallback mCallBack){
		// Same request as startRestPush, but the loading dialog is shown and dismissed through the
		// progress listener.
		deviceApiService.startPush(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<Boolean>>(
						new ResponseCallBack<Result<Boolean>>() {
							@Override
							public void onSuccess(Result<Boolean> result) {
								if(result != null){
									int code = result.getCode();
									if(code == 200){ //请求成功获取到数据
										mCallBack.onSuccess(result.getData());
									}else if(code == 201){  //用户授权失效
										mCallBack.onGrantAuthorization(result.getMessage());
									}else{  //请求失败
										mCallBack.onFailure(result.getMessage());
									}
								}
							}
							@Override
							public void onFault(String errorMsg) {
								mCallBack.onFailure(errorMsg);
							}
						},
						new ProgressListener() {
							@Override
							public void startProgress() {
								loadingDialog.show();
							}

							@Override
							public void cancelProgress() {
								loadingDialog.dismiss();
							}
						}
				));
	}

	/**
	 * 停止服务
	 * @param map
	 * @param mCallBack
	 */
	public void stopPush(Map<String, Object> map, final RetrofitDataCallback mCallBack){
		// Boolean handling and dialog behaviour match startPush. This class keeps no push state
		// between startPush and stopPush, so repeated or out-of-order calls are each sent as made.
		deviceApiService.stopPush(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<Boolean>>(
						new ResponseCallBack<Result<Boolean>>() {
							@Override
							public void onSuccess(Result<Boolean> result) {
								if(result != null){
									int code = result.getCode();
									if(code == 200){ //请求成功获取到数据
										mCallBack.onSuccess(result.getData());
									}else if(code == 201){  //用户授权失效
										mCallBack.onGrantAuthorization(result.getMessage());
									}else{  //请求失败
										mCallBack.onFailure(result.getMessage());
									}
								}
							}
							@Override
							public void onFault(String errorMsg) {
								mCallBack.onFailure(errorMsg);
							}
						},
						new ProgressListener() {
							@Override
							public void startProgress() {
								loadingDialog.show();
							}

							@Override
							public void cancelProgress() {
								loadingDialog.dismiss();
							}
						}
				));
	}
}
