/*
 * Decides where the app goes on launch. It first checks a stored privacy-consent flag, then the
 * device registration, then runs a once-per-date version check. After that it reads the registered
 * shop and its canteen settings, and may fetch the bound desk's state from the server. Each step
 * calls the next one directly, from inside network callbacks and dialog buttons. Every route that
 * opens another screen finishes this activity first, and the stored preferences are kept in fields
 * for the consent step.
 */
package cn.raldaro.foodpad.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.foodpad.activity.register.RegisterDeviceActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.user.UserDishActivity;
import cn.raldaro.foodpad.user.UserLoginAttendantActivity;
import cn.raldaro.foodpad.user.UserOrderDetailActivity;
import cn.raldaro.foodpad.user.UserOrderDetailPaymentActivity;
import cn.raldaro.foodpad.user.UserPotActivity;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.AppVerInfo;
import cn.raldaro.lib.model.bean.AppVerUpdateInfo;
import cn.raldaro.lib.model.bean.BindDeskInfo;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.bean.device.StoreRegisterDeviceInfo;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.cache.AppVerUpdateLocalData;
import cn.raldaro.lib.model.cache.BindDeskLocalData;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.DeviceIdUtil;
import cn.raldaro.lib.utils.sys.PackageUtils;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.HashMap;
import java.util.Map;

public class LaunchActivity extends AppCompatActivity {

    /**
     * Created only when consent is accepted and used for that single write.
     */
    private SharedPreferences.Editor editor;

