/*
 * Shows a non-cancelable dialog for editing a dish's unit price with an in-layout KeyboardView.
 * newInstance stores the old price as a double in the arguments, and onCreate reads it back.
 * onCreateView binds the views, attaches a TextWatcher and the keyboard handlers, and then fills
 * in the old price. The watcher marks empty or non-numeric text with an error as the user types,
 * but it does not block confirming. The confirm button therefore checks the text again, parses it
 * and passes the double to OnModifyPriceCompleted before dismissing. The window is 500 dp wide.
 */
package cn.raldaro.foodpad.activity.dinner;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.Objects;

public class DishModifyPriceDialog extends DialogFragment implements View.OnClickListener {
    private Button btn_cancel;
    private EditText et_dish_price;
    /**
     * Holds the old price as a double. It is 0.0 when the key is missing and keeps the field
     * default when there are no arguments.
     */
    private double intOldPrice;
    private KeyboardView key_board;
    private EditText editText;
    private Button btn_enter_modify_price;
    /**
     * Receives the parsed price. It is set by the caller after newInstance and is not part of the
     * arguments.
     */
    private DishModifyPriceDialog.OnModifyPriceCompleted mOnModifyPriceCompleted;

    public interface OnModifyPriceCompleted {
        void onModifyPriceComplete(double doubleNewPrice);
    }

    public void setOnModifyPriceCompleted(DishModifyPriceDialog.OnModifyPriceCompleted onModifyPriceCompleted) {
        this.mOnModifyPriceCompleted = onModifyPriceCompleted;
    }

    /**
     * The price goes into the arguments bundle so that the framework can restore it with the
     * fragment.
     */
    public static DishModifyPriceDialog newInstance(double intOldPrice) {
        DishModifyPriceDialog dishModifyPriceDialog = new DishModifyPriceDialog();
           Bundle arguments = new Bundle();
           arguments.putDouble("intOldPrice", intOldPrice);
           dishModifyPriceDialog.setArguments(arguments);
           return  dishModifyPriceDialog;
    }

