/*
 * Thin in-process broadcast facade: one lazily created instance wraps the AndroidX
 * LocalBroadcastManager and passes register, unregister and send through unchanged. Intents sent
 * here never leave the process.
 */
package cn.raldaro.foodpad.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 描述：应用内广播 - 交给 AndroidX 的 LocalBroadcastManager 处理
 * 说明：两者是同一个进程内单例，所以用本类注册的接收者和直接用 AndroidX 注册的接收者收到的是同一批广播
 */
public class LocalBroadcastManager {

    private static LocalBroadcastManager mInstance;

    private final androidx.localbroadcastmanager.content.LocalBroadcastManager manager;

    private LocalBroadcastManager(Context context) {
        manager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
    }

    /**
     * synchronized so two first callers cannot each build an instance; the first call's context is
     * kept and later contexts are ignored.
     */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocalBroadcastManager(context);
        }
        return mInstance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        // Returns true only when at least one registered receiver matched the intent.
        return manager.sendBroadcast(intent);
    }
}
