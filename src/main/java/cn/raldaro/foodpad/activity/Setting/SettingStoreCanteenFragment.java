/*
 * Shows a store's canteen configuration list from the local cache and lets staff refresh it from
 * the server and switch push delivery of table orders on or off for this device. On view creation,
 * the locally registered device record decides the push label and which of the two toggle buttons
 * is visible, and the cached list fills a two-column grid. Refresh fetches the config, writes both
 * the config and the list to the cache, then re-reads the list from the cache. Toggling asks for
 * confirmation, obtains a JPush registration ID and sends start or stop to the server with the
 * device ID. The JPush state and the stored flag change only after the server answers true.
 */
package cn.raldaro.foodpad.activity.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;
import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.store.StoreCanteenConfigListAdapter;
import cn.raldaro.lib.base.ActivityCollector;
import cn.raldaro.lib.model.ViewModel.CanteenConfigResult;
import cn.raldaro.lib.model.bean.device.StoreRegisterDeviceInfo;
import cn.raldaro.lib.model.bean.store.StoreCanteenConfigListInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.DeviceDataManager;
import cn.raldaro.lib.network.api.apiData.StoreDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.ToastUtil;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺食堂设置页面
 */
public class SettingStoreCanteenFragment extends Fragment implements View.OnClickListener {
    private Button btn_cache_update;
    private TextView tv_push_state;

    private RecyclerView rv_canteen_list;
    private StoreCanteenConfigListAdapter canteenConfigListAdapter;
    private TextView tv_receive_push;
    private TextView tv_stop_push;

    /**
     * Captured in the constructor from the application, so it holds the store that was current
     * when this fragment instance was made.
     */
    private long storeId;
    // 本地添加的设备信息
    private StoreRegisterDeviceInfo deviceInfo;

    public SettingStoreCanteenFragment() {
        storeId = BaseApplication.instance.getStoreId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取fragment的布局
        View view = inflater.inflate(R.layout.setting_store_canteen_fragment, container, false);
        // 获取本地添加的设备信息
        deviceInfo = ShopDeviceLocalData.getDeviceRegister();

        // deviceInfo is read before this call because the view setup uses it to pick the push
        // label and the visible button.
        initSettingStoreCanteenView(view);
        initSettingsCanteenAdapter();
        initSettingStoreCanteenEvent();
        initSettingStoreCanteenData();

        return view;
    }

    private void initSettingStoreCanteenView(View view) {
        tv_push_state = view.findViewById(R.id.tv_push_state);
        btn_cache_update = view.findViewById(R.id.btn_cache_update);
        rv_canteen_list = view.findViewById(R.id.rv_canteen_list);

        tv_receive_push = view.findViewById(R.id.tv_receive_push);
        tv_stop_push = view.findViewById(R.id.tv_stop_push);
        // Only an isPush of exactly 1 counts as on; a missing device record or any other value
        // shows off. Exactly one of the two toggle buttons stays visible. The label and the
        // buttons are set only here, when the view is created.
        if (deviceInfo != null && deviceInfo.getIsPush() == 1) {
            tv_push_state.setText("已开启");

            tv_receive_push.setVisibility(View.GONE);
        } else {
            tv_push_state.setText("已关闭");

            tv_stop_push.setVisibility(View.GONE);
        }
    }

    // 初始化设置食堂适配器
    private void initSettingsCanteenAdapter() {
        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        rv_canteen_list.setLayoutManager(layoutManager);

        canteenConfigListAdapter = new StoreCanteenConfigListAdapter(getContext());
        rv_canteen_list.setAdapter(canteenConfigListAdapter);
    }

    private void initSettingStoreCanteenEvent() {
        btn_cache_update.setOnClickListener(this);
        tv_receive_push.setOnClickListener(this);
        tv_stop_push.setOnClickListener(this);
    }

    // 初始化食堂配置列表
    private void initSettingStoreCanteenData() {
        // Reads the local cache for this store, so the grid shows what the cache holds rather than
        // the raw server response.
        List<StoreCanteenConfigListInfo> canteenConfigList = CanteenConfigLocalData.geCanteenConfigList(storeId);
        canteenConfigListAdapter.setData(canteenConfigList);
    }

    @Override
    public void onClick(View v) {
        // Clicks from the three views registered in initSettingStoreCanteenEvent are routed by ID;
        // any other ID does nothing.
        switch (v.getId()) {
            // 更新
            case R.id.btn_cache_update:
            {
                updateCanteen();
            }
            break;

            // 接收推送的消息
            case R.id.tv_receive_push:
            {
                showReceivePush();
            }
            break;

            // 停止推送的消息
            case R.id.tv_stop_push:
            {
                showStopPush();
            }
            break;
        }
    }

