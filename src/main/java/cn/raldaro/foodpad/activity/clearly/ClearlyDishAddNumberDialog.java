/*
 * Collects a whole-number quantity through an in-dialog KeyboardView instead of the system soft
 * keyboard. newInstance stores a position and a previous number in the arguments, and onCreate
 * reads them back. onCreateView inflates the layout, wires the keys and buttons, and pre-fills the
 * field. onStart sizes the window and makes it non-cancellable. On confirm,
 * saveClearlyNumberCompleted checks the text; if it passes, it hands the number and the unchanged
 * position to the registered listener, then dismisses.
 */
package cn.raldaro.foodpad.activity.clearly;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.Objects;

public class ClearlyDishAddNumberDialog extends DialogFragment implements View.OnClickListener {

    private Button btn_cancel;
    private EditText et_stock_number;
    private Button btn_stock_enter;
    private KeyboardView key_board;
    /**
     * Points at et_stock_number while that field has focus and is null otherwise; the key handlers
     * reset it on every key press.
     */
    private EditText editText;
    /**
     * Never changed here; it is handed back unchanged so the caller can tell which entry the
     * number belongs to.
     */
    private int intPos;
    /**
     * A negative value leaves the field empty; zero or more is shown as the starting text.
     */
    private int oldNumber;
    private OnAddClearlyNumberCompleted mAddClearlyNumberCompleted;

    /**
     * 挂载监听事件
     * @param mAddClearlyNumberCompleted
     */
    public void setOnAddCartNumberCompleted(OnAddClearlyNumberCompleted mAddClearlyNumberCompleted){
        this.mAddClearlyNumberCompleted = mAddClearlyNumberCompleted;
    }

    public interface OnAddClearlyNumberCompleted{

        /**
         * 沽清数量输入完成
         * @param number
         * @param intPos
         */
        void onAddClearlyNumberComplete(int number, int intPos);
    }

    /**
     * The values travel in the arguments bundle, so onCreate can read them again when the fragment
     * is recreated.
     */
    public static ClearlyDishAddNumberDialog newInstance(int intPos, int oldNumber) {

        ClearlyDishAddNumberDialog clearlyDishAddNumberDialog = new ClearlyDishAddNumberDialog();

        Bundle bundle = new Bundle();

        bundle.putInt("intPos",intPos);

        bundle.putInt("oldNumber",oldNumber);

        clearlyDishAddNumberDialog.setArguments(bundle);

        return clearlyDishAddNumberDialog;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // With no arguments both fields stay 0, so the field opens showing "0".
        if(bundle != null){

            intPos = bundle.getInt("intPos");

            oldNumber = bundle.getInt("oldNumber");

        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.clearly_dish_add_number_dialog, container, false);

        initClearlyView(view);

        initClearlyEvent();

        // Example: oldNumber 12 fills in "12" and puts the cursor at index 2, so the next key
        // press appends.
        if(oldNumber >= 0){

            String number = String.valueOf(oldNumber);

            et_stock_number.setText(number);

            et_stock_number.requestFocus();

            et_stock_number.setSelection(number.length());

        }

        // Keeps the system keyboard away, so only the KeyboardView below the field edits it.
        hideSystemSoftKeyboard(et_stock_number);

        return view;

    }

    /**
     * 初始化视图
     * @param view
     */
    private void initClearlyView(View view) {

        btn_cancel = view.findViewById(R.id.btn_cancel);

        et_stock_number = view.findViewById(R.id.et_stock_number);

        btn_stock_enter = view.findViewById(R.id.btn_stock_enter);

        key_board = view.findViewById(R.id.key_board);

    }

    /**
     * 初始化点击事件
     */
    private void initClearlyEvent() {

        btn_cancel.setOnClickListener(this);

        btn_stock_enter.setOnClickListener(this);

        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {

            @Override
            public void onKeyClick(String code, int childPos) {

                // Key presses apply only while the number field has focus; otherwise editText
                // becomes null and the key is ignored.
                if(et_stock_number.hasFocus()){

                    editText = et_stock_number;

                }else{

                    editText = null;

                }

                if(editText != null){

                    //获取光标位置
                    int index = editText.getSelectionStart();

                    // With the cursor inside the text the key is inserted there; at the end the
                    // text is trimmed, the key appended and the cursor moved to the new end.
                    // Example: "12" with the cursor at 2 and key "5" gives "125" with the cursor
                    // at 3.
                    if(index != editText.getText().length()){

                        //编辑框输入内容并处理
                        editText.getText().insert(index, code);

                    }else{

                        editText.setText(editText.getText().toString().trim() + code);

                        editText.setSelection(editText.getText().length());

                    }

                }

            }

            @Override
            public void onDeleteClick(int childPos) {

                if(et_stock_number.hasFocus()){

                    editText = et_stock_number;

                }else{

                    editText = null;

                }

                if(editText != null){

                    //获取光标位置
                    int index = editText.getSelectionStart();

                    // Removes the one character before the cursor; at position 0 nothing happens.
                    if(index > 0){

                        //删除输入
                        editText.getText().delete(index - 1, index);

                    }

                }

            }

        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_cancel: // 取消操作

                dismiss();

                break;

            case R.id.btn_stock_enter: // 保存数据

                saveClearlyNumberCompleted();

                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // requireNonNull throws if the dialog is absent, so this runs only once the dialog exists.
        Window window = Objects.requireNonNull(getDialog()).getWindow();

        // Outside taps and Back cannot close the dialog; only the cancel and confirm buttons can.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        //设置固定全屏
        SystemUIUtils.setStickFullScreen(window.getDecorView());

        //给window对象设置背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //获取能操作弹框的属性
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(window).getAttributes();

        //设置窗口的位置
        layoutParams.gravity = Gravity.CENTER;

        //修改值
        layoutParams.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()),400);

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //更新操作
        window.setAttributes(layoutParams);

    }

    private void hideSystemSoftKeyboard(EditText et) {
        //隐藏软键盘
        this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            // Looked up by reflection and called with false, so the field can take focus and show
            // a cursor without raising the system keyboard; any failure is only printed and the
            // dialog still works.
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(et, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存事件完成
     */
    private void saveClearlyNumberCompleted() {

        String etNumberValue = et_stock_number.getText().toString();

        // Empty text shows "please enter a quantity" and keeps the dialog open. Text with any
        // non-digit, such as "-3" or "1.5", is refused by isDigitsOnly. A digit string too large
        // for an int, such as "99999999999", is caught as NumberFormatException. Each error keeps
        // the dialog open.
        if(!TextUtils.isEmpty(etNumberValue)){

            if(!TextUtils.isDigitsOnly(etNumberValue)){

                et_stock_number.setError("请输入正确的数量");

                return;

            }

            int numberValue;

            try {
                numberValue = Integer.valueOf(etNumberValue);
            } catch (NumberFormatException e) {
                et_stock_number.setError("请输入正确的数量");
                return;
            }

            if(numberValue < 0){

                et_stock_number.setError("沽清的数量必须大于或等于0");

                return;

            }

            // The listener, when set, gets the typed value and the position passed to newInstance.
            if(mAddClearlyNumberCompleted != null){
                mAddClearlyNumberCompleted.onAddClearlyNumberComplete(Integer.valueOf(etNumberValue),intPos);
            }

            // Reached only after a valid number has gone to the listener (if one is set); every
            // error path above returns first.
            dismiss();

        }else{

            et_stock_number.setError("请输入数量");

        }

    }
}
