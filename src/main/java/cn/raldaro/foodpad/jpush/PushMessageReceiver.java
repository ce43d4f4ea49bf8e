/*
 * Relays custom push messages to whichever screens are in front. onReceive drops anything that is
 * not a push custom message or that has no extras, then reads the title, message and extras
 * string. It checks each screen's static foreground flag and, for every flag that is set, sends a
 * local broadcast with that screen's own action. Several screens can get the same message when
 * several flags are set at once. Delivery goes through the in-process LocalBroadcastManager, so
 * only receivers registered with it see these intents.
 */
package cn.raldaro.foodpad.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.raldaro.foodpad.activity.again.AgainDishActivity;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.activity.dinner.DishActivity;
import cn.raldaro.foodpad.activity.order.OrderCashierActivity;
import cn.raldaro.foodpad.activity.order.OrderDetailActivity;
import cn.raldaro.foodpad.activity.pot.PotActivity;
import cn.raldaro.foodpad.user.UserAgainDishActivity;
import cn.raldaro.foodpad.user.UserDishActivity;
import cn.raldaro.foodpad.user.UserOrderCashierActivity;
import cn.raldaro.foodpad.user.UserOrderCashierAttendantActivity;
import cn.raldaro.foodpad.user.UserOrderDetailActivity;
import cn.raldaro.foodpad.user.UserOrderDetailAttendantActivity;

/**
 * 描述：推送消息接收器。推送服务送来的自定义消息（标题、内容、JSON 附加字段）
 * 转发给在前台的界面，各界面按自己的广播动作接收。
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only the custom-message action is relayed; any other action is dropped, and so is a null
        // bundle, which would fail the reads below.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || bundle == null) {
            return;
        }
        // Any of the three may be null when the push left it out; title and message are forwarded
        // as they are.
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // The checks are separate ifs, not else-if: each screen whose flag is set gets its own
        // broadcast, so two set flags produce two broadcasts of one message.
        if (DeskActivity.isForeground) {
            send(context, DeskActivity.DESK_MESSAGE_RECEIVED_ACTION, title, message, extras);
        }
        if (DishActivity.isDishForeground) {
            send(context, DishActivity.DISH_MESSAGE_RECEIVED_ACTION, title, message, extras);
        }
        if (PotActivity.isPotForeground) {
            send(context, PotActivity.POT_MESSAGE_RECEIVED_ACTION, title, message, extras);
        }
        if (AgainDishActivity.isAgainDishForeground) {
            send(context, AgainDishActivity.AGAIN_DISH_MESSAGE_RECEIVED_ACTION, title, message, extras);
        }
        if (OrderDetailActivity.isOrderDetailForeground) {
            send(context, OrderDetailActivity.ORDER_DETAIL_MESSAGE_RECEIVED_ACTION, title, message, extras);
        }
        if (OrderCashierActivity.isOrderCashierForeground) {
            send(context, OrderCashierActivity.CASHIER_MESSAGE_RECEIVED_ACTION, title, message, extras);
        }
        // From here on the flags belong to the customer-side screens; they are separate fields
        // from the staff screens' flags with similar names.
        if (UserDishActivity.isDishForeground) {
            send(context, UserDishActivity.USER_DISH_MESSAGE_RECEIVED_ACTION, title, message, extras);
        }
        if (UserAgainDishActivity.isAgainDishForeground) {
            send(context, UserAgainDishActivity.USER_AGAIN_DISH_MESSAGE_RECEIVED_ACTION, title, message, extras);
        }
        if (UserOrderDetailActivity.isOrderDetailForeground) {
            send(context, UserOrderDetailActivity.USER_ORDER_DETAIL_MESSAGE_RECEIVED_ACTION, title, message, extras);
        }
        if (UserOrderDetailAttendantActivity.isUserOrderDetailAttendantForeground) {
            send(context, UserOrderDetailAttendantActivity.ORDER_DETAIL_ATTENDANT_MESSAGE_RECEIVED_ACTION, title, message, extras);
        }
        if (UserOrderCashierActivity.isOrderCashierForeground) {
            send(context, UserOrderCashierActivity.USER_CASHIER_MESSAGE_RECEIVED_ACTION, title, message, extras);
        }
        if (UserOrderCashierAttendantActivity.isUserOrderCashierAttendantForeground) {
            send(context, UserOrderCashierAttendantActivity.USER_CASHIER_ATTENDANT_MESSAGE_RECEIVED_ACTION, title, message, extras);
        }
    }

    // 各界面的键名都是 title、message、extras
    private void send(Context context, String action, String title, String message, String extras) {
        Intent msgIntent = new Intent(action);
        msgIntent.putExtra("title", title);
        msgIntent.putExtra("message", message);
        // Blank extras are left out, so receivers find no extras key rather than an empty string;
        // title and message are always put, possibly as null.
        if (!ExampleUtil.isEmpty(extras)) {
            msgIntent.putExtra("extras", extras);
        }
        // getInstance keeps the context from its first call, so the context passed here only
        // matters the first time.
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
}
