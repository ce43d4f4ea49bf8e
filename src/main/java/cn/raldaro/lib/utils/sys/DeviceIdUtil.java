/*
 * Returns a per-device identifier: the system ANDROID_ID when it is usable, otherwise a random ID
 * generated once and kept in private SharedPreferences so later calls return the same value.
 */
package cn.raldaro.lib.utils.sys;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识
 */
public class DeviceIdUtil {

    private static final String PREFS_NAME = "device_id";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * 获取设备id：优先使用 ANDROID_ID，取不到时生成一个 UUID 并保存，之后每次返回同一个值
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Empty values and one fixed value are not accepted and fall through to the stored ID.
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID with its dashes removed gives 32 hex characters; apply writes to disk
            // asynchronously, but the preferences object returns the new value at once.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