    private void updateCanteen() {
        Map<String, Long> map = new HashMap<>();
        map.put("storeId", storeId);

        StoreDataManager manager = new StoreDataManager(getContext());
        manager.shopCanteenConfigList(map, new RetrofitDataCallback<CanteenConfigResult>() {

            @Override
            public void onSuccess(CanteenConfigResult result) {
                // A null result returns without a toast and leaves the cache unchanged.
                if (result != null) {
                    // 更新食堂配置
                    CanteenConfigLocalData.updateCanteenConfig(result.getCanteenConfig());

                    // 保存食堂配置列表
                    CanteenConfigLocalData.addCanteenConfigList(result.getCanteenConfigList());

                    // 展示餐厅列表信息
                    initSettingStoreCanteenData();

                    // Reached only after both cache writes and the reload of the list.
                    ToastUtils.toast("更新成功");
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.toast(errorMessage);
                }
            }

            @Override
            public void onGrantAuthorization(String errorMessage) {

                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.toast(errorMessage);
                }
            }
        });
    }

    // 显示接收推送信息
    private void showReceivePush() {

        AlertDialogView.showAlert(getContext(), "你确定要开启接收桌台订单信息吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {

            @Override
            public void clickPositive() {
                // false selects the start path in getPushId.
                getPushId(false);
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    // 显示停止接收推送信息
    private void showStopPush() {

        AlertDialogView.showAlert(getContext(), "你确定要停止接收桌台订单信息吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {

            @Override
            public void clickPositive() {
                // true selects the stop path in getPushId.
                getPushId(true);
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    private void getPushId(boolean isStop) {
        // 获取RegistrationID
        String registId = JPushInterface.getRegistrationID(getContext());
        // 如果没有获取到registId则进行重新连接
        if (TextUtils.isEmpty(registId)) {
            // 重新连接获取下registId
            JPushInterface.init(getContext());
            // Initialising JPush and asking again gives exactly one retry; the ID can still be
            // empty if registration has not completed.
            registId = JPushInterface.getRegistrationID(getContext());
        }

        if (TextUtils.isEmpty(registId)) {
            // With no registration ID, no server request is made.
            ToastUtil.toast(getContext(), "设置失败，请退出重新登录后再试");
        } else {

            if (isStop) {
                stopPush(registId);
            } else {
                setStartPush(registId);
            }
        }
    }

    // 开启推送信息
    private void setStartPush(String registrationId) {
        // The device record is read fresh from local storage here, not taken from the deviceInfo
        // field loaded when the view was created.
        StoreRegisterDeviceInfo deviceRegister = ShopDeviceLocalData.getDeviceRegister();
        if (deviceRegister == null) {
            // Without a device record, the dialog's button sends the user back to the login
            // screen.
            showAlert("获取设备信息失败，请退出重新登录后再试");
        } else {
            final String deviceId = deviceRegister.getRegDeviceId();
            Map<String, Object> map = new HashMap<>();
            map.put("storeId", storeId);
            map.put("deviceId", deviceId);
            map.put("registrationId", registrationId);
            map.put("deviceType", 2);

            DeviceDataManager manager = new DeviceDataManager(getContext());
            manager.startPush(map, new RetrofitDataCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean success) {
                    // Boolean.TRUE.equals treats a null body the same as false, with no unboxing
                    // of a null.
                    if (Boolean.TRUE.equals(success)) {
                        // deviceId is final so the anonymous callback can capture it; it selects
                        // which stored device record gets its flag updated.
                        setPushSuccess(true, false, deviceId);
                    } else {
                        ToastUtils.toast("设置失败！");
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.toast(errorMessage);
                    }
                }

                @Override
                public void onGrantAuthorization(String errorMessage) {

                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.toast(errorMessage);
                    }
                }
            });
        }
    }

    // 停止接收推送信息
    private void stopPush(String registrationId) {
        StoreRegisterDeviceInfo deviceRegister = ShopDeviceLocalData.getDeviceRegister();
        if (deviceRegister == null) {
            showAlert("获取设备信息失败，请退出重新登录后再试");
        } else {
            final String regDeviceId = deviceRegister.getRegDeviceId();
            Map<String, Object> map = new HashMap<>();
            map.put("storeId", storeId);
            map.put("deviceType", 2);
            map.put("registrationId", registrationId);
            map.put("deviceId", regDeviceId);

            DeviceDataManager manager = new DeviceDataManager(getContext());
            manager.stopPush(map, new RetrofitDataCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean success) {
                    // A false or null answer here produces no message and no change of state.
                    if (Boolean.TRUE.equals(success)) {
                        setPushSuccess(true, true, regDeviceId);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.toast(errorMessage);
                    }
                }

                @Override
                public void onGrantAuthorization(String errorMessage) {

                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.toast(errorMessage);
                    }
                }
            });
        }
    }

    // 设置开启或停止推送成功
    private void setPushSuccess(boolean isSuccess, boolean isStop, String deviceId) {
        // The local JPush state and the stored flag change only after the server has confirmed the
        // request, so the device agrees with the server.
        if (isSuccess) {
            if (isStop) {
                // stopPush and resumePush change only the local JPush service; the server side was
                // already changed by the request.
                JPushInterface.stopPush(getContext());

                // 0: 停止接收推送 1: 开启接收推送
                ShopDeviceLocalData.updateStoreRegisterDeviceIsPush(0, deviceId);
            }else {
                JPushInterface.resumePush(getContext());

                // 0: 停止接收推送 1: 开启接收推送
                ShopDeviceLocalData.updateStoreRegisterDeviceIsPush(1, deviceId);
            }
            // The success dialog's button has no action.
            showAlertSuccessDish("设置成功");
        } else {
            ToastUtils.toast("设置失败！");
        }
    }

    private void showAlert(String message) {
        // Uses the host activity as the dialog context; the confirm button leads to a fresh login.
        AlertDialogView.showAlert(getActivity(), message, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {

            @Override
            public void clickPositive() {
                startLoginActivity();
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    private void showAlertSuccessDish(String message) {
        AlertDialogView.showAlert(getContext(), message, R.drawable.ic_check_circle_green_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {

            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }

    private void startLoginActivity() {
        // ActivityCollector.finishAll runs before the login screen opens, so back navigation
        // cannot return to the screens it closed.
        ActivityCollector.finishAll();
        startActivity(new Intent(getContext(), LoginActivity.class));
    }
}
