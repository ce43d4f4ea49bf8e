/*
 * Handles the app's account and maintenance broadcasts: logout prompts that return to the login
 * screen, wiping the cache, checking for a new app version and syncing store data. onReceive picks
 * one private flow by intent action. The version and sync flows read a storeId extra, call the
 * server asynchronously and finish in dialogs. The sync flow then chains into push registration:
 * after writing the store configuration to the local caches, it reports a JPush registration id
 * for the stored device and marks that device as pushed once the server accepts.
 */
package cn.raldaro.foodpad.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.base.ActivityCollector;
import cn.raldaro.lib.model.ViewModel.StoreConfigResult;
import cn.raldaro.lib.model.bean.AppVerInfo;
import cn.raldaro.lib.model.bean.device.StoreRegisterDeviceInfo;
import cn.raldaro.lib.model.cache.AgeGroupLocalData;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.LocalData;
import cn.raldaro.lib.model.cache.MemberLevelLocalData;
import cn.raldaro.lib.model.cache.MemberSourceLocalData;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;
import cn.raldaro.lib.model.cache.PaymentLocalData;
import cn.raldaro.lib.model.cache.RetreatReasonLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.api.apiData.DeviceDataManager;
import cn.raldaro.lib.network.api.apiData.StoreDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.DeviceIdUtil;
import cn.raldaro.lib.utils.sys.PackageUtils;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.HashMap;
import java.util.Map;

public class ForceOffLineReceiver extends BroadcastReceiver {

    /**
     * Actions not compared below are ignored, so STAFF_SERVER does nothing here even if this
     * receiver gets it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (BroadcastUtil.EXIT_OFFLINE.equals(intent.getAction())) {

            exitLogin(context, "你确认要退出当前系统吗？", "确定", "取消");

        } else if (BroadcastUtil.FORCE_OFFLINE.equals(intent.getAction())) {

            // Same flow as exit, but with different text and an empty negative label.
            exitLogin(context, "你尚未登录，请登录后再进行相关的操作", "确定", "");


        }else if (BroadcastUtil.DELETE_CACHE.equals(intent.getAction())) {

            deleteCache(context);

        } else if (BroadcastUtil.UPDATE_VERSION.equals(intent.getAction())) {

            // storeId falls back to 0 when the extra is absent, and that 0 is sent to the server
            // unchanged.
            long storeId = intent.getLongExtra("storeId", 0);
            getLocalVer(context, storeId);

        }else if (BroadcastUtil.UPDATE_DATA_CACHE.equals(intent.getAction())) {

            long storeId = intent.getLongExtra("storeId", 0);

            updateDateCache(context, storeId);
        }
    }

    /**
     * Only the positive button acts: it closes all tracked activities, resets the staff id and
     * opens LoginActivity from the receiver's context. Negative does nothing, so the user stays
     * where they were.
     */
    private void exitLogin(Context mContext, String s, String positiveText, String negativeText) {
        AlertDialogView.showAlert(mContext, s, 0, positiveText, negativeText, false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                // finishAll runs before startActivity, so the login page is started after the
                // existing pages have been told to finish.
                ActivityCollector.finishAll();
                // Setting the staff id to 0 clears the logged-in staff member held by the
                // application.
                BaseApplication.instance.setStaffId(0);
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * Counts unfinished order-cart entries for the application's current store, not for a storeId
     * extra. A count above 0 (say 3) asks for confirmation first, and cancelling keeps every
     * cache. A count of 0 or less wipes at once.
     */
    private void deleteCache(Context mContext) {

        int result = OrderCartDetailLocalData.getOrderCartList(BaseApplication.instance.getStoreId());

        if (result > 0) {

            AlertDialogView.showAlert(mContext, "您还有尚未完成的点菜订单，确定要清理缓存吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    deleteOrderAllCache(mContext);
                }

                @Override
                public void clickNegative() {

                }
            });

        } else {

            deleteOrderAllCache(mContext);

        }


    }

