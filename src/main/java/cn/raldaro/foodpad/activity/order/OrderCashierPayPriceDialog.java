/*
 * Asks the cashier for the amount actually paid, pre-filled with the amount due, and reports it to
 * a listener when confirmed. Input comes from an on-screen KeyboardView that writes into
 * et_pay_price at the cursor, while the system soft keyboard is suppressed. A TextWatcher
 * validates every change and enables the confirm button only for a number greater than 0 and not
 * above oldPrice. The watcher marks any other input with an error and disables the button. On
 * confirm, savePayPriceCompleted repeats the checks before calling the listener and dismissing.
 */
package cn.raldaro.foodpad.activity.order;

import android.graphics.Color;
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

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * 实付金额---对话框
 */
public class OrderCashierPayPriceDialog extends DialogFragment implements View.OnClickListener {

    private TextView tv_title_pay_type, et_old_pay_price;
    private EditText et_pay_price;
    private Button iv_btn_close,btn_enter_pay_price;

    private KeyboardView key_board;
    /**
     * Reassigned on every key press: it becomes et_pay_price while that field has focus and null
     * otherwise.
     */
    private EditText editText;

    private OnPayPriceCompleted mPayPriceCompleted;
    private double oldPrice;
    private String payTypeName;

    public void setOnPayPriceCompleted(OnPayPriceCompleted mPayPriceCompleted) {
        this.mPayPriceCompleted = mPayPriceCompleted;
    }

    public interface  OnPayPriceCompleted{
         void onPayPriceComplete(double realPayPrice) ;
    }

