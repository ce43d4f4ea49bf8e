package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.bean.device.StorePushDeviceInfo;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.network.bean.Result;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**************************************************
 * Description: 设备接口
 **************************************************/
public interface DeviceApiService {
    //添加推送 设备
    @POST("device/push/add")
    public Observable<Result<Boolean>> addPushDevice(@Body Map<String, Object> params);


    //删除推送 设备
    @POST("device/push/delete")
    public Observable<Result<Boolean>> deletePushDevice(@Body Map<String, Object> params);

    //获取kds绑定的推送设备
    @POST("device/push/kds/list")
    public Observable<Result<StorePushDeviceInfo>> getKdsPushDeviceInfo(@Body Map<String, Object> params);


    //获取所有的推送设备列表
    @POST("device/push/list")
    public Observable<Result<List<StorePushDeviceInfo>>> getPushDeviceList(@Body Map<String, Object> params);

    //打开推送设备
    @POST("device/push/open")
    public Observable<Result<Boolean>> openPushDevice(@Body Map<String, Object> params);


    //请求注册信息
    @POST("device/register")
    public Observable<Result<ShopInfo>> registerDevice(@Body Map<String, String> params);


    //绑定kds设备
    @POST("device/push/kds")
    public Observable<Result<Boolean>> setKdsPushDevice(@Body Map<String, Object> params);


    //开始等号广播
    @POST("device/push/start")
    public Observable<Result<Boolean>> startPush(@Body Map<String, Object> params);


    //停止等号广播
    @POST("device/push/stop")
    public Observable<Result<Boolean>> stopPush(@Body Map<String, Object> params);
}