    /**
     * Protected, so a subclass can change it. Clears every local cache before the pages close,
     * then runs the same logout sequence as exitLogin and ends with a long toast confirming the
     * wipe.
     */
    protected void deleteOrderAllCache(Context context) {

        LocalData.deleteAllCache();
        ActivityCollector.finishAll();
        BaseApplication.instance.setStaffId(0);
        context.startActivity(new Intent(context, LoginActivity.class));
        ToastUtils.singleLong("缓存清空成功");

    }


    /**
     * Sends the app name, device id, version name and package name, with a fixed Id of 2 and the
     * store id, to the version-check endpoint. All user feedback comes later from the callback.
     */
    private void getLocalVer(Context mContext, long storeId) {

        String appName = PackageUtils.getAppName(mContext);
        String regDeviceId = DeviceIdUtil.getDeviceId(mContext);
        String versionName = PackageUtils.getVersionName(mContext);
        String packageName = mContext.getPackageName();

        Map<String, Object> map = new HashMap<>();
        map.put("Id", 2);
        map.put("storeId", storeId);
        map.put("packageName", packageName);
        map.put("appName", appName);
        map.put("regDeviceId", regDeviceId);
        map.put("versionName", versionName);

        new DataManager(mContext).verCheck(map, new RetrofitDataCallback<AppVerInfo>() {
            @Override
            public void onSuccess(AppVerInfo appVerInfo) {
                // A null body is treated like an older or equal server version and shows the same
                // "no new version" dialog.
                if (appVerInfo != null) {
                    checkVer(mContext, appVerInfo);
                } else {
                    noNewVersion(mContext);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failure and authorization messages are toasted only when non-empty, so an empty
                // message shows nothing at all.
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

    private void checkVer(Context context, AppVerInfo appVerInfo) {
        // Only a strictly greater server version code prompts. For example, server 12 against
        // installed 11 prompts, while 11 against 11 shows "no new version". isForceUpdate then
        // chooses the dialog without a "later" label or the one that offers it.
        int versionCode = PackageUtils.getVersionCode(context);

        if (appVerInfo.getVersionCode() > versionCode) {
            if (appVerInfo.isForceUpdate()) {
                showAlertForceUpdateNewVersion(context, appVerInfo.getDowUrl(), appVerInfo.getDesc());
            } else {
                showAlertNewVersion(context, appVerInfo.getDowUrl(), appVerInfo.getDesc());
            }
        } else {
            noNewVersion(context);
        }
    }


    /**
     * Purely informational; both buttons do nothing.
     */
    private void noNewVersion(Context context) {
        AlertDialogView.showAlert(context, "暂无最新版本", R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });

    }

    private void showAlertForceUpdateNewVersion(final Context context, final String url, String desc) {
        // Passes an empty negative label; its positive button opens the download URL.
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


    private void showAlertNewVersion(final Context context, final String url, String desc) {
        // Positive opens the download URL; "暂不更新" just closes with no further action.
        AlertDialogView.showAlert(context, desc, R.drawable.ic_baseline_error_24, "确定更新", "暂不更新", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                updateVersion(context, url);
            }

            @Override
            public void clickNegative() {

            }
        });


    }


    /**
     * Opens the download URL with ACTION_VIEW through a chooser. resolveActivity returns null when
     * no installed app can view the URL, and then a short toast appears instead, using the
     * application context.
     */
    public static void updateVersion(Context context, String app) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(app);
        intent.setData(content_url);
        if (intent.resolveActivity(context.getPackageManager()) != null) {  //查看是否有浏览器
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Requests the store configuration with a fixed platform of 2 and the store id. A null result
     * ends silently with no dialog, unlike the version check.
     */
    private void updateDateCache(Context mContext, long storeId) {

        Map<String, Object> map = new HashMap<>();
        map.put("platform", 2);
        map.put("storeId", storeId);

        new StoreDataManager(mContext).shopConfigList(map, new RetrofitDataCallback<StoreConfigResult>() {
            @Override
            public void onSuccess(StoreConfigResult result) {
                if (result != null) {
                    updateStoreCache(mContext, result, storeId);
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
     * Each section is written only when present, and list sections only when non-empty, so a
     * missing or empty section leaves that cache untouched. The success dialog appears however
     * many sections were written, and push registration runs afterwards.
     */
    private void updateStoreCache(Context context, StoreConfigResult result, long storeId) {
        if (result.getShopInfo() != null) {
            ShopLocalData.updateRegisterShop(result.getShopInfo());
        }

        if (result.getCanteenConfig() != null) {
            CanteenConfigLocalData.updateCanteenConfig(result.getCanteenConfig());
        }

        if (result.getCanteenConfigList() != null && result.getCanteenConfigList().size() > 0) {
            CanteenConfigLocalData.addCanteenConfigList(result.getCanteenConfigList());
        }

        if (result.getPayment() != null && result.getPayment().size() > 0) {
            PaymentLocalData.addPayment(result.getPayment());
        }

        if (result.getRetreatReason() != null && result.getRetreatReason().size() > 0) {
            RetreatReasonLocalData.addReason(result.getRetreatReason());
        }

        if (result.getLevelRule() != null) {
            MemberLevelLocalData.addMemberLevelRule(result.getLevelRule());
        }

        if (result.getLevel() != null && result.getLevel().size() > 0) {
            MemberLevelLocalData.addMemberLevel(result.getLevel());
        }

        if (result.getSource() != null && result.getSource().size() > 0) {
            MemberSourceLocalData.addMemberSource(result.getSource());
        }

        if (result.getAgeGroup() != null && result.getAgeGroup().size() > 0) {
            AgeGroupLocalData.addAgeGroup(result.getAgeGroup());
        }

        updateSuccess(context);

        // Push registration gives no further feedback, whether it works or not.
        getPushId(context, storeId);

    }


    /**
     * Acts only when a stored device registration exists and its isPush is 0. The token comes
     * first from that registration, then from JPush's current id, and finally from JPush again
     * after init.
     */
    private void getPushId(Context context, long storeId) {
        StoreRegisterDeviceInfo deviceRegister = ShopDeviceLocalData.getDeviceRegister();
        if (deviceRegister != null) {
            String regDeviceId = deviceRegister.getRegDeviceId();
            int isPush = deviceRegister.getIsPush();
            // 尚未开启推送
            if (isPush == 0) {
                String token = deviceRegister.getRegistrationId();
                if (TextUtils.isEmpty(token)) {
                    //token为空时再次获取
                    token = JPushInterface.getRegistrationID(context);
                    if (TextUtils.isEmpty(token)) {
                        // init runs only when JPush has no id yet. If the id is still empty after
                        // that, nothing is sent and isPush stays 0, so the next sync tries again.
                        JPushInterface.init(context);
                        token = JPushInterface.getRegistrationID(context);
                    }
                }
                if (!TextUtils.isEmpty(token)) {
                    setStartPush(context, token, regDeviceId, storeId);
                }
            }
        }
    }

    /**
     * The stored regDeviceId goes out as deviceId, together with a fixed deviceType of 2.
     */
    private void setStartPush(Context mContext, String registrationId, String deviceId, long storeId) {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("deviceId", deviceId);
        map.put("registrationId", registrationId);
        map.put("deviceType", 2);
        new DeviceDataManager(mContext).startRestPush(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Boolean.TRUE.equals treats null and false alike. Those results and failures are
                // all ignored, which leaves isPush at 0 for a retry on the next sync.
                if (Boolean.TRUE.equals(aBoolean)) {
                    setPushSuccess(mContext, true, false, deviceId);
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onGrantAuthorization(String msg) {

            }
        });
    }


    /**
     * Works only when success is true. Resuming JPush and setting isPush to 1 for this device id
     * stops getPushId from reporting the device again.
     */
    private void setPushSuccess(Context context, boolean success, boolean login, String deviceId) {
        if (success) {
            //恢复推送
            JPushInterface.resumePush(context);
            //修改绑定设备信息为已推送
            ShopDeviceLocalData.updateStoreRegisterDeviceIsPush(1, deviceId);
        }
    }


    /**
     * Shown after every non-null sync result; both buttons do nothing.
     */
    private void updateSuccess(Context context) {
        AlertDialogView.showAlert(context, "同步完成", R.drawable.order_user_ic_check_circle_green_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });

    }

}
