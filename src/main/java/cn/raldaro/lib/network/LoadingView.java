/*
 * Wraps one lazily created ProgressDialog, so a caller can show and dismiss a loading indicator
 * repeatedly through the same object.
 */
package cn.raldaro.lib.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求等待框。只有 Context 是 Activity 时才显示对话框；
 * 用 Application Context 创建时（后台服务、广播）不显示，也不需要 Looper。
 */
public class LoadingView {
    private Context mContext;
    private ProgressDialog dialog;

    public LoadingView(Context context) {
        this.mContext = context;
    }

    /**
     * 显示等待框
     */
    public void show() {
        // A finishing Activity is skipped too, because showing a dialog on a window that is going
        // away can throw.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        // The dialog is built once and reused, so repeated show calls never stack several dialogs.
        if (dialog == null) {
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("加载中...");
            dialog.setCanceledOnTouchOutside(false);
        }
        // Keeps show idempotent while the dialog is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭等待框
     */
    public void dismiss() {
        // Does nothing if show never created the dialog or if the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
