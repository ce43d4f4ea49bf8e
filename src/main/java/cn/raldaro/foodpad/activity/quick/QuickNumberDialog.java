/*
 * Collects a quantity for one dish in a fixed-width dialog that can't be cancelled by touching
 * outside or pressing back. The number field is edited only through an in-layout KeyboardView and
 * plus/minus buttons. newInstance stores the name, unit and price text in the arguments; onCreate
 * reads them back, and onCreateView shows them and seeds the field with 1.0. The first key press
 * replaces the seed, and later presses insert at the cursor or append. The enter button validates
 * the text and passes its double value to OnModifyNumberCompleted before dismissing.
 */
package cn.raldaro.foodpad.activity.quick;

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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Quantity entry dialog driven by an on-screen KeyboardView; the system keyboard is kept hidden.
 * The result goes to OnModifyNumberCompleted when it is set; after recreation it is gone.
 */
public class QuickNumberDialog extends DialogFragment implements View.OnClickListener {
    private Button btn_close, btn_enter_cart_number;
    private TextView tv_dish_title, tv_dishes_price;
    private EditText tv_number;
    private ImageButton btn_add_circle, btn_remove_circle;
    private KeyboardView key_board;
    private String dishName, dishPrice, unitName;
    private double oldNumber;
    /**
     * Stays true until the first keypad digit arrives.
     */
    private boolean isFistInput; //是否是第一次输入
    private OnModifyNumberCompleted mModifyNumberCompleted;
    /**
     * Reset on every key event to tv_number when that field has focus, otherwise to null.
     */
    private EditText editText;

    public void setOnModifyNumberCompleted(OnModifyNumberCompleted mModifyNumberCompleted) {
        this.mModifyNumberCompleted = mModifyNumberCompleted;
    }

