/*
 * Shows a centred 300dp dialog with a text field prefilled with the number passed to newInstance,
 * and on confirm checks the entered text and passes it to the OnModifyNumberCompleted listener.
 * The argument is read in onCreate, then placed in the field and focused in onCreateView.
 * saveCartNumberCompleted either marks the field with an error and keeps the dialog open, or
 * reports the text and dismisses.
 */
package cn.raldaro.foodpad.activity.deposit;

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
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.Objects;

public class DepositModifyNumberDialog extends DialogFragment implements View.OnClickListener{

    private Button btn_close;
    private EditText et_cart_number;
    private Button btn_enter_cart_number;

    /**
     * Null when the argument is missing; String.valueOf then puts the text "null" into the field.
     */
    private String oldNumber;


    /**
     * 初始化监听器
     */
    public interface OnModifyNumberCompleted{
        void onModifyNumberComplete(String number);
    }

    private OnModifyNumberCompleted mModifyNumberCompleted;

    public void setOnModifyNumberCompleted(OnModifyNumberCompleted modifyNumberCompleted){
        this.mModifyNumberCompleted = modifyNumberCompleted;
    }



    /**
     * Saves the number under the key "oldNumber", which onCreate reads back.
     */
    public static DepositModifyNumberDialog newInstance(String number){
        DepositModifyNumberDialog fragment = new DepositModifyNumberDialog();
        Bundle args = new Bundle();
        args.putString("oldNumber", number);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null){
            oldNumber = bundle.getString("oldNumber");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deposit_modify_number_dialog, container, false);
        initSukView(view);
        initSukEvent();
        // Prefills the field with the current value so the user edits it rather than retyping it,
        // and focuses it for immediate input.
        et_cart_number.setText(String.valueOf(oldNumber));
        et_cart_number.requestFocus();
        return view;
    }



    private void initSukView(View view){
        btn_close = view.findViewById(R.id.btn_close);
        et_cart_number = view.findViewById(R.id.et_cart_number);
        btn_enter_cart_number = view.findViewById(R.id.btn_enter_cart_number);
    }

    private void initSukEvent(){
        btn_close.setOnClickListener(this);
        btn_enter_cart_number.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id){
            // Close discards the edit without calling the listener.
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_enter_cart_number:
                saveCartNumberCompleted();
                break;
        }
    }

    /**
     * Configures the window on every start: it is not cancellable by back press or outside touch,
     * has a transparent background, and is 300dp converted to pixels wide with its height wrapping
     * the content.
     */
    @Override
    public void onStart() {
        super.onStart();

        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 300);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    /**
     * Checks in two steps: empty text gets one error message and text rejected by
     * TextUtil.isDoubleOrFloat gets another, and in both cases the dialog stays open; only text
     * passing both checks closes it.
     */
    private void saveCartNumberCompleted(){

        String number = et_cart_number.getText().toString();
        if (!TextUtils.isEmpty(number)){
            if (!TextUtil.isDoubleOrFloat(number)){
                et_cart_number.setError("请输入正确的数量");
            } else {
                // The caller, if one is set, receives the raw string, not a parsed number.
                if (mModifyNumberCompleted != null){
                    mModifyNumberCompleted.onModifyNumberComplete(number);
                }
                dismiss();
            }
        } else {
            et_cart_number.setError("请输入数量");
        }
    }
}
