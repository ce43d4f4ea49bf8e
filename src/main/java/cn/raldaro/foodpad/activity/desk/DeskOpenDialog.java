/*
 * A dialog that opens a desk for dining, or simply starts an order when the passed desk id is 0 or
 * less. The desk comes in through the arguments set by newInstance. When it has a positive id, its
 * server status is checked and the confirm button is enabled only for status 0. The people count
 * and mobile number are typed on an embedded KeyboardView while the system soft keyboard is
 * suppressed. In sale mode, a salesman can be picked through StaffSearchDialog. Confirm validates
 * the people count and sends the open request. On success, the returned order number goes to the
 * listener and the dialog dismisses. Every alert's OK button dismisses the dialog and reports an
 * empty order number instead.
 */
package cn.raldaro.foodpad.activity.desk;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.staff.StaffSearchDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.lib.model.ViewModel.desk.OpenDeskResult;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.AppUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DeskOpenDialog extends DialogFragment implements View.OnClickListener {

	private OnOpenDeskCompleted mOnOpenDeskCompleted;

	private TextView desk_open_title;
	private TextView tv_desk_name_open;
	private EditText et_desk_people_num_txt;
	private EditText et_desk_mobile_txt;
	private TextView btn_search_sale_man;
	private TextView tv_desk_salesman_txt;
	private Button btn_cancel;
	private Button btn_desk_open_enter;

	private LinearLayout desk_linear_Layout;
	private LinearLayout salesman_linear;
	private View desk_name_view_border;
	private View desk_salesman_view_border;

	private KeyboardView key_board;
	/**
	 * Holds whichever field had focus at the last key press, or null if neither did. It is
	 * reassigned on every key event.
	 */
	private EditText editText;

	private long storeId;
	private long staffId;
	/**
	 * Stays 0 unless a salesman is chosen, and that 0 is sent as salesmanId in the open request.
	 */
	private long salesManId;

	/**
	 * Replaced in onCreate by the argument desk. The default instance only covers the case of a
	 * missing arguments Bundle.
	 */
	private DeskInfo deskModel = new DeskInfo();

	private boolean isSaleMode;

	/**
	 * Sent with the open request as optRegistrationId, taken from the locally cached device id.
	 */
	private String optRegistrationId;

	public void setOnOpenDeskCompleted(OnOpenDeskCompleted onOpenDeskCompleted) {
		this.mOnOpenDeskCompleted = onOpenDeskCompleted;
	}

	/**
	 * The desk travels as a Serializable argument, so onCreate can read it back from getArguments.
	 */
	public static DeskOpenDialog newInstance(DeskInfo deskData){
		DeskOpenDialog deskOpenDialog = new DeskOpenDialog();
		Bundle bundle = new Bundle();

		bundle.putSerializable("deskData", deskData);
		deskOpenDialog.setArguments(bundle);

		return deskOpenDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if(bundle != null){
			deskModel = (DeskInfo) bundle.getSerializable("deskData");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.desk_open_dialog, container, false);

		storeId = BaseApplication.instance.getStoreId();

		ShopInfo shopModel = ShopLocalData.getShopInfo(storeId);
		// Sale mode decides whether the salesman row is shown at all.
		isSaleMode = CanteenConfigLocalData.getSaleMode(storeId);

		staffId = BaseApplication.instance.getStaffId();
		optRegistrationId =ShopDeviceLocalData.getDeviceId();

		initOpenDeskView(view);
		initOpenDeskEvent();

		initOpenDeskData(shopModel);
		// This runs after the views are bound, because the callback toggles the confirm button.
		loadDeskInfoData(deskModel.getDeskId());

		// Both fields are passed in, although each call also sets the same window-wide soft input
		// mode.
		hideSystemSoftKeyboard(et_desk_people_num_txt);
		hideSystemSoftKeyboard(et_desk_mobile_txt);

		return view;
	}

	private void initOpenDeskView(View openDeskView) {

		desk_open_title = openDeskView.findViewById(R.id.desk_open_title);
		tv_desk_name_open = openDeskView.findViewById(R.id.tv_desk_name_open);

		et_desk_people_num_txt = openDeskView.findViewById(R.id.et_desk_people_num_txt);
		et_desk_mobile_txt = openDeskView.findViewById(R.id.et_desk_mobile_txt);

		tv_desk_salesman_txt = openDeskView.findViewById(R.id.tv_desk_salesman_txt);
		salesman_linear = openDeskView.findViewById(R.id.salesman_linear);
		desk_linear_Layout = openDeskView.findViewById(R.id.desk_linear_Layout);

		btn_cancel = openDeskView.findViewById(R.id.btn_cancel);
		btn_desk_open_enter = openDeskView.findViewById(R.id.btn_desk_open_enter);
		desk_name_view_border = openDeskView.findViewById(R.id.desk_name_view_border);
		desk_salesman_view_border = openDeskView.findViewById(R.id.desk_salesman_view_border);

		btn_search_sale_man = openDeskView.findViewById(R.id.btn_search_sale_man);

		key_board = openDeskView.findViewById(R.id.key_board);
	}

	private void initOpenDeskEvent() {

		btn_desk_open_enter.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_search_sale_man.setOnClickListener(this);

		key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
			@Override
			public void onKeyClick(String value, int index) {

				// Keys go only to whichever of the two fields has focus. With neither focused, the
				// key press is dropped.
				if (et_desk_people_num_txt.hasFocus()) {
					editText = et_desk_people_num_txt;
				} else if (et_desk_mobile_txt.hasFocus()) {
					editText = et_desk_mobile_txt;
				} else {
					editText = null;
				}
				if (editText != null) {
					// 得到光标所在位置
					int pose = editText.getSelectionStart();

					// A cursor in the middle inserts at that point; for example, "15" with the
					// cursor at 1 and key "2" gives "125". At the end, the text is trimmed, the
					// key is appended, and the cursor moves to the new end, so "12" plus "3" gives
					// "123" with the cursor at 3.
					if (pose != editText.getText().length()) {
						editText.getText().insert(pose, value);
					} else {
						editText.setText(editText.getText().toString().trim() + value);
						editText.setSelection(editText.getText().length());
					}
				}
			}

			@Override
			public void onDeleteClick(int index) {

				if (et_desk_people_num_txt.hasFocus()) {
					editText = et_desk_people_num_txt;
				} else if (et_desk_mobile_txt.hasFocus()) {
					editText = et_desk_mobile_txt;
				} else {
					editText = null;
				}
				if (editText != null) {
					// 得到光标所在位置
					int pose = editText.getSelectionStart();
					// Deletes the single character just before the cursor. At position 0 nothing
					// happens; for example, "123" with the cursor at 2 becomes "13".
					if (pose > 0) {
						editText.getText().delete(pose - 1, pose);
					}
				}
			}
		});
	}

	private void loadDeskInfoData(long deskId) {

		// A non-positive id means there is no desk to check, so no request is made.
		if (deskId > 0) {
			Map<String, Long> params = new HashMap<>();
			params.put("storeId", storeId);
			params.put("deskId", deskId);

			DeskDataManager deskDataManager = new DeskDataManager(getContext());
			deskDataManager.deskFindDetail(params, new RetrofitDataCallback<DeskInfo>() {
				@Override
				public void onSuccess(DeskInfo resultData) {
					if(resultData == null){
						showAlertDish("桌台未找到");
					} else {
						// Any status other than 0 disables confirm and raises an alert. Because
						// that alert's OK button closes the dialog, a non-free desk cannot be
						// opened from here.
						if (resultData.getDeskStatus() != 0) {
							btn_desk_open_enter.setEnabled(false);

							showAlertDish("请选择空闲台进行开台");
						} else {
							btn_desk_open_enter.setEnabled(true);
						}
					}
				}

				@Override
				public void onFailure(String info) {
					if(!TextUtils.isEmpty(info)){
						showAlertDish(info);
					}
				}

				@Override
				public void onGrantAuthorization(String code) {
					if(!TextUtils.isEmpty(code)){
						showAlertDish(code);
					}
				}
			});
		}
	}

	private void initOpenDeskData(ShopInfo shopModel) {

		// When there is no real desk, the desk row and its divider are hidden and the title text
		// is replaced. Otherwise the row shows "type name", and focus goes to the people field so
		// keyboard input lands there first.
		if (deskModel.getDeskId() <= 0) {
			desk_linear_Layout.setVisibility(View.GONE);
			desk_name_view_border.setVisibility(View.GONE);
			desk_open_title.setText("开始点单");
		} else {
			desk_linear_Layout.setVisibility(View.VISIBLE);
			desk_name_view_border.setVisibility(View.VISIBLE);
			String deskFullName = deskModel.getDeskTypeName() + " " + deskModel.getDeskName();
			tv_desk_name_open.setText(deskFullName);

			et_desk_people_num_txt.requestFocus();

		}

		// Outside sale mode the salesman row is hidden, so salesManId stays 0.
		if (isSaleMode == false) {
			salesman_linear.setVisibility(View.GONE);
			desk_salesman_view_border.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_desk_open_enter) {
			// The keyboard is closed before validation and before opening the staff search, so it
			// is not left over the next UI.
			AppUtil.closeKeyboard(getContext());
			checkOpenDeskData();
		} else if (id == R.id.btn_cancel) {
			dismiss();
		} else if (id == R.id.btn_search_sale_man) {
			AppUtil.closeKeyboard(getContext());
			showSearchSaleMan();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// As with the bind dialog, outside touches and Back are disabled.
		Window window = Objects.requireNonNull(getDialog()).getWindow();
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);

		SystemUIUtils.setStickFullScreen(window.getDecorView());
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		WindowManager.LayoutParams mParams = Objects.requireNonNull(window).getAttributes();
		mParams.gravity = Gravity.CENTER;
		// The width is 650 dp converted to pixels for the current screen, and the height follows
		// the content.
		mParams.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 650.0F);
		mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setAttributes(mParams);
	}

	private void hideSystemSoftKeyboard(EditText editText) {
		// Keeps the system keyboard hidden when the window first shows. The reflective call below
		// then stops it from appearing when a field gains focus.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Keep the system soft keyboard from showing when the field gets focus
		try {
			// Looked up by reflection, and any failure is only logged. In that case the field
			// simply keeps its default focus behavior.
			Method setSoftInputShownOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus",
					boolean.class);
			setSoftInputShownOnFocus.setAccessible(true);
			setSoftInputShownOnFocus.invoke(editText, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showSearchSaleMan() {
		StaffSearchDialog addSaleManDialog = new StaffSearchDialog();
		// When a staff member is chosen, their full name is shown and their id becomes the
		// salesmanId for the open request.
		addSaleManDialog.setOnAddSaleManCompleted(new StaffSearchDialog.OnAddSaleManCompleted() {
			@Override
			public void onAddSaleManComplete(StaffInfo staffModel) {
				addSaleManComplete(staffModel);
			}
		});

		// Uses the parent fragment manager, so the search dialog is shown alongside this one
		// rather than nested inside it.
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		addSaleManDialog.show(transaction, "df");

	}

	private void addSaleManComplete(StaffInfo staffModel) {
		tv_desk_salesman_txt.setText(staffModel.getFullName());
		salesManId = staffModel.getStaffId();
	}

	private void checkOpenDeskData() {

		String deskPeopleNumStr = et_desk_people_num_txt.getText().toString();
		String deskMobileStr = et_desk_mobile_txt.getText().toString();

		// Empty or non-digit input sets the field's error and stops, so no request is sent. A
		// digit-only value that fits in an int passes, including "0".
		if (TextUtils.isEmpty(deskPeopleNumStr)) {
			et_desk_people_num_txt.setError(getString(R.string.desk_open_people_hint));
			return;
		} else if (!TextUtils.isDigitsOnly(deskPeopleNumStr)) {
			et_desk_people_num_txt.setError(getString(R.string.desk_open_people_hint));
			return;
		} else {

			// A digit string beyond int range, such as "99999999999", makes parseInt throw
			// NumberFormatException, and the field error is shown instead.
			int deskPeopleNum;
			try {
				deskPeopleNum = Integer.parseInt(deskPeopleNumStr);
			} catch (NumberFormatException e) {
				et_desk_people_num_txt.setError(getString(R.string.desk_open_people_hint));
				return;
			}
			// The mobile text is sent as typed, with no validation.
			updateDeskState(deskPeopleNum, deskMobileStr);
		}
	}

	private void updateDeskState(int deskPeopleNum, String deskMobileStr) {

		Map<String, Object> params = new HashMap<>();
		params.put("storeId", storeId);
		// The staff id is read again from the application rather than from the staffId field set
		// in onCreateView.
		params.put("staffId", BaseApplication.instance.getStaffId());
		// A deskId of 0 or less is sent unchanged for the no-desk case.
		params.put("deskId", deskModel.getDeskId());
		params.put("peopleNum", deskPeopleNum);
		params.put("mobile", deskMobileStr);
		params.put("salesmanId", salesManId);
		params.put("optRegistrationId", optRegistrationId);

		DeskDataManager deskDataManager = new DeskDataManager(getContext());
		deskDataManager.deskOpen(params, new RetrofitDataCallback<OpenDeskResult>() {
			@Override
			public void onSuccess(OpenDeskResult resultData) {
				// A null success result is treated as an invalid response and shown as an alert.
				if(resultData != null){
					addToCart(resultData);
				} else {
					showAlertDish(getString(R.string.request_invalid));
				}
			}

			@Override
			public void onFailure(String info) {
				if(!TextUtils.isEmpty(info)){
					showAlertDish(info);
				}
			}

			@Override
			public void onGrantAuthorization(String code) {
				if(!TextUtils.isEmpty(code)){
					showAlertDish(code);
				}
			}
		});
	}

	private void addToCart(OpenDeskResult resultData){

		String orderNo = resultData.getOrderNo();
		// The callback is skipped when no listener is set, e.g. after the dialog was recreated.
		if (mOnOpenDeskCompleted != null) {
			mOnOpenDeskCompleted.onOpenDeskComplete(orderNo);
		}

		dismiss();
	}

	/**
	 * Every message shown here is followed, when OK is tapped, by dismissal and an empty order
	 * number to the listener. Callers therefore receive either a real order number or "".
	 */
	private void showAlertDish(String message){

		// The empty string here is the negative button text.
		AlertDialogView.showAlert(getContext(),
				message,
				R.drawable.ic_cancel_red_24dp,
				"确定",
				"",
				false,
				new AlertDialogView.AlertDialogBtnClickListener() {
					@Override
					public void clickPositive() {
						dismiss();

						if (mOnOpenDeskCompleted != null) {
							mOnOpenDeskCompleted.onOpenDeskComplete("");
						}
					}

					@Override
					public void clickNegative() {

					}
				});
	}

	public interface OnOpenDeskCompleted {

		void onOpenDeskComplete(String orderNo);
	}
}
