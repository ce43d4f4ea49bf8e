/*
 * Modal dialog asking the user to accept the privacy terms. Its cancel and enter buttons call a
 * caller-supplied listener, and a link opens PrivacyActivity. Touching outside or pressing back
 * does not close it, and no code here dismisses it, so closing it is left to the listener. Each
 * onStart makes the window sticky full-screen, transparent, centered and a fixed width in dp.
 */
package cn.raldaro.foodpad.activity;

import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.Objects;

/**
 * 描述： 授权弹窗
 */
public class PrivacyAgreementDialog extends DialogFragment {

    /**
     * Set before the dialog is shown; null after the system recreates the dialog.
     */
    private OnPrivacyAgreementCompleted mOnPrivacyAgreementCompleted;

    /**
     * onCancelComplete fires from the cancel button and onAgainComplete from the enter button.
     */
    public interface OnPrivacyAgreementCompleted {
        void onCancelComplete();
        void onAgainComplete();
    }

    /**
     * Must be set before the dialog is shown; if it is not set, button taps do nothing.
     */
    public void setOnPrivacyAgreementCompleted(OnPrivacyAgreementCompleted onPrivacyAgreementCompleted) {
        mOnPrivacyAgreementCompleted = onPrivacyAgreementCompleted;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.privacy_agreement_dialog, container, false);
        TextView tvMoreHref = dialog.findViewById(R.id.tv_more_href);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnEnter = dialog.findViewById(R.id.btn_enter);
        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPrivacyAgreementCompleted != null) {
                    mOnPrivacyAgreementCompleted.onCancelComplete();
                }
            }
        });
        // 再次确认
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPrivacyAgreementCompleted != null) {
                    mOnPrivacyAgreementCompleted.onAgainComplete();
                }
            }
        });
        // 点击《隐私政策说明》进行跳转
        tvMoreHref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PrivacyActivity opens on top, and the dialog remains when the user comes back.
                startPrivacyActivity();
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist by onStart; requireNonNull throws if no dialog was
        // created, as when the fragment is not shown as a dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);// 点击Dialog外部不消失
        getDialog().setCancelable(false);// false 用户若点击后退键或其他键使dialog不消失，默认则为true
        // This runs on every onStart, so the full-screen state is applied again each time the
        // dialog returns to the foreground.
        SystemUIUtils.setStickFullScreen(window.getDecorView());

        // 去掉底部白色阴影
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //获取dialog布局参数
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        //设置dialog的gravity
        params.gravity = Gravity.CENTER;
        // 布局大小
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 600F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The edited params only take effect once they are written back with setAttributes.
        window.setAttributes(params);
    }

    /**
     * 描述： 启动隐私政策
     */
    private void startPrivacyActivity() {
        // Uses the host activity as context, which is present while the link is clickable.
        Intent intent = new Intent(getActivity(), PrivacyActivity.class);
        startActivity(intent);
    }
}
