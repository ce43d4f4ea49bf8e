/*
 * Staff-side base screen: uses base_activity as the page frame and, while the screen is in front,
 * routes five actions to a ForceOffLineReceiver. On top-level screens (isShowBacking false) the
 * toolbar menu offers settings, about and four more items. Each of those four only sends a
 * broadcast scoped to this app, carrying the current store id. The sign-out, cache clearing,
 * version check or data sync itself happens in the receiver. Because the parent registers the
 * receiver only between onResume and onPause, the screen in front handles these broadcasts.
 */
package cn.raldaro.foodpad.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.AboutUsDialog;
import cn.raldaro.foodpad.activity.Setting.SettingActivity;
import cn.raldaro.foodpad.broadcast.BroadcastUtil;
import cn.raldaro.foodpad.broadcast.ForceOffLineReceiver;

/**
 * 描述：员工端页面基类 - 在前台时由 ForceOffLineReceiver 处理退出登录、清除缓存、检查更新和同步数据
 * 说明：主页（不显示返回键的页面）的标题栏菜单进入设置、关于和上述操作
 */
public abstract class BaseAppCompatActivity extends BaseToolbarAppCompatActivity {

    // 主页标题栏菜单
    private static final int MENU_SETTINGS = Menu.FIRST;// 设置
    /**
     * Ids start at Menu.FIRST and run consecutively, so they stay apart from android.R.id.home,
     * which the parent handles.
     */
    private static final int MENU_ABOUT = Menu.FIRST + 1;// 关于
    private static final int MENU_UPDATE_DATA = Menu.FIRST + 2;// 同步数据
    private static final int MENU_UPDATE_VERSION = Menu.FIRST + 3;// 检查更新
    private static final int MENU_DELETE_CACHE = Menu.FIRST + 4;// 清除缓存
    private static final int MENU_EXIT = Menu.FIRST + 5;// 退出登录

    @Override
    int getBaseLayoutId() {
        return R.layout.base_activity;
    }

    @Override
    BroadcastReceiver newOffLineReceiver() {
        return new ForceOffLineReceiver();
    }

    @Override
    String[] getOffLineActions() {
        // Covers all four actions the menu sends, plus FORCE_OFFLINE, which has no menu item here.
        return new String[]{BroadcastUtil.EXIT_OFFLINE, BroadcastUtil.FORCE_OFFLINE, BroadcastUtil.DELETE_CACHE,
                BroadcastUtil.UPDATE_VERSION, BroadcastUtil.UPDATE_DATA_CACHE};
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only top-level screens get this menu; screens with a back arrow keep whatever super
        // adds.
        if (!isShowBacking()) {
            addMenuItem(menu, MENU_SETTINGS, "设置");
            addMenuItem(menu, MENU_UPDATE_DATA, "同步数据");
            addMenuItem(menu, MENU_UPDATE_VERSION, "检查更新");
            addMenuItem(menu, MENU_DELETE_CACHE, "清除缓存");
            addMenuItem(menu, MENU_ABOUT, "关于");
            addMenuItem(menu, MENU_EXIT, "退出登录");
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void addMenuItem(Menu menu, int itemId, String title) {
        // Passing menu.size() as the order keeps items in call order whatever their ids: the first
        // call sees size 0, and the sixth (退出登录) sees size 5 and lands last.
        menu.add(Menu.NONE, itemId, menu.size(), title).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unmatched ids, including android.R.id.home, fall through to the parent, which turns home
        // into onBackPressed.
        switch (item.getItemId()) {
            case MENU_SETTINGS:
                startSettingsActivity();
                return true;
            case MENU_ABOUT:
                showAboutUsDialog();
                return true;
            case MENU_UPDATE_DATA:
                // These four cases only broadcast; the registered receiver does the work and is
                // handed this activity as its context.
                sendOffLineBroadcast(BroadcastUtil.UPDATE_DATA_CACHE);
                return true;
            case MENU_UPDATE_VERSION:
                sendOffLineBroadcast(BroadcastUtil.UPDATE_VERSION);
                return true;
            case MENU_DELETE_CACHE:
                sendOffLineBroadcast(BroadcastUtil.DELETE_CACHE);
                return true;
            case MENU_EXIT:
                sendOffLineBroadcast(BroadcastUtil.EXIT_OFFLINE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 描述：启动设置
     */
    protected void startSettingsActivity() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * 描述：关于我们弹窗
     */
    private void showAboutUsDialog() {
        AboutUsDialog dialog = new AboutUsDialog();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Shown through a transaction so the fade transition applies; "df" is the fragment tag.
        dialog.show(transaction, "df");
    }

    /**
     * 描述：发送 ForceOffLineReceiver 处理的广播，带上当前门店Id
     */
    private void sendOffLineBroadcast(String action) {
        Intent intent = new Intent(action);
        // setPackage keeps the broadcast inside this app, matching the parent's not-exported
        // registration on newer platforms.
        intent.setPackage(getPackageName());
        // The receiver reads this under the key storeId; it is 0 when no store id has been set.
        intent.putExtra("storeId", BaseApplication.instance.getStoreId());
        sendBroadcast(intent);
    }
}
