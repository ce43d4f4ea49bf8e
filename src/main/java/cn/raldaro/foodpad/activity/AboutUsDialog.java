/*
 * Shows an about box as a DialogFragment. onCreateView inflates the layout, writes the installed
 * version name into it and makes the link text open PrivacyActivity. onStart then reshapes the
 * dialog's window into a sticky-fullscreen, transparent, centred panel 500 dp wide whose height
 * follows its content.
 */
package cn.raldaro.foodpad.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.lib.utils.sys.PackageUtils;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.Objects;

/**
 * 关于我们弹窗
 */
public class AboutUsDialog extends DialogFragment {

    // 重写对话框尺寸属性：宽度固定，高度根据内容
    @Override
    public void onStart() {
        // Window styling happens in onStart, after the dialog and its window exist. getDialog()
        // and getActivity() are required non-null, so calling this on a detached fragment throws
        // instead of sizing nothing.
        super.onStart();

        //获取窗口
        Window window = Objects.requireNonNull(getDialog()).getWindow();


        //窗口粘性全屏显示
        SystemUIUtils.setStickFullScreen(window.getDecorView());

        //给窗口设置一个“透明”背景
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));


        //获取窗口参数对象
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();

        // 居中对齐
        params.gravity = Gravity.CENTER;

        //设置宽度
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500);

        // 高度根据内容
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //最后，将属性设置给窗口
        window.setAttributes((WindowManager.LayoutParams) params);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //加载弹窗布局
        View rootView = inflater.inflate(R.layout.about_us_dialog, container, false);


        TextView tvSysVer = rootView.findViewById(R.id.tv_sys_ver);

        // The label text is fixed, and only the version name from PackageUtils is appended to it.
        tvSysVer.setText("版本号：" + PackageUtils.getVersionName(getContext()));

        TextView tvMoreHref = rootView.findViewById(R.id.tv_more_href);

        tvMoreHref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the privacy screen does not dismiss this dialog, so it is still there
                // when the user comes back.
                startPrivacyActivity();
            }
        });

        return rootView;
    }

    private void startPrivacyActivity() {
        Intent intent = new Intent(getActivity(), PrivacyActivity.class);
        startActivity(intent);
    }

}
