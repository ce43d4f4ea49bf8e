/*
 * Lets the cashier enter a percentage discount, typed on an on-screen KeyboardView into
 * et_discount. newInstance puts the per-dish eligible amount and the full order amount into the
 * arguments, and onCreate reads them back. onCreateView binds the views, wires the listeners,
 * picks the base amount for the current discountType and suppresses the system keyboard. Each text
 * change checks the entry and shows the rounded amount off, and enables confirm only when the
 * result is valid; the radio group switches the base and clears the entry. Confirm checks the text
 * again, passes the whole-number percentage and the type to the registered listener, then
 * dismisses.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.Objects;

public class OrderCashierDiscountDialog extends DialogFragment implements View.OnClickListener {

  /**
   * Receives the confirmed discount; it may stay null, in which case confirm only dismisses.
   */
  private OnDiscountCompleted mDiscountCompleted;

  private TextView tv_allow_discount_price;
  private EditText et_discount;
  private TextView tv_pay_discount_price;

  private RadioGroup mRadioGroup;
  private Button iv_btn_close;
  private Button btn_enter_discount;
  private KeyboardView key_board;
  /**
   * Target of the latest keypad press: et_discount when it holds focus, otherwise null so the
   * press is ignored.
   */
  private EditText editText;

  /**
   * Last computed amount off, rounded to two decimals; it is only displayed, and the callback
   * receives the percentage instead.
   */
  private double discountPrice;

  private double orderPrice;
  private double allowDiscountPrice;
  /**
   * Base the percentage is applied to, copied from allowDiscountPrice or orderPrice by
   * initDiscountData according to discountType.
   */
  private double totalAllowDiscountPrice;
  /**
   * 默认按菜品折扣
   */
  private int discountType = 0;

  public OrderCashierDiscountDialog(){

  }

  public void setOnDiscountCompleted(OnDiscountCompleted mDiscountCompleted) {
    this.mDiscountCompleted = mDiscountCompleted;
  }

  /**
   * allowDiscountPrice is the amount eligible under per-dish discount and allPriceNoDiscount the
   * whole order amount; both go into the arguments, which is how onCreate gets them back.
   */
  public static OrderCashierDiscountDialog newInstance(double allowDiscountPrice, double allPriceNoDiscount) {

    OrderCashierDiscountDialog discountDialog = new OrderCashierDiscountDialog();

    Bundle args = new Bundle();
    args.putDouble("allowDiscountPrice", allowDiscountPrice);
    args.putDouble("orderPrice", allPriceNoDiscount);
    discountDialog.setArguments(args);

    return discountDialog;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle bundle = getArguments();

    if(bundle != null){
      // Missing keys fall back to 0, which makes every discount compute to 0 and be refused by the
      // text watcher.
      allowDiscountPrice = bundle.getDouble("allowDiscountPrice", 0);
      orderPrice = bundle.getDouble("orderPrice", 0);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.order_cashier_discount_dialog, container, false);

    initDiscountView(rootView);

    initDiscountEvent();

    initDiscountData();

    // The system keyboard is suppressed because input comes from key_board.
    hideSystemSoftKeyboard(et_discount);

    return rootView;
  }

  private void initDiscountView(View rootView) {

    tv_allow_discount_price = rootView.findViewById(R.id.tv_allow_discount_price);
    et_discount = rootView.findViewById(R.id.et_discount);
    tv_pay_discount_price = rootView.findViewById(R.id.tv_pay_discount_price);

    iv_btn_close = rootView.findViewById(R.id.iv_btn_close);
    btn_enter_discount = rootView.findViewById(R.id.btn_enter_discount);

    mRadioGroup = rootView.findViewById(R.id.discount_radio_group);
    key_board = rootView.findViewById(R.id.key_board);
  }

  private void initDiscountEvent() {

    mRadioGroup.setOnCheckedChangeListener(new CheckListener());
    iv_btn_close.setOnClickListener(this);
    btn_enter_discount.setOnClickListener(this);

    et_discount.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence discount, int start, int before, int count) {

        // Also reached when the radio listener clears the field, so switching type leaves confirm
        // disabled until a new percentage is typed.
        if(TextUtils.isEmpty(discount)){

          showAlertMsg("请输入折扣");

        } else {

          double discountDouble;
          try {
            discountDouble = Double.valueOf(discount.toString());
          } catch (NumberFormatException e) {
            showAlertMsg("折扣必须是0到100的数字");
            return;
          }

          // The input is the percentage still paid, accepted only as a whole number strictly between 0
          // and 100.
          // Example: base 200, input 85 gives 200 * 15 / 100 = 30.00 off.
          if(discountDouble > 0 && discountDouble < 100 && discountDouble % 1 == 0){

            double allDiscountPrice = totalAllowDiscountPrice * (100 - discountDouble) / 100;

            // Rounds half up to cents: base 123.45 with input 85 gives 18.5175, then 1851.75
            // rounds to 1852, shown as 18.52.
            discountPrice = Math.round( allDiscountPrice * 100 ) / 100.0;

            // A base of 0, or a percentage that leaves less than half a cent off, yields 0 here
            // and is refused.
            if(discountPrice > 0){
              tv_pay_discount_price.setText(String.valueOf(discountPrice));
              btn_enter_discount.setEnabled(true);

            } else {

              showAlertMsg("折扣优惠金额必须大于0，请重新输入折扣");
            }

          } else {

            showAlertMsg("折扣必须是0到100的数字");
          }

        }

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
      @Override
      public void onKeyClick(String value, int maxLength) {

        // The keypad writes only into a focused et_discount; presses while it lacks focus are
        // dropped.
        if(et_discount.hasFocus()) {
          editText = et_discount;
        } else {
          editText =  null;
        }

        if (editText != null) {

          int index = editText.getSelectionStart();
          int len = editText.getText().length();
          // With the cursor inside the text the digit is inserted in place. At the end the text is
          // trimmed, extended and rewritten, and the cursor is moved back to the end because
          // setText resets it.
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

        if(et_discount.hasFocus()) {
          editText = et_discount;
        } else {
          editText =  null;
        }

        if (editText != null) {

          int index = editText.getSelectionStart();
          // Deletes the character before the cursor; at position 0 nothing happens.
          if(index > 0){
            editText.getText().delete(index - 1, index);
          }
        }
      }
    });

  }

  /**
   * Shared failure path: flags the field, clears the shown amount and disables confirm.
   */
  private void showAlertMsg(String msg){

    et_discount.setError(msg);
    tv_pay_discount_price.setText("");
    btn_enter_discount.setEnabled(false);
  }

  private void initDiscountData() {

    switch (discountType){
      case 0:  //按菜品折扣
        totalAllowDiscountPrice = allowDiscountPrice;
        break;

      case 1: //按整单折扣
        totalAllowDiscountPrice = orderPrice;
        break;
      // Any other type keeps the previous base.
      default:
        break;
    }

    tv_allow_discount_price.setText(String.valueOf(totalAllowDiscountPrice));
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()){

      case R.id.btn_enter_discount:
        saveDiscountCompleted();

        break;

      case R.id.iv_btn_close:
        dismiss();
        break;
    }

  }

  @Override
  public void onStart() {

    super.onStart();

    // Blocks outside touches and back from closing the dialog, makes it full screen, clears the
    // frame background, and sizes it 650 dp wide and centered, with height fitting the content.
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
   * Maps the radio selection to discountType: discount_dish gives 0, discount_order gives 1.
   */
  class CheckListener implements RadioGroup.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
      switch (checkedId) {
        case R.id.discount_dish:
          discountType = 0;
          break;
        case R.id.discount_order:
          discountType = 1;
          break;
        default:
          break;
      }

      // 切换折扣类型时恢复数据

      et_discount.setText("");
      tv_pay_discount_price.setText("");
      // Focus returns to et_discount so the keypad, which only writes to a focused field, keeps
      // working after the radio tap.
      et_discount.requestFocus();

      initDiscountData();
    }
  }

  /**
   * Hides the system keyboard for the dialog window and, by reflection, calls
   * setShowSoftInputOnFocus(false) on the field so focusing it opens no IME; any reflection
   * failure is printed and ignored.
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
   * Reads the field again instead of relying on the watcher's last result.
   */
  private void saveDiscountCompleted() {

    String discountStr = et_discount.getText().toString();

    if(TextUtils.isEmpty(discountStr)) {
      et_discount.setError("请输入折扣");

    } else if(!TextUtil.isDoubleOrFloat(discountStr)){

      et_discount.setError("请输入0到100之间的数字");
    } else {

      // The cast truncates, so 85.9 becomes 85.
      int discountInt = (int) Double.parseDouble(discountStr);

      // The range here is 0 to 100 inclusive; the callback receives this integer and the current
      // discountType.
      if(discountInt >= 0 && discountInt <= 100){

        if (mDiscountCompleted != null) {
          mDiscountCompleted.onDiscountComplete(discountInt, discountType);
        }
        // dismiss runs whether or not a listener is registered.
        this.dismiss();

      } else {

        et_discount.setError("请输入0到100之间的数字");
      }
    }
  }

  public interface OnDiscountCompleted {
    void onDiscountComplete(int discount, int discountType);
  }

}