    /**
     * Loaded in onCreate and used again by the consent callback, so onCreate must run before
     * showAgreementDialog.
     */
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch_activity);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag stays false until the user accepts the agreement once, so the dialog is shown
        // only on launches before that.
        boolean isAgreement = pref.getBoolean("is_again_agreement", false);
        if (isAgreement) {
            initShopData();
        } else {
            showAgreementDialog();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This is applied again on every focus change, so sticky fullscreen comes back after
        // dialogs such as the agreement or alerts take focus and return it.
        SystemUIUtils.setStickFullScreen(getWindow().getDecorView());
    }

    private void showAgreementDialog() {
        PrivacyAgreementDialog dialog = new PrivacyAgreementDialog();
        dialog.setOnPrivacyAgreementCompleted(new PrivacyAgreementDialog.OnPrivacyAgreementCompleted() {

            @Override
            public void onCancelComplete() {
                // Declining only finishes this activity, and nothing is saved, so the dialog
                // appears again on the next launch.
                finishApp();
            }

            @Override
            public void onAgainComplete() {
                editor = pref.edit();
                editor.putBoolean("is_again_agreement", true);
                // apply() writes the flag asynchronously, and the flow goes on without waiting for
                // the write.
                editor.apply();

                initShopData();
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    private void initShopData() {
        // With no stored registration, the version check is skipped and the device goes straight
        // to registration.
        StoreRegisterDeviceInfo deviceInfo = ShopDeviceLocalData.getDeviceRegister();
        if (deviceInfo == null) {
            startRegisterActivity();
        } else {
            initCheckVer(deviceInfo.getStoreId());
        }
    }

    private void initCheckVer(long storeId) {
        String time = TextUtil.getDateString();
        // A record saved under the current date string means a check already happened for that
        // date, so the network call is skipped.
        AppVerUpdateInfo updateInfo = AppVerUpdateLocalData.geAppVerUpdateInfo(time);
        if (updateInfo == null) {
            getLocalVer(storeId);
        } else {
            initToLogin();
        }
    }

    private void getLocalVer(long storeId) {
        String appName = PackageUtils.getAppName(this);
        String regDeviceId = DeviceIdUtil.getDeviceId(this); //获取设备id
        String version = PackageUtils.getVersionName(this);
        String packageName = this.getPackageName();
        Map<String, Object> params = new HashMap<>();
        int Id = 2;
        params.put("Id", Id);
        params.put("storeId", storeId);
        params.put("packageName", packageName);
        params.put("appName", appName);
        params.put("regDeviceId", regDeviceId);
        params.put("versionName", version);
        DataManager dataManager = new DataManager(this);
        // A null result continues to login. A failure or authorization message only shows a toast
        // and calls nothing further, so the launch screen stays up.
        dataManager.verCheck(params, new RetrofitDataCallback<AppVerInfo>() {
            @Override
            public void onSuccess(AppVerInfo info) {
                if (info != null) {
                    checkVer(info);
                } else {
                    initToLogin();
                }
            }

            @Override
            public void onFailure(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }
        });
    }

    private void checkVer(AppVerInfo info) {
        // The server's versionCode is compared with the installed one, which is 29 in this build.
        int versionCode = PackageUtils.getVersionCode(this);
        String time = TextUtil.getDateString();

        // The record is saved before the comparison, unless a forced update is offered. A later
        // launch with the same date string goes straight to login, even if an optional update was
        // offered and not taken.
        AppVerUpdateInfo updateInfo = new AppVerUpdateInfo();
        updateInfo.setTime(time);
        updateInfo.setCheckUpdate(true);
        // Worked cases with installed 29: server 30 and forced saves no record, so the next launch
        // checks again. Server 30 optional, or server 29, saves the record.
        if (!(info.getVersionCode() > versionCode && info.isForceUpdate())) {
            AppVerUpdateLocalData.Add(updateInfo);
        }

        if (info.getVersionCode() > versionCode) {
            if (info.isForceUpdate()) {
                // The forced dialog offers only the update button. Choosing it opens a browser and
                // does not go on to login.
                showAlertForceUpdateNewVersion(this, info.getDowUrl(), info.getDesc());
            } else {
                showAlertNewVersion(this, info.getDowUrl(), info.getDesc());
            }
        } else {
            initToLogin();
        }
    }

    private void initToLogin() {
        // The shop record is checked separately from the device registration. A missing shop sends
        // the device back to registration even when it is registered.
        ShopInfo shopInfo = ShopLocalData.getRegisterShop();
        if (shopInfo == null) {
            startRegisterActivity();
        } else {
            long storeId = shopInfo.getStoreId();
            // The store id is set on the application instance before any route below starts.
            BaseApplication.instance.setStoreId(storeId);

            // A value of 0 always means staff login. Any other value lets the default startup mode
            // decide.
            if (CanteenConfigLocalData.getOpenShopper(storeId) == 0) {
                startLoginActivity();
            } else {
                startCheckDefaultStartup(shopInfo.getStoreId());
            }
        }
    }

    private void startCheckDefaultStartup(long storeId) {
        int startupMode = CanteenConfigLocalData.getDefaultStartup(storeId);
        // Only mode 1 goes to the desk check. Every other mode, including unset values, goes to
        // the normal login.
        if (startupMode == 1) {
            checkBindDesk(storeId);
        } else {
            startLoginActivity();
        }
    }

    private void checkBindDesk(long storeId) {
        BindDeskInfo bindDeskInfo = BindDeskLocalData.getBindDeskInfo(storeId);
        if (bindDeskInfo == null) {
            startUserAttendantLoginActivity();
        } else {
            // A binding with a deskId of 0 or less counts as unbound, the same as having no
            // binding.
            if (bindDeskInfo.getDeskId() <= 0) {
                startUserAttendantLoginActivity();
            } else {
                findDeskDetail(storeId, bindDeskInfo.getDeskId());
            }
        }
    }

    private void findDeskDetail(long storeId, long deskId) {
        Map<String, Long> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("deskId", deskId);

        DeskDataManager deskDataManager = new DeskDataManager(this);
        // A successful call with a null body starts no screen. Failures show an alert whose button
        // finishes this activity.
        deskDataManager.deskFindDetail(params, new RetrofitDataCallback<DeskInfo>() {
            @Override
            public void onSuccess(DeskInfo info) {
                if (info != null) {
                    checkDeskStateData(storeId, info);
                }
            }

            @Override
            public void onFailure(String message) {
                if (!TextUtils.isEmpty(message)) {
                    showAlert(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    showAlert(message);
                }
            }
        });
    }

    private void checkDeskStateData(long storeId, DeskInfo info) {
        int deskStatus = info.getDeskStatus();
        String orderNo = info.getOrderNo();
        // Status 0 and any unlisted value go to attendant login. Status 1 opens ordering, 2 or 3
        // opens order detail, and 4 opens the payment detail, each with the desk's order number.
        if (deskStatus == 0) {
            startUserAttendantLoginActivity();
        } else if (deskStatus == 1) {
            startUserDishActivity(storeId, orderNo);
        } else if (deskStatus == 2 || deskStatus == 3) {
            startUserOrderDetailActivity(orderNo);
        } else if (deskStatus == 4) {
            startUserOrderDetailPaymentActivity(orderNo);
        } else {
            startUserAttendantLoginActivity();
        }
    }

    private void startUserDishActivity(long storeId, String orderNo) {
        // finish() only marks the activity to close, so starting the next screen from it
        // afterwards still works, and the launch screen is left out of the back stack.
        finish();
        int potOrderType = CanteenConfigLocalData.getPotOrderType(storeId);
        // A pot order type of 1 chooses the pot ordering screen, and every other value chooses the
        // dish screen.
        if (potOrderType == 1) {
            UserPotActivity.actionStart(this, orderNo, 1);
        } else {
            UserDishActivity.actionStart(this, orderNo);
        }
    }

    private void startUserOrderDetailActivity(String orderNo) {
        finish();
        UserOrderDetailActivity.actionStart(this, orderNo);
    }

    private void startUserOrderDetailPaymentActivity(String orderNo) {
        finish();
        UserOrderDetailPaymentActivity.actionStart(this, orderNo, 0);
    }

    private void startLoginActivity() {
        finish();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void startUserAttendantLoginActivity() {
        finish();
        Intent intent = new Intent(this, UserLoginAttendantActivity.class);
        startActivity(intent);
    }

    private void startRegisterActivity() {
        finish();
        Intent intent = new Intent(this, RegisterDeviceActivity.class);
        startActivity(intent);
    }

    private void showAlertForceUpdateNewVersion(Context context, String url, String desc) {
        // The negative label is empty and clickNegative does nothing, so there is no choice that
        // leads back into the login flow.
        AlertDialogView.showAlert(context, desc, R.drawable.ic_baseline_error_24, "确定更新", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                updateVersion(context, url);
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    private void showAlertNewVersion(Context context, String url, String desc) {
        // Turning the update down continues to initToLogin. The date record was already saved in
        // checkVer, so this date will not ask again.
        AlertDialogView.showAlert(context, desc, R.drawable.ic_baseline_error_24, "确定更新", "暂不更新", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                updateVersion(context, url);
            }

            @Override
            public void clickNegative() {
                initToLogin();
            }
        });
    }

    private static void updateVersion(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // resolveActivity returns null when no installed app can view the URL. In that case a
        // toast is shown and the flow stops on this screen.
        if (intent.resolveActivity(context.getPackageManager()) != null) {//查看是否有浏览器
            Intent chooser = Intent.createChooser(intent, "请选择浏览器");
            context.startActivity(chooser);
        } else {
            Toast toast = Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void showAlert(String msg) {
        // Used for desk lookup errors. Confirming finishes this activity, and nothing retries.
        AlertDialogView.showAlert(this, msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                finishApp();
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    private void finishApp() {
        // Only this activity is finished. The process and any other activities are left as they
        // are.
        finish();
    }
}