    /**
     * Arguments keep the three strings; the price is already formatted by the caller.
     */
    public static QuickNumberDialog newInstance(String dishName, String unitName, String price) {
        QuickNumberDialog f = new QuickNumberDialog();
        Bundle args = new Bundle();
        args.putString("dishName", dishName);
        args.putString("unitName", unitName);
        args.putString("price", price);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            this.unitName = bundle.getString("unitName");
            this.dishName = bundle.getString("dishName");
            this.dishPrice = bundle.getString("price");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quick_modify_number_dialog, container, false);
        initSukView(view);
        initSukEvent();
        //初始化页面
        oldNumber = 1;
        // Makes the first keypad press overwrite the seed, e.g. pressing 5 gives "5" rather than
        // "1.05".
        isFistInput = true;
        tv_dish_title.setText(dishName);
        String number = String.valueOf(oldNumber);
        String priceText = dishPrice + " 元/"  + unitName;
        TextUtil.showText(tv_dishes_price, priceText);
        tv_number.setText(number);
        // Focus is needed because both keypad handlers act only while tv_number has focus.
        tv_number.requestFocus();
        tv_number.setSelection(number.length());
        hideSystemSoftKeyboard(tv_number);
        return view;
    }

    private void initSukView(View view) {
        btn_close = view.findViewById(R.id.btn_close);
        tv_dish_title = view.findViewById(R.id.tv_dish_title);
        btn_enter_cart_number = view.findViewById(R.id.btn_enter_cart_number);
        key_board = view.findViewById(R.id.key_board);
        tv_dishes_price = view.findViewById(R.id.tv_dishes_price);
        tv_number = view.findViewById(R.id.tv_number);
        btn_add_circle = view.findViewById(R.id.btn_add_circle);
        btn_remove_circle = view.findViewById(R.id.btn_remove_circle);
    }

    private void initSukEvent() {
        btn_close.setOnClickListener(this);
        btn_enter_cart_number.setOnClickListener(this);
        btn_add_circle.setOnClickListener(this);
        btn_remove_circle.setOnClickListener(this);

        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onKeyClick(String number, int keyIndex) {
                if (tv_number.hasFocus()) {
                    editText = tv_number;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    if (isFistInput) {
                        isFistInput = false;
                        editText.setText(number);
                        editText.setSelection(editText.getText().length());
                    } else {
                        int startPos = editText.getSelectionStart();
                        int allPos = editText.getText().length();
                        // With the cursor inside the text the digit is inserted there, e.g. "12"
                        // with the cursor after 1 plus 3 gives "132". At the end, the digit is
                        // appended to the trimmed text and the cursor moves to the new end.
                        if (startPos != allPos) {
                            editText.getText().insert(startPos, number);
                        } else {
                            String oldTaste = editText.getText().toString().trim() + number;
                            editText.setText(oldTaste);
                            editText.setSelection(editText.getText().length());
                        }
                    }
                }
            }

            @Override
            public void onDeleteClick(int index) {
                if (tv_number.hasFocus()) {
                    editText = tv_number;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int startPos = editText.getSelectionStart();
                    // Removes the character before the cursor; at position 0 nothing happens, and
                    // deleting does not reset the first-input flag.
                    if (startPos > 0) {
                        editText.getText().delete(startPos - 1, startPos);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_add_circle:
                // Type 1 adds one and type 2 subtracts one in updateSelectNum.
                updateSelectNum(1);
                break;
            case R.id.btn_remove_circle:
                updateSelectNum(2);
                break;
            case R.id.btn_enter_cart_number:
                saveCartNumberCompleted();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Window settings are applied in onStart, once the dialog and its window exist. With
        // cancel disabled, only the close and enter buttons dismiss the dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        params.gravity = Gravity.CENTER;
        // The width of 400 dp is converted to pixels for this screen; the height wraps the
        // content.
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 400);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    //隐藏系统键盘
    private void hideSystemSoftKeyboard(EditText editText) {
        // Hides the system keyboard at window level and, through reflection, stops the field from
        // opening it on focus; if reflection fails, the trace is printed and the dialog keeps
        // working with the KeyboardView.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Class<EditText> cls = EditText.class;
        Method method;
        try {
            method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSelectNum(int type) {
        // Text that does not parse shows an error on the field and leaves the value unchanged.
        String phone = tv_number.getText().toString();
        double newNumber;
        try {
            newNumber = Double.valueOf(phone);
        } catch (NumberFormatException e) {
            tv_number.setError("请输入正确的数量");
            return;
        }

        // Example: "1.0" becomes "2.0" and the cursor moves to the end.
        if (type == 1) {
            newNumber = newNumber + 1;
            oldNumber = newNumber;
            String number = String.valueOf(newNumber);
            tv_number.setText(number);
            tv_number.setSelection(number.length());
        } else if (type == 2) {
            // Subtraction happens only while the current value is at least one.
            if (newNumber >= 1) {
                newNumber = newNumber - 1;
                oldNumber = newNumber;
                String number = String.valueOf(newNumber);
                tv_number.setText(number);
                tv_number.setSelection(number.length());
            } else {
                // Example: "0.5" gives this toast and stays as it is, while "1.0" would become
                // "0.0".
                ToastUtils.toast("选择菜品的数量不能小于0");
            }
        }
    }

    private void saveCartNumberCompleted() {
        String number = tv_number.getText().toString();
        // Empty text and non-numeric text show different errors. Valid text is sent to the
        // callback if one is set, and the dialog closes either way.
        if (!TextUtils.isEmpty(number)) {
            if (!TextUtil.isDoubleOrFloat(number)) {
                tv_number.setError("请输入正确的数量");
            } else {
                if (mModifyNumberCompleted != null) {
                    mModifyNumberCompleted.onModifyNumberComplete(Double.valueOf(number));
                }
                dismiss();
            }
        } else {
            tv_number.setError("请输入数量");
        }
    }

    /**
     * Receives the confirmed quantity as a double.
     */
    public interface OnModifyNumberCompleted {
        void onModifyNumberComplete(double number);
    }
}