       @Override
       public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           Bundle arguments = getArguments();
           if(arguments != null){
               this.intOldPrice = arguments.getDouble("intOldPrice", 0.0);
           }
       }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
           View view = inflater.inflate(R.layout.dish_modify_price_dialog, container, false);
           initModifyPriceView(view);
           // The watcher is attached before the field is filled at the next step, so it also
           // checks the pre-filled value.
           initModifyPriceEvent();

           // String.valueOf(double) always shows a decimal part: a price of 12 appears as "12.0".
           this.et_dish_price.setText( String.valueOf(this.intOldPrice));
           hideSystemSoftKeyboard(this.et_dish_price);
           return view;
    }



  /**
   * Looks up the views that the event setup and the pre-fill both dereference.
   */
  private void initModifyPriceView(View view) {
           this.btn_cancel = view.findViewById(R.id.btn_cancel);
           this.et_dish_price = view.findViewById(R.id.et_dish_price);
           this.btn_enter_modify_price = view.findViewById(R.id.btn_enter_modify_price);
           this.key_board = view.findViewById(R.id.key_board);
  }

    private void initModifyPriceEvent() {
          this.btn_cancel.setOnClickListener(this);
          this.btn_enter_modify_price.setOnClickListener(this);

          // Only sets an error on the field. It never disables the confirm button, so
          // checkModifyPrice has to repeat both checks.
          this.et_dish_price.addTextChangedListener(new TextWatcher() {
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

              }

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {
                  // Empty text and non-numeric text, such as "1.2.3" if TextUtil rejects it, both
                  // get the same message.
                  if(TextUtils.isEmpty(s)){
                      DishModifyPriceDialog.this.et_dish_price.setError("请输入正确的单价");
                  }else{
                     if(!TextUtil.isDoubleOrFloat(s.toString())){
                         DishModifyPriceDialog.this.et_dish_price.setError("请输入正确的单价");
                     }
                  }
              }

              @Override
              public void afterTextChanged(Editable s) {

              }
          });

          // Edits the price field only while it has focus. Each edit also passes through the
          // TextWatcher above.
          this.key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
              @Override
              public void onKeyClick(String strNumber, int position) {
                  // 判断那个EditText被获取到焦点
                  if(et_dish_price.hasFocus()){
                      editText = DishModifyPriceDialog.this.et_dish_price;
                  }else{
                      editText = null;
                  }

                  if(editText != null) {
                      //获取光标开始位置
                      int start = editText.getSelectionStart();
                      // At the end of the text, the whole text is replaced with the trimmed text
                      // plus the key, and the cursor is moved to the end: "9.5" plus "0" gives
                      // "9.50". In the middle, the key is inserted at the cursor instead.
                      if (start == editText.getText().length()) {
                          editText.setText(editText.getText().toString().trim() + strNumber);
                          //设置光标移动到最后
                          editText.setSelection(editText.getText().length());
                      } else {
                          Editable editable = editText.getText();
                          editable.insert(start, strNumber);
                      }
                  }
              }

              // Backspace removes the single character before the cursor. It does nothing when the
              // cursor is at position 0.
              @Override
              public void onDeleteClick(int position) {
                  // 判断那个EditText被获取到焦点
                  if(DishModifyPriceDialog.this.et_dish_price.hasFocus()){
                      editText = DishModifyPriceDialog.this.et_dish_price;
                  }else{
                      editText = null;
                  }

                  if(editText != null) {
                      // 获取EditText的当前光标位置
                      int start = editText.getSelectionStart();
                      // Prevents delete(-1, 0) when the cursor is at the start of the text.
                      if (start > 0) {
                          // 删除一个字符
                          editText.getText().delete(start - 1, start);
                      }
                  }
              }
          });

    }

       @Override
       public void onClick(View v) {
                // The cancel button closes without calling the listener. The confirm button
                // validates first.
                switch (v.getId()){
                    case R.id.btn_cancel:
                         // 关闭对话框
                        dismiss();
                        break;
                    case R.id.btn_enter_modify_price:
                          this.checkModifyPrice();
                        break;
                }
       }

    /**
     * Runs the same checks as the TextWatcher and closes the dialog only when they pass.
     */
    private void checkModifyPrice() {
             String strPrice = this.et_dish_price.getText().toString();
             if(TextUtils.isEmpty(strPrice)){
                 this.et_dish_price.setError("请输入单价");
             }else{
                 //判断是否为数字（包含Double和Float）
                 if(!TextUtil.isDoubleOrFloat(strPrice)){
                     this.et_dish_price.setError("请输入正确的单价");
                 }else{
                     // 回调新单价
                     if(mOnModifyPriceCompleted != null){
                         // The parsed Double is unboxed to the double the interface expects:
                         // "18.50" is passed as 18.5.
                         mOnModifyPriceCompleted.onModifyPriceComplete(Double.valueOf(strPrice));
                     }
                     // Dismisses after a valid price even when no listener is registered.
                     dismiss();
                 }
             }
    }

    /**
     * Runs every time the dialog starts, so the window settings are applied again after each
     * restart.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        // Touches outside the dialog and the back key are both ignored. The cancel button is the
        // only way to close it without saving.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        SystemUIUtils.setStickFullScreen(window.getDecorView());

        //设置 window 背景
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(0));

        // Centers the window, sets its width to 500 dp converted to pixels, and lets its height
        // follow the content.
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(window).getAttributes();
        //居中显示
        layoutParams.gravity = Gravity.CENTER;
        //设置宽度
        layoutParams.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500);

        //设置高度自适应
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

    }

    /**
     * 屏蔽系统的键盘事件
     */
    private void hideSystemSoftKeyboard(EditText editText) {
        // Hides the system keyboard through the soft-input mode and by calling
        // setShowSoftInputOnFocus(false) through reflection. Any failure is printed and ignored.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        try {
            Class<EditText> cls = EditText.class;
            Method method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