    /**
     * The due amount and type name go into the arguments so onCreate can restore them after
     * recreation.
     */
    public  static OrderCashierPayPriceDialog newInstance(double oldPrice,String payTypeName) {
        OrderCashierPayPriceDialog frag = new OrderCashierPayPriceDialog();
        Bundle args = new Bundle();
        args.putDouble("oldPrice", oldPrice);
        args.putString("payTypeName", payTypeName);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            oldPrice = bundle.getDouble("oldPrice", 0);
            payTypeName = bundle.getString("payTypeName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.order_cashier_pay_price_dialog, container,false);
        initPayPriceView(root);
        initPayPriceEvent();
        initPayPriceData();
        // Runs after the views are bound, since it needs et_pay_price and the dialog window.
        hideSystemSoftKeyboard(et_pay_price);
        return root;
    }

	private void initPayPriceView(View root){
		tv_title_pay_type = root.findViewById(R.id.tv_title_pay_type);
		et_old_pay_price= root.findViewById(R.id.et_old_pay_price);
		et_pay_price = root.findViewById(R.id.et_pay_price);
		iv_btn_close = root.findViewById(R.id.iv_btn_close);
		btn_enter_pay_price = root.findViewById(R.id.btn_enter_pay_price);
		key_board = root.findViewById(R.id.key_board);
	}

    private void initPayPriceEvent(){
        this.iv_btn_close.setOnClickListener(this);
		this.btn_enter_pay_price.setOnClickListener(this);
		// The watcher is registered before initPayPriceData, so the initial setText is validated
		// too. For oldPrice 25.0, "25.0" enables confirm. For oldPrice 0, the field shows an error
		// and confirm stays disabled.
		et_pay_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every rejecting branch goes through showAlertMsg, which disables confirm. Only
				// the valid branch re-enables it.
				if(TextUtils.isEmpty(s)){
					showAlertMsg("请输入实付金额");
				}else{
					double payPrice;
					try {
						// Text that cannot be parsed, such as ".", returns here before the range
						// checks.
						payPrice = Double.valueOf(s.toString()).doubleValue();
					} catch (NumberFormatException e) {
						showAlertMsg("请输入正确的实付金额");
						return;
					}
					if(payPrice > 0)
					{
						// With oldPrice 25, typing 30 shows the error, while 20 or exactly 25
						// enables confirm.
						if(payPrice > oldPrice){
							showAlertMsg("实付金额不能大于应付金额");
						}else{
							btn_enter_pay_price.setEnabled(true);
						}
					}else{
						showAlertMsg("实付金额必须大于0");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
			@Override
			public void onKeyClick(String keyValue, int mCurrentKeyCode) {

				// Key presses reach et_pay_price only while it holds focus. Otherwise they are
				// dropped.
				boolean flag = et_pay_price.hasFocus();
				if(flag){
					editText = et_pay_price;
				}else{
					editText = null;
				}

				if(editText != null){
					//得到当前光标的位置
					int selectionStart = editText.getSelectionStart();
					//判断光标的位置 与 文本的长度不相等 就代表不是在最后输入
					if(selectionStart != editText.getText().length()){
						//在光标当前的位置插入字符
						editText.getText().insert(selectionStart, keyValue);
					}else{
						// Appending rebuilds the whole text, trimmed first. For example, "12.5"
						// plus "0" becomes "12.50", and the watcher validates it again.
						editText.setText(editText.getText().toString().trim() + keyValue);
						//设置光标的位置 在文本的末尾
						editText.setSelection(editText.getText().length());
					}
				}
			}

			@Override
			public void onDeleteClick(int mCurrentKeyCode) {

				boolean flag = et_pay_price.hasFocus();
				if(flag){
					editText = et_pay_price;
				}else{
					editText = null;
				}

				if(editText != null){
					//得到当前光标所在的位置
					int selectionStart = editText.getSelectionStart();
					// At position 0 there is nothing before the cursor, so delete does nothing.
					if(selectionStart > 0){
						//向前面删除字符
						editText.getText().delete(selectionStart - 1, selectionStart);
					}
				}
			}
		});
    }

	private void initPayPriceData(){
		tv_title_pay_type.setText(payTypeName);
		et_old_pay_price.setText(oldPrice +" 元");
		// String.valueOf(25.0) gives "25.0", so the cursor is placed after those 4 characters,
		// ready for keyboard input at the end.
		et_pay_price.setText(String.valueOf(oldPrice));
        et_pay_price.setSelection(String.valueOf(oldPrice).length());
	}


	/**
	 * The error and the disabled button always change together, so an erroneous value cannot be
	 * confirmed through the button.
	 */
	private void showAlertMsg(String promptMsg){
		et_pay_price.setError(promptMsg);
		btn_enter_pay_price.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_enter_pay_price:
				savePayPriceCompleted();
				break;
			case R.id.iv_btn_close:
				dismiss();
				break;

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window =  Objects.requireNonNull(getDialog()).getWindow();
		getDialog().setCanceledOnTouchOutside(false);
		// The dialog is not cancelable, so only the close button or a successful confirm removes
		// it.
		getDialog().setCancelable(false);
		assert window != null;

		SystemUIUtils.setStickFullScreen(window.getDecorView());
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
		params.gravity = Gravity.CENTER;

		params.width= ScreenUtil.dip2px(Objects.requireNonNull(getActivity()),650);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	private void hideSystemSoftKeyboard(EditText view) {
		// Keeps the soft keyboard hidden at the window level. The reflective call below also stops
		// it appearing on focus, and any failure there is only printed.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Class<EditText> cls = EditText.class;
		Method setShowSoftInputOnFocus;
		try {
			// setShowSoftInputOnFocus is looked up by name on EditText, taking one boolean, and
			// invoked with false.
			setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
			setShowSoftInputOnFocus.setAccessible(true);
			setShowSoftInputOnFocus.invoke(view, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the same checks again at confirm time. Only an amount that passes all of them
	 * reaches the listener, when one is set.
	 */
	private void savePayPriceCompleted(){
		String price = et_pay_price.getText().toString();
		if(TextUtils.isEmpty(price)){
			et_pay_price.setError("请输入实付的金额");
			return ;
		}

		// The format check is left to TextUtil.isDoubleOrFloat, so the Double.valueOf below only
		// parses text that check accepts.
		if(!TextUtil.isDoubleOrFloat(price)){
			et_pay_price.setError("请输入正确的实付金额");
			return ;
		}

		double realPayPrice = Double.valueOf(price);
		if(realPayPrice <= 0){
			et_pay_price.setError("实收金额必须大于0");
			return ;
		}

		// An amount equal to oldPrice passes. Only a strictly larger amount is rejected.
		if(realPayPrice > this.oldPrice){
			et_pay_price.setError("实收金额不能大于应付金额");
			return ;
		}

		if (mPayPriceCompleted != null) {
			mPayPriceCompleted.onPayPriceComplete(realPayPrice);
		}
		dismiss();
	}

}
