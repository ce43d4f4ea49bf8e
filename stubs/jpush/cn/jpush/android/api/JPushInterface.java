// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no registry serves:
// only the static calls the app makes. No network: the registration id is derived from the device.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JPushInterface {

    private static boolean initialized;
    private static boolean stopped;

    /** Starts the push service; until then getRegistrationID returns an empty string, as JPush does. */
    public static void init(Context context) {
        initialized = true;
    }

    /** A stable id for this app on this device, or "" before init. */
    public static String getRegistrationID(Context context) {
        if (!initialized) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + ":" + androidId;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 19);
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /** Whether stopPush was called last; a delivering push receiver drops messages while stopped. */
    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
