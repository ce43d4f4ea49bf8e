/*
 * Binds this device to an existing store. The user enters a store ID, a phone number and an SMS
 * code; the code is requested through DataManager.phoneSend. On submit the fields are checked in
 * order, then sent to DeviceDataManager.registerDevice together with the app's package name,
 * version, app name and device ID. A non-null ShopInfo reply sets the application's store ID,
 * saves the shop locally, caches a StoreRegisterDeviceInfo built from the same values, then closes
 * this screen and opens LoginActivity. saveBindShop must fill the package, version, app name and
 * device ID fields before writeLocalDevice runs, because the cached record reads them. A separate
 * button opens RegisterShopActivity for stores that do not exist yet.
 */
package cn.raldaro.foodpad.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.device.StoreRegisterDeviceInfo;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.api.apiData.DeviceDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.DeviceIdUtil;
import cn.raldaro.lib.utils.sys.PackageUtils;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.CountDownTimerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备注册及绑定
 */
public class RegisterDeviceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 店铺ID
     */
    private EditText shop_id_txt;
    /**
     * 手机号
     */
    private EditText et_mobile;
    /**
     * 验证码
     */
    private EditText et_mobile_code;
    /**
     * 获取验证码按钮
     */
    private TextView btn_mobile;
    /**
     * 验证码倒计时
     */
    private CountDownTimerUtils timer;

    /**
     * 应用包名
     */
    private String packageName;
    /**
     * 版本名称
     */
    private String versionName;
    /**
     * 应用名称
     */
    private String appName;
    /**
     * 设备唯一ID
     */
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_device_activity);

        // Views are looked up once here; the bind button is only held as a local because nothing
        // needs it after its listener is set.
        shop_id_txt = findViewById(R.id.shop_id_txt);
        et_mobile = findViewById(R.id.et_mobile);
        et_mobile_code = findViewById(R.id.et_mobile_code);

        btn_mobile = findViewById(R.id.btn_mobile);
        Button btn_save = findViewById(R.id.btn_login_bind);
        Button btn_register = findViewById(R.id.btn_register);

        btn_mobile.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID across the three buttons wired in onCreate; any other view matches
        // no case and does nothing.
        switch (v.getId()) {
            case R.id.btn_mobile:
                sendCode();
                break;
            case R.id.btn_login_bind:
                checkBindShop();
                break;
            case R.id.btn_register:
                startRegister();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // timer stays null until the first valid code request, so this check covers leaving the
        // screen before any code was asked for; cancelling stops the countdown from updating the
        // button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, so full-screen mode is reapplied each time the window gains
        // or loses focus.
        SystemUIUtils.setStickFullScreen(getWindow().getDecorView());
    }

    /* 验证码发送相关代码 */

    /**
     * 发送验证码及验证码的有效性判断
     */
    private void sendCode() {
        final String mobile = et_mobile.getText().toString();
        // An invalid number only marks the field with an error, so neither the countdown nor the
        // request starts.
        boolean isValid = TextUtil.validMobileValid(mobile);
        if (isValid) {
            // 发送验证码
            timer = new CountDownTimerUtils(btn_mobile, 60000, 1000);
            timer.start();
            sendMobileCode(mobile);
        } else {
            et_mobile.setError("请输入正确的手机号");
        }
    }

    /**
     * 发送验证码请求
     */
    private void sendMobileCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        DataManager dataManager = new DataManager(this);
        dataManager.phoneSend(params, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                // The reply is a Boolean and null is treated like false, so a missing result shows
                // the failure toast.
                if (Boolean.TRUE.equals(object)) {
                    ToastUtils.toast("验证码已发送");
                } else {
                    ToastUtils.toast("验证码发送失败，请确认手机是否正确");
                }
            }

            @Override
            public void onFailure(String msg) {
                // Null or empty messages are dropped, so in that case the user sees no toast at
                // all.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }
        });
    }


    /* 设备绑定店铺ID相关代码 */

    /**
     * 设备绑定店铺的验证处理
     */
    private void checkBindShop() {
        String shopId = shop_id_txt.getText().toString();
        final String mobile = et_mobile.getText().toString();
        String mobileCode = et_mobile_code.getText().toString();
        boolean mobileIsValid = TextUtil.validMobileValid(mobile);
        boolean mobileCodeIsValid = TextUtil.validMobileCodeValid(mobileCode);
        // Checks stop at the first bad field, so only one error shows at a time: with an empty
        // store ID and a bad phone number, only the store ID field is marked. The store ID is only
        // tested for being non-empty, while the phone number and code go through TextUtil.
        if (TextUtils.isEmpty(shopId)) {
            shop_id_txt.setError("请输入8位数字门店ID");
        } else if (!mobileIsValid) {
            et_mobile.setError("请输入正确的手机号");
        } else if (!mobileCodeIsValid) {
            et_mobile_code.setError("请输入6位验证码");
        } else {
            saveBindShop(shopId, mobile, mobileCode);
        }
    }

    /**
     * 设备绑定店铺请求服务
     */
    private void saveBindShop(String shopId, String mobile, String mobileCode) {
        // These four values are stored in fields rather than locals because writeLocalDevice reads
        // them after the request returns to build the cached device record.
        packageName = this.getPackageName();
        versionName = PackageUtils.getVersionName(this);
        appName = PackageUtils.getAppName(this);
        uuid = DeviceIdUtil.getDeviceId(this);

        Map<String, String> params = new HashMap<>();
        params.put("storeId", shopId);
        params.put("mobile", mobile);
        params.put("mobileCode", mobileCode);
        params.put("regDeviceId", uuid);
        params.put("deviceType", "2");
        params.put("appName", appName);
        params.put("versionName", versionName);
        params.put("packageName", packageName);
        DeviceDataManager dataManager = new DeviceDataManager(this);
        // 设备绑定
        dataManager.registerDevice(params, new RetrofitDataCallback<ShopInfo>() {
            @Override
            public void onSuccess(ShopInfo shopInfo) {
                // A successful call with a null body means no matching store, so nothing is saved
                // and the user is told to register first.
                if (shopInfo != null) {
                    // The store ID is set on the application before the local writes and before
                    // the login screen opens.
                    BaseApplication.instance.setStoreId(shopInfo.getStoreId());
                    // 店铺信息写入本地
                    ShopLocalData.addRegisterShop(shopInfo);
                    // 绑定成功以后向本地缓存中写入设备信息
                    writeLocalDevice(shopInfo);
                } else {
                    ToastUtils.toast("未找到您输入的店铺信息，请先注册！");
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }
        });

    }

    /**
     * 向本地缓存写入设备信息
     */
    private void writeLocalDevice(ShopInfo shopInfo) {
        // Combines the device values captured in saveBindShop with the store ID and shop key from
        // the reply; the shop key is stored as the authorization code.
        StoreRegisterDeviceInfo registerDeviceInfo = new StoreRegisterDeviceInfo();
        registerDeviceInfo.setPackageName(packageName);
        registerDeviceInfo.setAppName(appName);
        registerDeviceInfo.setVersionName(versionName);
        registerDeviceInfo.setRegDeviceId(uuid);
        registerDeviceInfo.setStoreId(shopInfo.getStoreId());
        registerDeviceInfo.setAuthorizationCode(shopInfo.getShopKey());
        // 缓存了新的设备
        ShopDeviceLocalData.addRegisterDevice(registerDeviceInfo);
        // The login screen is reached only after both the shop and the device have been written to
        // the local caches.
        startLoginActivity();
    }

    /* 绑定注册设备成功以后，启动普通登录 */
    private void startLoginActivity() {
        // finish() only marks this activity to close; the toast and startActivity below still run,
        // and Back from the login screen does not return here.
        finish();
        ToastUtils.toast("绑定成功，可以使用员工账号登录了！");
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /* 注册店铺 */
    private void startRegister() {
        // Unlike startLoginActivity, this does not finish the current activity, so the device
        // screen is left running while store registration opens.
        Intent intent = new Intent(this, RegisterShopActivity.class);
        startActivity(intent);
    }
}
