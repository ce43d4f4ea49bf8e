/*
 * Asks the server, through OrderDataManager.OrderPayDeviceAutomaticDelete, to run its automatic
 * delete for an order and a device registration id. onHandleIntent takes orderNo and
 * optRegistrationId from the intent extras, adds the store id from BaseApplication and a fixed
 * isAutomatic value of 1, and sends the map.
 */
package cn.raldaro.foodpad.services;

import android.app.IntentService;
import android.content.Intent;

import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import java.util.HashMap;
import java.util.Map;

public class UnbindCashierDeviceService extends IntentService {
    //申明一个TAG常量
    private static final String TAG = UnbindCashierDeviceService.class.getSimpleName();
    //构造函数
    public UnbindCashierDeviceService(String name) {
        super(name);
    }
    //构造函数
    public UnbindCashierDeviceService() {
        // The no-argument constructor reuses the class's simple name as the IntentService name,
        // which names its worker thread.
        this(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //获取 orderNo 、 optRegistrationId
        String orderNo = intent.getStringExtra("orderNo");
        // The registration id comes from the caller's intent, so the caller decides which device
        // is named in the request.
        String optRegistrationId = intent.getStringExtra("optRegistrationId");
        //创建一个Map<String，Object>类型的Map
        Map<String, Object> map = new HashMap<>();
        //为Map添加 键值对：storeId、orderNo、optRegistrationId、isAutomatic
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("orderNo", orderNo);
        map.put("optRegistrationId", optRegistrationId);
        // isAutomatic is always 1 when the request comes from this service.
        map.put("isAutomatic", 1);
        //创建一个OrderDataManager类型的对象
        OrderDataManager orderDataManager = new OrderDataManager(BaseApplication.getContextObject());
        //调用OrderPayDeviceAutomaticDelete方法(Map<String,Object> map,final RetrofitDataCallback<Boolean> callback)
        orderDataManager.OrderPayDeviceAutomaticDelete(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onGrantAuthorization(String msg) {
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
