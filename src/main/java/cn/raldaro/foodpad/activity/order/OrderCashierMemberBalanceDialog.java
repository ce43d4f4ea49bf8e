/*
 * Collects the amount to charge to a member card, typed on an on-screen KeyboardView. newInstance
 * stores the amount still owed, the payment name, the card balance and the member's mobile number
 * as arguments, and onCreate reads them back. onCreateView fills the labels, prefills the entry
 * with the owed amount and suppresses the system keyboard. checkPrice runs on each text change and
 * enables confirm only when the amount is positive and within both the owed amount and the
 * balance. Confirm checks the same rules again and passes the amount to the listener before
 * dismissing.
 */
package cn.raldaro.foodpad.activity.order;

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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.Objects;

public class OrderCashierMemberBalanceDialog extends DialogFragment implements View.OnClickListener {

  /**
   * Receives the confirmed amount; when null, confirming just dismisses.
   */
  private OnMemberBalanceCompleted mMemberBalanceCompleted;

  private Button iv_btn_close;
  private Button btn_enter_pay_price;
  private KeyboardView key_board;

  private TextView tv_pay_title;
  private TextView tv_balance_price;
  private TextView tv_user_mobile;
  private TextView tv_old_pay_price;

  private EditText et_pay_receipt_price;

  /**
   * Amount still owed, which is one upper limit for the entry; balancePrice is the other.
   */
  private double noPayPrice;
  private double balancePrice;
  private String userMobile;

  private String payTitle;

  /**
   * Keypad target, set on each press to et_pay_receipt_price when it has focus, else null.
   */
  private EditText editText;

  public OrderCashierMemberBalanceDialog() {}


  public void setOnMemberBalanceCompleted(OnMemberBalanceCompleted mMemberBalanceCompleted) {
    this.mMemberBalanceCompleted = mMemberBalanceCompleted;
  }


  public static OrderCashierMemberBalanceDialog newInstance(double oldPrice, String payTypeName,
      double balance, String mobile) {

    OrderCashierMemberBalanceDialog balanceDialog = new OrderCashierMemberBalanceDialog();

    Bundle args = new Bundle();
    args.putDouble("oldPrice", oldPrice);
    args.putString("payTypeName", payTypeName);
    args.putDouble("balance", balance);
    args.putString("mobile", mobile);
    balanceDialog.setArguments(args);

    return balanceDialog;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle bundle = getArguments();

    if(bundle != null){
      // Missing numeric keys default to 0, so every positive entry then exceeds a limit and
      // confirm stays disabled.
      noPayPrice = bundle.getDouble("oldPrice", 0);
      balancePrice = bundle.getDouble("balance", 0);
      userMobile = bundle.getString("mobile");
      payTitle = bundle.getString("payTypeName");
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.order_cashier_member_balance_dialog, container, false);

    initModifyPayPriceView(rootView);

    initModifyPayPriceEvent();

    tv_pay_title.setText(payTitle);

    tv_balance_price.setText(String.valueOf(balancePrice));
    tv_user_mobile.setText(userMobile);

    tv_old_pay_price.setText(String.valueOf(noPayPrice));
    // The watcher is already attached, so this prefill runs checkPrice. Owed 80 with balance 50
    // starts with an error and confirm disabled; owed 30 with balance 50 starts enabled.
    et_pay_receipt_price.setText(String.valueOf(noPayPrice));
    // Focus is needed because the keypad writes only into the focused field.
    et_pay_receipt_price.requestFocus();

    hideSystemSoftKeyboard(et_pay_receipt_price);

    return rootView;
  }

  private void initModifyPayPriceView(View rootView) {

    tv_pay_title = rootView.findViewById(R.id.tv_pay_title);
    tv_balance_price = rootView.findViewById(R.id.tv_balance_price);
    tv_user_mobile = rootView.findViewById(R.id.tv_user_mobile);
    tv_old_pay_price = rootView.findViewById(R.id.tv_old_pay_price);

    et_pay_receipt_price = rootView.findViewById(R.id.et_pay_receipt_price);

    iv_btn_close = rootView.findViewById(R.id.iv_btn_close);
    btn_enter_pay_price = rootView.findViewById(R.id.btn_enter_pay_price);

    key_board = rootView.findViewById(R.id.key_board);
  }

