/*
 * Shows a confirmation dialog for unlocking a table's checkout, with a message passed in through
 * newInstance. The close button dismisses and reports onDeskComplete. The confirm button opens a
 * second alert warning that other devices will leave checkout; its positive choice reports
 * onContinueUnbindComplete and its negative choice reports onDeskComplete, both after dismissing.
 * Back and outside touches cannot cancel it, so the user closes it only through these buttons, and
 * the listener is optional.
 */
package cn.raldaro.foodpad.activity.order;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.Objects;

/**
 * 收银 - 餐桌解锁
 */
public class OrderCashierUnbindDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; a missing key leaves it null.
     */
    private String alertMsg;
    // 页面控件
    private Button iv_btn_close, btn_enter;
    private TextView tv_message;
    /**
     * Optional; when it is null, every button still dismisses but nothing is reported.
     */
    private OnUnbindCompleted mUnbindCompleted;

    public void setOnUnbindCompleted(OnUnbindCompleted unbindCompleted) {
        this.mUnbindCompleted = unbindCompleted;
    }

    /**
     * 创建一个新实例
     *
     * @return 返回实例对象
     */
    public static OrderCashierUnbindDialog newInstance(String alertMsg) {
        // Stores the message in the arguments Bundle so onCreate can read it again after
        // recreation.
        OrderCashierUnbindDialog fragment = new OrderCashierUnbindDialog();
        Bundle args = new Bundle();
        args.putString("alertMsg", alertMsg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传递过来的数据
        Bundle bundle = getArguments();
        if (null != bundle) {
            alertMsg = bundle.getString("alertMsg");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.order_cashier_unbind_dialog, container, false);
        // 初始化页面控件
        initOnLineView(rootView);
        // 事件绑定
        initOnLineEvent();
        // 数据请求与数据加载
        initOnLineData();

        return rootView;
    }

    /**
     * 初始化页面控件
     *
     */
    private void initOnLineView(View views) {
        tv_message = views.findViewById(R.id.tv_message);
        iv_btn_close = views.findViewById(R.id.iv_btn_close);
        btn_enter = views.findViewById(R.id.btn_enter);
    }

    /**
     * 事件绑定
     *
     */
    private void initOnLineEvent() {
        // 点击事件
        iv_btn_close.setOnClickListener(this);
        btn_enter.setOnClickListener(this);
    }

    /**
     * 数据请求与数据加载
     *
     */
    private void initOnLineData() {
        // Shows the message exactly as passed to newInstance.
        tv_message.setText(alertMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing dismisses the dialog and reports onDeskComplete, the same result as
            // cancelling the confirmation alert, when a listener is set.
            case R.id.iv_btn_close: // 关闭弹窗
                dismiss();
                if (mUnbindCompleted != null) {
                    mUnbindCompleted.onDeskComplete();
                }
                break;
            case R.id.btn_enter:
                showUnbindAlert();
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Same setup as the other cashier dialogs: not cancellable, transparent, centered, and
        // narrower at 400dp wide.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(window).getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 400);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * 确定解锁
     *
     */
    private void showUnbindAlert() {
        String message = "你确认要解锁结账，解锁后其他设备将退出结账界面";
        // Both alert choices dismiss this dialog before notifying the listener, so the host never
        // sees this dialog still showing when it reacts.
        AlertDialogView.showAlert(getContext(), message, R.drawable.ic_baseline_error_outline_24,
                "继续解锁", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        dismiss();
                        if (mUnbindCompleted != null) {
                            mUnbindCompleted.onContinueUnbindComplete();
                        }
                    }

                    @Override
                    public void clickNegative() {
                        // 关闭弹窗
                        dismiss();
                        if (mUnbindCompleted != null) {
                            mUnbindCompleted.onDeskComplete();
                        }
                    }
                });
    }

    /**
     * Two outcomes: onContinueUnbindComplete for a confirmed unlock, and onDeskComplete for
     * closing or cancelling.
     */
    public interface OnUnbindCompleted {
        void onContinueUnbindComplete();

        void onDeskComplete();
    }

}
