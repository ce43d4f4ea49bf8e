/*
 * Wraps each dish call of DishApiService in the same RxJava pipeline used for devices. The request
 * runs on the io scheduler, the result arrives on the Android main thread, and a BaseObserver is
 * built from a ResponseCallBack and a ProgressListener. The server Result is routed by code to
 * onSuccess, onGrantAuthorization or onFailure on the caller's RetrofitDataCallback. Every method
 * shows and dismisses the one LoadingView held by the instance. Methods differ only in the service
 * call, the map's value type and the payload type.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.ViewModel.dish.DishResultListInfo;
import cn.raldaro.lib.model.ViewModel.dish.DishTasteResult;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.dish.DishClearlyInfo;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.DishApiService;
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
 * @Description: 菜品数据处理类
 */
public class DishDataManager {

	/**
	 * Shared by every request of this manager, including overlapping ones, since each progress
	 * listener refers to this one field.
	 */
	private LoadingView loadingDialog;
	/**
	 * Created in the constructor from DishApiService. Each public method calls one of its methods,
	 * passing the caller's map unchanged.
	 */
	private DishApiService dishApiService;

	/**
	 * Uses one context for both the service lookup and the loading view, so the dialog belongs to
	 * that context.
	 */
	public DishDataManager(Context context) {
		this.dishApiService = RetrofitHelper.getInstance(context).create(DishApiService.class);
		this.loadingDialog = new LoadingView(context);
	}

	/**
	 * @MethodName: dishClassList
	 * @Description: 菜品类别列表
	 */
	public void dishClassList(Map<String, Long> map, final RetrofitDataCallback mCallBack){
		// The map is Map<String, Long> here, as in dishFindDetail, dishClearlyDelete and
		// dishTasteList, so every parameter must be a Long. The other methods take Object values.
		dishApiService.dishClassList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<List<DishClassInfo>>>(
						new ResponseCallBack<Result<List<DishClassInfo>>>() {
							@Override
							public void onSuccess(Result<List<DishClassInfo>> result) {
								// With a null Result no branch runs, and the caller never hears
								// back for this request.
								if(result != null){
									int code = result.getCode();
									if(code == 200){ //请求成功获取到数据
										// A 200 hands over the List<DishClassInfo> from getData()
										// with no null or empty check, so an empty list still
										// counts as success.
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
								// Errors that BaseObserver reports through onFault share the
								// onFailure path with codes other than 200 and 201.
								mCallBack.onFailure(errorMsg);
							}
						},
						new ProgressListener() {
							@Override
							public void startProgress() {
								// Called by BaseObserver through this listener. The dialog is the
								// shared loadingDialog, not one created per request.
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
	 * @MethodName: dishList
	 * @Description: 根据菜品类别获取菜品列表
	 */
	public void dishList(Map<String, Object> map, final RetrofitDataCallback mCallBack){
		// Unlike dishClassList, the payload is a DishResultListInfo object rather than a bare
		// list, and onSuccess receives that object.
		dishApiService.dishList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<DishResultListInfo>>(
						new ResponseCallBack<Result<DishResultListInfo>>() {
							@Override
							public void onSuccess(Result<DishResultListInfo> result) {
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
	 * @MethodName: dishFindDetail
	 * @Description: 根据菜品ID获取菜品详情
	 */
	public void dishFindDetail(Map<String, Long> map, final RetrofitDataCallback mCallBack){
		// Delivers a single DishInfo. A 201 reply reaches onGrantAuthorization with the server
		// message, not onFailure.
		dishApiService.dishFindDetail(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<DishInfo>>(
						new ResponseCallBack<Result<DishInfo>>() {
							@Override
							public void onSuccess(Result<DishInfo> result) {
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
	 * 套餐菜品增加
	 * @param map
	 * @param mCallBack
	 */
	public void dishClearlyAdd(Map<String, Object> map, final RetrofitDataCallback mCallBack){
		// The Boolean from getData() goes to onSuccess, so a 200 carrying false is still reported
		// as success.
		dishApiService.dishClearlyAdd(map)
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
	 * 获取套餐菜品列表
	 * @param map
	 * @param mCallBack
	 */
	public void dishClearlyList(Map<String, Object> map, final RetrofitDataCallback mCallBack){
		// The payload is a List<DishClearlyInfo>, passed to onSuccess without filtering.
		dishApiService.dishClearlyList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<List<DishClearlyInfo>>>(
						new ResponseCallBack<Result<List<DishClearlyInfo>>>() {
							@Override
							public void onSuccess(Result<List<DishClearlyInfo>> result) {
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
	 * Calls dishApiService.dishClearlyDelete with Long-valued parameters and reports the server's
	 * Boolean the same way dishClearlyAdd does.
	 */
	public void dishClearlyDelete(Map<String, Long> map, final RetrofitDataCallback mCallBack){
		dishApiService.dishClearlyDelete(map)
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
	 * 多口味信息列表
	 * @param map
	 * @param mCallBack
	 */
	public void dishTasteList(Map<String, Long> map, final RetrofitDataCallback mCallBack){
		// The payload is a DishTasteResult object rather than a list, and it is passed to
		// onSuccess as received.
		dishApiService.dishTasteList(map)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Result<DishTasteResult>>(
						new ResponseCallBack<Result<DishTasteResult>>() {
							@Override
							public void onSuccess(Result<DishTasteResult> result) {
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
