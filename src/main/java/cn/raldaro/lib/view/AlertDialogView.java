/*
 * Builds and shows a titled alert with a message, an optional icon and one or two buttons, and
 * returns the shown dialog so the caller can dismiss it; showAlert only forwards to
 * showAlertDialog. Each button dismisses the dialog and then calls the matching listener method
 * when a listener is given.
 */
package cn.raldaro.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 通用提示框
 * 参数：内容、图标（0 为无图标）、确定按钮文字、取消按钮文字（为空时不显示取消按钮）、点击外部是否可关闭、按钮回调。
 * 两个按钮点击后都会关闭提示框。
 */
public class AlertDialogView {

    /**
     * 按钮点击回调
     */
    public interface AlertDialogBtnClickListener {
        void clickPositive();

        void clickNegative();
    }

    public static AlertDialog showAlertDialog(Context context, String message, int iconResId, String positiveText,
                                              String negativeText, boolean cancelable,
                                              final AlertDialogBtnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        // Resource id 0 means no icon.
        if (iconResId != 0) {
            builder.setIcon(iconResId);
        }
        // 确定按钮文字为空时显示“确定”，保证提示框总能关闭
        builder.setPositiveButton(TextUtils.isEmpty(positiveText) ? "确定" : positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.clickPositive();
                        }
                    }
                });
        // Without negative text no cancel button is added, so clickNegative can never fire.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.clickNegative();
                    }
                }
            });
        }
        // The flag governs both the back key and touches outside the dialog, and closing it that
        // way calls neither listener method. setCanceledOnTouchOutside is a Dialog method, so it
        // comes after create.
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * 与 showAlertDialog 相同
     */
    public static AlertDialog showAlert(Context context, String message, int iconResId, String positiveText,
                                        String negativeText, boolean cancelable,
                                        AlertDialogBtnClickListener listener) {
        return showAlertDialog(context, message, iconResId, positiveText, negativeText, cancelable, listener);
    }
}
