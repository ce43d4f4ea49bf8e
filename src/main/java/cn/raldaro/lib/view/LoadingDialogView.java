/*
 * A dialog with a spinner and a loading text, built in code, which neither the back key nor an
 * outside touch can close, so the caller must dismiss it.
 */
package cn.raldaro.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中提示框，不可取消，由调用方 dismiss
 */
public class LoadingDialogView extends Dialog {

    public LoadingDialogView(Context context) {
        super(context);
        // Must come before setContentView, which installs the window decor; requesting a feature
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24 dp of padding, truncated to whole pixels: density 2.75 gives 66 px.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);

        setContentView(layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the white layout visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
