/*
 * Customer-side base screen: uses base_user_activity as the frame and, while in front, registers a
 * UserForceOffLineReceiver for three actions. The toolbar swap button is wired to the subclass's
 * swapAttendant. The member register and login buttons are only looked up here; subclasses fetch
 * them through the getters and attach their own handlers.
 */
package cn.raldaro.foodpad.base;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.broadcast.BroadcastUtil;
import cn.raldaro.foodpad.broadcast.UserForceOffLineReceiver;

/**
 * 描述：顾客端页面基类 - 标题栏有会员注册、登录和更换服务员；在前台时由 UserForceOffLineReceiver 处理退出登录
 */
public abstract class BaseUserAppCompatActivity extends BaseToolbarAppCompatActivity {

    private TextView mToolbarUserRegBtn;// 会员注册
    private TextView mToolbarUserLoginBtn;// 会员登录

    /**
     * 描述：更换服务员，点击标题栏的“更换服务员”时调用
     */
    protected abstract void swapAttendant();

    @Override
    int getBaseLayoutId() {
        return R.layout.base_user_activity;
    }

    @Override
    BroadcastReceiver newOffLineReceiver() {
        return new UserForceOffLineReceiver();
    }

    @Override
    String[] getOffLineActions() {
        // STAFF_SERVER appears only here; the staff base lists the cache, version and data-sync
        // actions instead.
        return new String[]{BroadcastUtil.EXIT_OFFLINE, BroadcastUtil.FORCE_OFFLINE, BroadcastUtil.STAFF_SERVER};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lookups must follow super.onCreate, which inflates base_user_activity; before that
        // these views do not exist.
        super.onCreate(savedInstanceState);
        mToolbarUserRegBtn = findViewById(R.id.toolbar_user_reg);
        mToolbarUserLoginBtn = findViewById(R.id.toolbar_user_login);
        findViewById(R.id.toolbar_user_swap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapAttendant();
            }
        });
    }

    /**
     * 描述：标题栏会员注册按钮
     */
    public TextView getToolbarUserRegBtn() {
        return mToolbarUserRegBtn;
    }

    /**
     * 描述：标题栏会员登录按钮
     */
    public TextView getToolbarUserLoginBtn() {
        return mToolbarUserLoginBtn;
    }
}
