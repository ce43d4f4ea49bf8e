/*
 * Shows a non-cancelable dialog where the user edits a dish quantity with an in-layout
 * KeyboardView instead of the system keyboard. newInstance puts the starting text in the fragment
 * arguments, and onCreate reads it back. onCreateView then inflates the layout, binds the views,
 * attaches the listeners and pre-fills the field. Key presses edit the focused field at its
 * cursor. The confirm button checks that the text is a number, passes the raw string to the
 * registered OnModifyNumberCompleted and dismisses. onStart centers and sizes the window each time
 * the dialog starts.
 */
package cn.raldaro.foodpad.activity.dinner;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

public class DishModifyNumberDialog extends DialogFragment implements View.OnClickListener {
    private Button btn_close;
    private EditText et_cart_number;
    /**
     * Starting text taken from the arguments. It stays null when there is no arguments bundle, and
     * String.valueOf then shows the text "null" in the field.
     */
    private String oldNumber;
    /**
     * Reassigned on every keyboard event to the focused field or to null. et_cart_number is the
     * only field it can hold.
     */
    private EditText editText;
    private KeyboardView key_board;
    private Button btn_enter_cart_number;
    /**
     * Receives the validated text exactly as typed. It is set by the caller after newInstance and
     * is not kept in the arguments.
     */
    private OnModifyNumberCompleted mModifyNumberCompleted;

    public interface OnModifyNumberCompleted{
        void onModifyNumberComplete(String strNewNumber);
    }

    public void setOnModifyNumberCompleted(OnModifyNumberCompleted mModifyNumberCompleted) {
        this.mModifyNumberCompleted = mModifyNumberCompleted;
    }

    /**
     * Storing the value in the arguments bundle lets the framework hand it back when it recreates
     * the fragment, which a constructor parameter would not.
     */
    public static DishModifyNumberDialog newInstance(String oldNumber) {
           DishModifyNumberDialog dishModifyNumberDialog = new DishModifyNumberDialog();
           Bundle arguments = new Bundle();
           arguments.putString("oldNumber", oldNumber);
           dishModifyNumberDialog.setArguments(arguments);
           return  dishModifyNumberDialog;
    }

       /**
        * Reads the starting number here so that it is already set when onCreateView pre-fills the
        * field.
        */
       @Override
       public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           Bundle arguments = getArguments();
           if(arguments != null){
               this.oldNumber = arguments.getString("oldNumber");
           }
       }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
           View view = inflater.inflate(R.layout.dish_modify_number_dialog, container, false);
           // initSukView must run before initSukEvent, because the listeners are attached to the
           // views it looks up.
           initSukView(view);
           initSukEvent();

           this.et_cart_number.setText( String.valueOf(oldNumber));
           // This uses getDialog(), so it depends on the dialog already existing while the content
           // view is being built.
           hideSystemSoftKeyboard(this.et_cart_number);
           return view;
    }



    private void initSukView(View view) {
        this.btn_close = view.findViewById(R.id.btn_close);
        this.et_cart_number = view.findViewById(R.id.et_cart_number);
        this.btn_enter_cart_number = view.findViewById(R.id.btn_enter_cart_number);
        this.key_board = view.findViewById(R.id.key_board);
    }

    private void initSukEvent() {
          this.btn_close.setOnClickListener(this);
          this.btn_enter_cart_number.setOnClickListener(this);

          this.key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {

              // Runs for each digit key. Text is added only when et_cart_number has focus;
              // otherwise the press is ignored.
              @Override
              public void onKeyClick(String strNumber, int position) {
                  // 判断那个EditText被获取到焦点
                  if(et_cart_number.hasFocus()){
                      editText = et_cart_number;
                  }else{
                      editText = null;
                  }

                  if(editText != null) {
                      //获取光标开始位置
                      int start = editText.getSelectionStart();
                      // With the cursor at the end, the text is trimmed, the key is appended and
                      // the cursor moves to the end: "12" with cursor 2 and key "5" gives "125"
                      // with cursor 3. Otherwise the key is inserted at the cursor, so cursor 1 in
                      // "12" gives "152".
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

              // Backspace for the on-screen keyboard. It removes the character just before the
              // cursor in the focused field.
              @Override
              public void onDeleteClick(int position) {
                  // 判断那个EditText被获取到焦点
                  if(et_cart_number.hasFocus()){
                      editText = et_cart_number;
                  }else{
                      editText = null;
                  }

                  if(editText != null) {
                      // 获取EditText的当前光标位置
                      int start = editText.getSelectionStart();
                      // At position 0 there is nothing before the cursor, and delete(-1, 0) would
                      // fall outside the text.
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
           // Ids other than the two buttons fall through the switch and do nothing.
           switch (v.getId()){
               case R.id.btn_close:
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
        // Back presses and outside touches cannot close the dialog, so only the close and confirm
        // buttons dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        SystemUIUtils.setStickFullScreen(window.getDecorView());

        //设置 window 背景
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(0));

        // Applies a 300 dp width converted to pixels, centered, with the height following the
        // content. Nothing changes on screen until setAttributes is called.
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
        // Hides the system keyboard through the soft-input mode and, by reflection, turns off
        // showing it on focus. If the reflective lookup or call throws, the stack trace is printed
        // and only the soft-input mode is left to keep the system keyboard away.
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
     * The listener is skipped when it is not set, e.g. after the dialog was recreated.
     */
    private void saveCartNumberCompleted() {
        String newCartNumber = this.et_cart_number.getText().toString();
        // Empty text only shows an error and keeps the dialog open. The number check is the same
        // one used for any non-empty input.
        if(TextUtils.isEmpty(newCartNumber)){
            this.et_cart_number.setError("请输入数量");
        }else{
            if(TextUtil.isDoubleOrFloat(newCartNumber)){
                if(this.mModifyNumberCompleted != null){
                    // The listener receives the string unparsed, so "2.50" arrives as "2.50". The
                    // dialog is dismissed whether or not a listener is set.
                    this.mModifyNumberCompleted.onModifyNumberComplete(newCartNumber);
                }
                // 关闭dialog
                dismiss();
            }else{
                this.et_cart_number.setError("请输入正确的数量");
            }
        }
    }
}
