/*
 * Shows a non-cancelable dialog for choosing how many of an ordered dish to give free. The amount
 * must be greater than 0 and no greater than the ordered amount passed to newInstance. That amount
 * is stored in the arguments, restored in onCreate and shown as the starting text. A TextWatcher
 * checks each change: any failed rule goes through showAlertMsg, which shows the error and
 * disables confirm, and only a passing value enables confirm again. The KeyboardView edits the
 * field at its cursor. saveCartNumberCompleted checks everything once more before passing the
 * parsed double to OnSendNumberCompleted and dismissing.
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

public class DishSendNumberDialog extends DialogFragment implements View.OnClickListener {
    private Button btn_cancel;
    private EditText et_send_number;
    /**
     * The ordered amount. It is the upper limit for the gift and also the starting text, and it is
     * 0 when the key is missing.
     */
    private double oldNumber;
    /**
     * Holds the focused field for each keyboard event, or null when et_send_number does not have
     * focus.
     */
    private EditText editText;
    private KeyboardView key_board;
    private Button btn_enter_cart_number;
    /**
     * Receives the gift amount as a double. It is set by the caller after newInstance.
     */
    private OnSendNumberCompleted mSendNumberCompleted;

    public interface OnSendNumberCompleted {
        void onSendNumberComplete(double doubleNewNumber);
    }

    public void setOnSendNumberCompleted(OnSendNumberCompleted sendNumberCompleted) {
        this.mSendNumberCompleted = sendNumberCompleted;
    }

    /**
     * Keeping the ordered amount in the arguments bundle lets it survive recreation of the
     * fragment.
     */
    public static DishSendNumberDialog newInstance(double oldNumber) {
           DishSendNumberDialog dishSendNumberDialog = new DishSendNumberDialog();
           Bundle arguments = new Bundle();
           arguments.putDouble("oldNumber", oldNumber);
           dishSendNumberDialog.setArguments(arguments);
           return  dishSendNumberDialog;
    }

       @Override
       public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           Bundle arguments = getArguments();
           if(arguments != null){
               this.oldNumber = arguments.getDouble("oldNumber", 0);
           }
       }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
           View view = inflater.inflate(R.layout.dish_send_number_dialog, container, false);
           initSukView(view);
           // The watcher must be attached before setText below so that it judges the starting
           // value and sets the confirm button's state.
           initSukEvent();

           // With oldNumber 3.0 the text "3.0" passes every rule and confirm is enabled. With
           // oldNumber 0 the text "0.0" fails the "> 0" rule, so confirm is disabled and an error
           // is shown.
           this.et_send_number.setText( String.valueOf(this.oldNumber));
           // Both keyboard handlers act only while this field has focus. Focusing it here lets key
           // presses work without tapping the field first.
           this.et_send_number.requestFocus();
           hideSystemSoftKeyboard(this.et_send_number);
           return view;
    }



    private void initSukView(View view) {
        this.btn_cancel = view.findViewById(R.id.btn_cancel);
        this.et_send_number = view.findViewById(R.id.et_send_number);
        this.btn_enter_cart_number = view.findViewById(R.id.btn_enter_cart_number);
        this.key_board = view.findViewById(R.id.key_board);
    }

    private void initSukEvent() {
          this.btn_cancel.setOnClickListener(this);
          this.btn_enter_cart_number.setOnClickListener(this);




        //监听输入
        this.et_send_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)){
                    showAlertMsg("请输入数量");
                }else if(!TextUtil.isDoubleOrFloat(s.toString())){
                    showAlertMsg("请输入正确的数量");
                }else{
                     double cur_send_number =  Double.valueOf(s.toString()).doubleValue();
                     if(cur_send_number > 0 ) {
                         // 判断是否校验通过
                         if (cur_send_number > oldNumber) {
                             showAlertMsg("赠送的数量不能大于实际点的数量");
                         }else{
                             DishSendNumberDialog.this.btn_enter_cart_number.setEnabled(true);
                         }
                     }else{
                         showAlertMsg("赠送的数量必选大于 0");
                     }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


             // 添加键盘事件
          this.key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {

              // Appends at the end or inserts at the cursor. Each edit then re-runs the
              // TextWatcher above, which updates the confirm button.
              @Override
              public void onKeyClick(String strNumber, int position) {
                  // 判断那个EditText被获取到焦点
                  if(et_send_number.hasFocus()){
                      editText = et_send_number;
                  }else{
                      editText = null;
                  }

                  if(editText != null) {
                      //获取光标开始位置
                      int start = editText.getSelectionStart();
                      // Example at the end of the text: "1" with cursor 1 and key "0" becomes "10"
                      // with cursor 2. A cursor in the middle inserts the key there instead.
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

              // Removes the character before the cursor. The resulting text change re-runs the
              // validation, so deleting everything disables confirm.
              @Override
              public void onDeleteClick(int position) {
                  // 判断那个EditText被获取到焦点
                  if(et_send_number.hasFocus()){
                      editText = et_send_number;
                  }else{
                      editText = null;
                  }

                  if(editText != null) {
                      // 获取EditText的当前光标位置
                      int start = editText.getSelectionStart();
                      // Skips the delete at position 0, where start - 1 would be -1.
                      if (start > 0) {
                          // 删除一个字符
                          editText.getText().delete(start - 1, start);
                      }
                  }
              }
          });
    }

    /**
     * Shows the error and disables confirm together, so that an invalid value cannot be submitted
     * by tapping confirm.
     */
    private void showAlertMsg(String msg){
           this.et_send_number.setError(msg);
           this.btn_enter_cart_number.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
           // The cancel button closes without calling the listener. The confirm button runs the
           // full check again.
           switch (v.getId()){
               case R.id.btn_cancel:
                   // 关闭dialog
                   dismiss();
                   break;
               case R.id.btn_enter_cart_number:
                   saveCartNumberCompleted();
                   break;
           }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled by the back key or by outside touches. Only the two
        // buttons close it.
        getDialog().setCancelable(false);

        SystemUIUtils.setStickFullScreen(window.getDecorView());

        //设置 window 背景
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(0));

        // Centers the window at 300 dp wide, converted to pixels, with the height following the
        // content.
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(window).getAttributes();
        //居中显示
        layoutParams.gravity = Gravity.CENTER;
        //设置宽度
        layoutParams.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 300);

        //设置高度自适应
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

    }

    /**
     * 屏蔽系统的键盘事件
     */
    private void hideSystemSoftKeyboard(EditText editText) {
        // Keeps the system keyboard hidden by the soft-input mode and by turning off
        // setShowSoftInputOnFocus through reflection. Exceptions from the reflection are printed
        // and ignored.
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

    /**
     * Repeats the TextWatcher rules, so both places must be kept in step. The listener is skipped
     * when it is not set, e.g. after the dialog was recreated.
     */
    private void saveCartNumberCompleted() {
        String newCartNumber = this.et_send_number.getText().toString();
        if(TextUtils.isEmpty(newCartNumber)){
            this.et_send_number.setError("请输入数量");
        }else{
            if(TextUtil.isDoubleOrFloat(newCartNumber)){
                double cur_send_number =  Double.valueOf(newCartNumber).doubleValue();
                // 判断是否校验通过
               if(cur_send_number > 0 ){
                   // Returns with the dialog still open, so the user can correct the amount in
                   // place.
                   if(cur_send_number > oldNumber){
                       this.et_send_number.setError("赠送的数量不能大于实际点的数量");
                       return;
                   }
                   if(this.mSendNumberCompleted != null){
                       // Parses the text again and unboxes it, so "1.5" reaches the listener as
                       // 1.5. The dialog is dismissed after a valid amount even when no listener
                       // is set.
                       this.mSendNumberCompleted.onSendNumberComplete(Double.valueOf(newCartNumber));
                   }
                   // 关闭dialog
                   dismiss();
               }else{
                   // Zero and negative amounts both end here with the same message.
                   this.et_send_number.setError("赠送的数量必选大于 0");
               }
            }else{
                this.et_send_number.setError("请输入正确的数量");
            }
        }
    }
}