  private void initModifyPayPriceEvent() {

    iv_btn_close.setOnClickListener(this);
    btn_enter_pay_price.setOnClickListener(this);

    et_pay_receipt_price.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence price, int start, int before, int count) {

        checkPrice(price.toString());
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
      @Override
      public void onKeyClick(String value, int maxLength) {

        if(et_pay_receipt_price.hasFocus()) {
          editText = et_pay_receipt_price;
        } else {
          editText =  null;
        }

        if (editText != null) {

          int index = editText.getSelectionStart();
          int len = editText.getText().length();
          // Mid-text presses insert in place. At the end the text is trimmed, extended and
          // rewritten, and the cursor is moved back to the end after setText.
          if(index != len){
            editText.getText().insert(index, value);
          }else{
            String s = editText.getText().toString().trim()+value;
            editText.setText(s);
            editText.setSelection(editText.getText().length());
          }
        }
      }

      @Override
      public void onDeleteClick(int maxLength) {

        if(et_pay_receipt_price.hasFocus()) {
          editText = et_pay_receipt_price;
        } else {
          editText =  null;
        }

        if (editText != null) {

          int index = editText.getSelectionStart();
          // Removes the character before the cursor; nothing happens at position 0.
          if(index > 0){
            editText.getText().delete(index - 1, index);
          }
        }
      }
    });

  }

  /**
   * Rules are checked in order, so the first failing one supplies the message. With owed 80 and
   * balance 50, 0 fails the positive check, 90 fails the owed limit, 60 fails the balance limit
   * and 50 passes.
   */
  private void checkPrice(String priceStr){
    if(TextUtils.isEmpty(priceStr)){

      showNewPriceAlertMsg("请输入实付金额");
      showEnabled();

    } else {

      double inputPrice;
      try {
        inputPrice = Double.valueOf(priceStr);
      } catch (NumberFormatException e) {
        showNewPriceAlertMsg("请输入正确的金额");
        showEnabled();
        return;
      }

      if(inputPrice <= 0){

        showNewPriceAlertMsg("实付金额必须大于0");
        showEnabled();

      } else if(inputPrice > noPayPrice){

        showNewPriceAlertMsg("实付金额不能大于应付金额");
        showEnabled();

      } else if(inputPrice > balancePrice){

        showNewPriceAlertMsg("实付金额不能大于会员卡剩余金额");
        showEnabled();

      } else {

        btn_enter_pay_price.setEnabled(true);
      }
    }
  }

  /**
   * Only flags the field; callers pair it with showEnabled to disable confirm.
   */
  private void showNewPriceAlertMsg(String msg){

    et_pay_receipt_price.setError(msg);
  }

  /**
   * Disables the confirm button; every failing branch of checkPrice calls it.
   */
  private void showEnabled(){

    btn_enter_pay_price.setEnabled(false);
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()){

      case R.id.btn_enter_pay_price:
        saveCashCompleted();

        break;

      case R.id.iv_btn_close:
        dismiss();
        break;
    }

  }

  @Override
  public void onStart() {

    super.onStart();

    // Blocks outside touches and back from closing the dialog, makes it full screen with a cleared
    // background, and centres it at 650 dp wide with height fitting the content.
    Window window = Objects.requireNonNull(getDialog()).getWindow();

    getDialog().setCanceledOnTouchOutside(false);
    getDialog().setCancelable(false);

    SystemUIUtils.setStickFullScreen(window.getDecorView());
    window.setBackgroundDrawable(new ColorDrawable(0));

    WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
    params.gravity = Gravity.CENTER;
    params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 650);
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;

    window.setAttributes(params);
  }

  /**
   * Hides the system keyboard for the window and, by reflection, turns off setShowSoftInputOnFocus
   * on the field so the KeyboardView is the only input; reflection errors are printed and ignored.
   */
  private void hideSystemSoftKeyboard(EditText inputMsgEt) {
    Objects.requireNonNull(getDialog()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    try {

      Class<EditText> cls = EditText.class;
      Method setShowSoftInputOnFocus;
      setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
      setShowSoftInputOnFocus.setAccessible(true);
      setShowSoftInputOnFocus.invoke(inputMsgEt, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Checks the text again on confirm, using TextUtil.isDoubleOrFloat before parsing, and applies
   * the same three limits as checkPrice; only a passing amount reaches the listener and closes the
   * dialog.
   */
  private void saveCashCompleted() {

    String priceStr = et_pay_receipt_price.getText().toString();

    if(TextUtils.isEmpty(priceStr)) {
      showNewPriceAlertMsg("请输入金额");

    } else if(!TextUtil.isDoubleOrFloat(priceStr)){

      showNewPriceAlertMsg("请输入正确的金额");
    } else {

      double inputPrice = Double.valueOf(priceStr);

      if(inputPrice <= 0){

        showNewPriceAlertMsg("实付金额必须大于0");

      } else if(inputPrice > noPayPrice){

        showNewPriceAlertMsg("实付金额不能大于应付金额");

      } else if(inputPrice > balancePrice){

        showNewPriceAlertMsg("实付金额不能大于会员卡剩余金额");

      } else {

        if (mMemberBalanceCompleted != null) {
          // The amount is passed as parsed, with no rounding.
          mMemberBalanceCompleted.onMemberBalanceComplete(inputPrice);
        }
        this.dismiss();
      }

    }
  }

  public interface OnMemberBalanceCompleted {
    void onMemberBalanceComplete(double inputPrice);
  }

}
