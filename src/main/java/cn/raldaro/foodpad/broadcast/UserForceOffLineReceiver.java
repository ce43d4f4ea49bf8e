/*
 * Handles user logout broadcasts. EXIT_OFFLINE and FORCE_OFFLINE show a dialog whose confirm
 * button only closes all tracked activities, while STAFF_SERVER closes them at once and opens
 * LoginActivity without asking. No staff id or cache is changed here.
 */
package cn.raldaro.foodpad.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.lib.base.ActivityCollector;
import cn.raldaro.lib.view.AlertDialogView;

/**
 * 用户退出登录广播监听
 */
public class UserForceOffLineReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (BroadcastUtil.EXIT_OFFLINE.equals(intent.getAction())) {

            exitLogin(context, "你确认要退出当前系统吗？", "确定", "取消");


        } else if (BroadcastUtil.FORCE_OFFLINE.equals(intent.getAction())) {

            exitLogin(context, "你尚未登录，请登录后再进行相关的操作", "确定", "");


        } else if (BroadcastUtil.STAFF_SERVER.equals(intent.getAction())) {

            staffServerLogin(context);


        }
    }

    /**
     * Unlike ForceOffLineReceiver's version, confirming neither resets the staff id nor starts
     * LoginActivity.
     */
    private void exitLogin(Context context, String s, String positiveText, String negativeText) {

        AlertDialogView.showAlert(context, s, 0, positiveText, negativeText, false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                ActivityCollector.finishAll();
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * Runs immediately on receipt, with no confirmation dialog.
     */
    private void staffServerLogin(Context context) {
        ActivityCollector.finishAll();
        context.startActivity(new Intent(context, LoginActivity.class));


    }


}
