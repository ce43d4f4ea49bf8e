/*
 * Stops the system soft keyboard from showing when the given field gains focus, so input comes
 * from a custom keyboard; a null field is ignored.
 */
package cn.raldaro.lib.view.keyboard;

import android.widget.EditText;

/**
 * 键盘管理
 */
public class KeyboardManager {

    /**
     * 输入框获得焦点时不弹出系统软键盘，只用自定义的 KeyboardView 输入
     */
    public static void hideSystemSoftKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setShowSoftInputOnFocus(false);
    }
}
