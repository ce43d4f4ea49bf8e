/*
 * Shared base for staff and customer screens. It builds each page from a frame layout chosen by
 * the subclass, which holds a toolbar and a base_content container, and inflates the subclass
 * content layout into that container. Subclasses also supply the receiver for offline broadcasts
 * and its list of actions. The receiver is created and registered afresh in each onResume and
 * unregistered in onPause, so only the screen in front reacts. Every created screen stays in
 * ActivityCollector until onDestroy, and the title getters are usable only after onCreate.
 */
package cn.raldaro.foodpad.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.raldaro.foodpad.R;
import cn.raldaro.lib.base.ActivityCollector;

/**
 * 描述：员工端和顾客端页面基类的共同部分 - 标题栏、返回键、页面管理和退出登录等系统广播
 * 说明：子类的布局 getLayoutId() 放在标题栏下方的内容区
 */
public abstract class BaseToolbarAppCompatActivity extends AppCompatActivity {

    /**
     * The three title views are found in onCreate and are null before it runs.
     */
    private TextView mToolbarTitle;// 左侧标题
    private TextView mToolbarSubTitle;// 左侧副标题
    private TextView mToolbarMiddleTitle;// 中间标题

    /**
     * Wrapper set in onResume and cleared in onPause; null whenever the screen is not in front.
     */
    private BroadcastReceiver offLineReceiver;

    /**
     * 描述：页面内容布局
     */
    protected abstract int getLayoutId();

    /**
     * 描述：整个页面的布局，含标题栏和内容区 base_content
     */
    abstract int getBaseLayoutId();

    /**
     * 描述：页面在前台时接收系统广播的接收者，和它处理的广播
     */
    abstract BroadcastReceiver newOffLineReceiver();

    /**
     * An empty array leaves the filter with no actions, and a filter without actions matches no
     * intent.
     */
    abstract String[] getOffLineActions();

    /**
     * 描述：是否显示返回键，默认显示
     */
    protected boolean isShowBacking() {
        // Subclasses return false for top-level screens, which hides the arrow; in the staff base
        // this also adds the menu.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame layout must contain base_content, toolbar_base and the three title views, or
        // the lookups below return null.
        setContentView(getBaseLayoutId());
        // 页面内容放在标题栏下方
        FrameLayout content = findViewById(R.id.base_content);
        // attachToRoot true adds the inflated content directly into base_content.
        getLayoutInflater().inflate(getLayoutId(), content, true);

        Toolbar toolbar = findViewById(R.id.toolbar_base);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarSubTitle = findViewById(R.id.toolbar_sub_title);
        mToolbarMiddleTitle = findViewById(R.id.toolbar_middle_title);
        setSupportActionBar(toolbar);
        // The title views replace the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Its click arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(isShowBacking());

        // addActivity ignores duplicates; onDestroy removes the entry again.
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is in front.
        IntentFilter filter = new IntentFilter();
        // The filter is rebuilt from getOffLineActions on every resume.
        for (String action : getOffLineActions()) {
            filter.addAction(action);
        }
        // A new receiver instance on each resume, so no receiver state carries over between
        // visits.
        final BroadcastReceiver receiver = newOffLineReceiver();
        // The receiver's dialogs and activity starts use the context it is given: hand it this
        // screen, whatever context the platform passes.
        offLineReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                receiver.onReceive(BaseToolbarAppCompatActivity.this, intent);
            }
        };
        // The export flag exists from API 33; RECEIVER_NOT_EXPORTED limits delivery to broadcasts
        // from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(offLineReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(offLineReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (offLineReceiver != null) {
            // Clearing the field after unregistering means a later pause skips this; unregistering
            // the same receiver twice would throw IllegalArgumentException.
            unregisterReceiver(offLineReceiver);
            offLineReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the finished screen so ActivityCollector.finishAll no longer sees it.
        ActivityCollector.removeActivity(this);
    }

    /**
     * 描述：返回键结束页面（经 onBackPressed，子类可改写返回行为）
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 描述：标题栏左侧标题
     */
    public TextView getToolbarTitle() {
        return mToolbarTitle;
    }

    /**
     * 描述：标题栏左侧副标题，取用时显示
     */
    public TextView getSubTitle() {
        // Each call makes the sub-title visible; hiding it again is up to the caller.
        mToolbarSubTitle.setVisibility(View.VISIBLE);
        return mToolbarSubTitle;
    }

    /**
     * 描述：标题栏中间标题
     */
    public TextView getToolbarMiddleTitle() {
        return mToolbarMiddleTitle;
    }
}
