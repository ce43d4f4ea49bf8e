/*
 * Lets staff change an open desk's order by loading the desk's details from the server, showing
 * its people count and salesman, and sending an edit request. onCreate reads the desk id from the
 * arguments. onCreateView reads the store id, sale mode and device id, wires the views and the
 * on-screen keyboard, then starts the detail request. The modify button stays disabled until the
 * details show a desk that may be changed. A successful edit, or pressing OK on any alert this
 * dialog shows, passes orderNo to the OnModifyDeskOrderCompleted listener.
 */
package cn.raldaro.foodpad.activity.desk;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.staff.StaffSearchDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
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

/**
 * 改台
 */

public class DeskOrderModifyDialog extends DialogFragment implements View.OnClickListener {

    private Button btn_cancel, btn_desk_modify;
    private TextView tv_desk_open_name;
    private EditText et_desk_open_people_num;
    private TextView tv_desk_salesman_txt;
    private LinearLayout salesman_linear;
    private View desk_salesman_view_border;
    private TextView btn_search_sale_man;
    private EditText editText;
    private KeyboardView key_board;

    /**
     * deskId comes from the arguments and storeId from the application; both are sent with the
     * detail request and the edit request.
     */
    private long deskId, storeId;
    private String optRegistrationId;
    private DeskInfo deskInfo;
    /**
     * Starts as the salesman from the desk details and is replaced when a staff member is picked;
     * it is sent as "salesmanId" and stays 0 if the details never loaded.
     */
    private long salesManId;

    /**
     * Set only once the details of a desk that may be changed have loaded; until then the listener
     * receives null from any alert.
     */
    private String orderNo;

    /**
     * Read per store; false hides the whole salesman row and its border.
     */
    private boolean isSaleMode;


    private OnModifyDeskOrderCompleted mOnModifyDeskOrderCompleted;

    /**
     * Receives the order number after a successful edit or after the user dismisses an alert.
     */
    public interface OnModifyDeskOrderCompleted {
        void onModifyDeskOrderComplete(String orderNo);
    }

    public void setOnModifyDeskOrderCompleted(OnModifyDeskOrderCompleted onModifyDeskOrderCompleted) {
        this.mOnModifyDeskOrderCompleted = onModifyDeskOrderCompleted;
    }


    /**
     * The desk id goes into the arguments Bundle so the framework can restore it; the listener is
     * a plain field and has to be set again by the caller.
     */
    public static DeskOrderModifyDialog newInstance(long deskId) {
        DeskOrderModifyDialog f = new DeskOrderModifyDialog();
        Bundle args = new Bundle();
        args.putLong("deskId", deskId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing argument leaves deskId at 0.
            deskId = args.getLong("deskId", 0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // storeId and isSaleMode must be set before initModifyDeskView, which reads isSaleMode,
        // and before initDeskDetailData, which sends storeId.
        View view = inflater.inflate(R.layout.desk_modify_dialog, container, false);
        storeId = BaseApplication.instance.getStoreId();
        isSaleMode = CanteenConfigLocalData.getSaleMode(storeId);
        optRegistrationId = ShopDeviceLocalData.getDeviceId();
        initModifyDeskView(view);
        initModifyDeskEvent();
        initDeskDetailData();
        // The people count is typed only through the in-dialog KeyboardView, so the system
        // keyboard is suppressed for that field.
        hideSystemSoftKeyboard(et_desk_open_people_num);
        return view;
    }

    private void initModifyDeskView(View view) {
        btn_desk_modify = (Button) view.findViewById(R.id.btn_desk_modify);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        tv_desk_open_name = (TextView) view.findViewById(R.id.tv_desk_open_name);
        et_desk_open_people_num = (EditText) view.findViewById(R.id.et_desk_open_people_num);
        tv_desk_salesman_txt = (TextView) view.findViewById(R.id.tv_desk_salesman_txt);

        salesman_linear = (LinearLayout) view.findViewById(R.id.salesman_linear);
        desk_salesman_view_border = (View) view.findViewById(R.id.desk_salesman_view_border);

        if (!isSaleMode) {
            salesman_linear.setVisibility(View.GONE);
            desk_salesman_view_border.setVisibility(View.GONE);
        }
        btn_search_sale_man = (TextView) view.findViewById(R.id.btn_search_sale_man);


        // Stays disabled until initDeskUIData accepts the desk status, so an edit cannot be sent
        // without loaded details.
        btn_desk_modify.setEnabled(false);

        key_board = (KeyboardView) view.findViewById(R.id.key_board);
    }

    private void initModifyDeskEvent() {
        btn_cancel.setOnClickListener(this);
        btn_desk_modify.setOnClickListener(this);

        btn_search_sale_man.setOnClickListener(this);

        //键盘回调事件
        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onKeyClick(String inputKey, int position) {
                // Key presses go only to the people count field while it has focus; otherwise they
                // are ignored.
                if (et_desk_open_people_num.hasFocus()) {
                    editText = et_desk_open_people_num;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int selectionStart = editText.getSelectionStart();
                    // If the cursor is inside the text, the key is inserted there. At the end, the
                    // trimmed text gets the key appended and the cursor moves to the new end, e.g.
                    // "2" plus "5" gives "25" with the cursor at 2.
                    if (selectionStart != editText.getText().length()) {
                        editText.getText().insert(selectionStart, inputKey);
                    } else {
                        editText.setText(editText.getText().toString().trim() + inputKey);
                        editText.setSelection(editText.getText().length());
                    }
                }
            }

            @Override
            public void onDeleteClick(int position) {
                if (et_desk_open_people_num.hasFocus()) {
                    editText = et_desk_open_people_num;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int selectionStart = editText.getSelectionStart();
                    //光标大于0
                    if (selectionStart > 0) {
                        // Removes the one character before the cursor, e.g. "25" with the cursor
                        // at 2 becomes "2".
                        editText.getText().delete(selectionStart - 1, selectionStart);
                    }
                }

            }
        });
    }

    /**
     * The result arrives asynchronously. Non-null details are stored and shown, null details raise
     * an alert, and a failure or authorization message only shows a toast, which leaves the modify
     * button disabled.
     */
    public void initDeskDetailData() {
        Map<String, Long> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("deskId", deskId);
        new DeskDataManager(getContext()).deskFindDetail(params, new RetrofitDataCallback<DeskInfo>() {
            @Override
            public void onSuccess(DeskInfo deskInfo) {
                if (deskInfo != null) {
                    DeskOrderModifyDialog.this.deskInfo = deskInfo;
                    initDeskUIData();
                } else {
                    showAlertDish("桌台未找到");
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String reason) {
                if (!TextUtils.isEmpty(reason)) {
                    ToastUtils.toast(reason);
                }
            }
        });
    }

    private void initDeskUIData() {
        // Per the alert text, statuses 0 and 4 are idle and settled desks. The button stays
        // disabled, and pressing OK on the alert closes the dialog and reports the still-null
        // orderNo.
        if (deskInfo.getDeskStatus() == 0 || deskInfo.getDeskStatus() == 4) {
            btn_desk_modify.setEnabled(false);
            showAlertDish("空闲台或已结算台不能改台");
            return;
        }

        orderNo = deskInfo.getOrderNo();
        salesManId = deskInfo.getSalesManId();

        tv_desk_open_name.setText(deskInfo.getDeskTypeName() + " " + deskInfo.getDeskName());
        tv_desk_salesman_txt.setText(deskInfo.getSalesMan());

        // The count is shown as text, focused, with the cursor at the end so keyboard input
        // appends, e.g. 4 becomes "4" with the cursor at 1.
        String open_people_num = String.valueOf(deskInfo.getPeopleNum());
        et_desk_open_people_num.setText(open_people_num);
        et_desk_open_people_num.requestFocus();
        et_desk_open_people_num.setSelection(open_people_num.length());


        btn_desk_modify.setEnabled(true);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_desk_modify:
                checkDeskData();
                break;
            case R.id.btn_search_sale_man:
                // Closes any system keyboard before the staff search dialog opens over this one.
                AppUtil.closeKeyboard(getContext());
                showSearchSaleMan();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if the dialog or its window is missing.
        Window dialogWindow = Objects.requireNonNull(getDialog()).getWindow();
        // Touching outside and the back key do not close the dialog; only its buttons or an alert
        // do.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        SystemUIUtils.setStickFullScreen(Objects.requireNonNull(dialogWindow).getDecorView());

        //设置背景透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // 650 dp is converted to pixels for the width, and the height follows the content.
        lp.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 650);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }


    /**
     * 禁止软键盘默认弹出
     */
    private void hideSystemSoftKeyboard(EditText editText) {
        // The window is told to keep the system keyboard hidden, and
        // setShowSoftInputOnFocus(false) is called by reflection so focusing the field does not
        // open it. If reflection throws, the stack trace is printed and only the window mode
        // applies.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The search dialog is shown through the parent fragment manager with tag "df", and the picked
     * staff member is routed to addSaleManComplete.
     */
    private void showSearchSaleMan() {
        StaffSearchDialog staffSearchDialog = new StaffSearchDialog();
        staffSearchDialog.setOnAddSaleManCompleted(new StaffSearchDialog.OnAddSaleManCompleted() {
            @Override
            public void onAddSaleManComplete(StaffInfo staffInfo) {
                addSaleManComplete(staffInfo);
            }
        });
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        staffSearchDialog.show(ft, "df");
    }

    /**
     * Only updates the label and the id held here; the server sees the change on the next modify
     * click.
     */
    private void addSaleManComplete(StaffInfo staffInfo) {
        tv_desk_salesman_txt.setText(staffInfo.getFullName());
        salesManId = staffInfo.getStaffId();
    }

    private void checkDeskData() {
        String open_people_num_str = et_desk_open_people_num.getText().toString();
        // The empty check comes first because TextUtils.isDigitsOnly returns true for an empty
        // string.
        if (TextUtils.isEmpty(open_people_num_str)) {
            et_desk_open_people_num.setError(getString(R.string.desk_open_people_hint));
            return;
        }
        if (!TextUtils.isDigitsOnly(open_people_num_str)) {
            et_desk_open_people_num.setError(getString(R.string.desk_open_people_hint));
            return;
        }
        long peopleNum;
        try {
            // Values above Integer.MAX_VALUE, e.g. "99999999999", throw here and are shown as a
            // field error instead of being sent.
            peopleNum = Integer.parseInt(open_people_num_str);
        } catch (NumberFormatException e) {
            et_desk_open_people_num.setError(getString(R.string.desk_open_people_hint));
            return;
        }
        updateDeskOrder((int) peopleNum);
    }


    /**
     * Sends the count, the current salesman id, the logged-in staff id and the device id read in
     * onCreateView.
     */
    private void updateDeskOrder(int peopleNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("deskId", deskId);
        params.put("peopleNum", peopleNum);
        params.put("salesmanId", salesManId);
        params.put("staffId", BaseApplication.instance.getStaffId());
        params.put("optRegistrationId", optRegistrationId);

        new DeskDataManager(getContext()).deskEdit(params, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                // Boolean.TRUE.equals treats a null or false response as a failed edit.
                if (Boolean.TRUE.equals(b)) {
                    updateLocalDeskCart();
                    dismiss();
                } else {
                    showAlertDish("改台失败，请重试");
                }
            }

            @Override
            public void onFailure(String msg) {
                // An empty message shows nothing and leaves the dialog open so the user can retry.
                if (!TextUtils.isEmpty(msg)) {
                    showAlertDish(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String reason) {
                if (!TextUtils.isEmpty(reason)) {
                    showAlertDish(reason);
                }
            }
        });
    }


    /**
     * Passes the order number loaded with the desk details to the listener.
     */
    private void updateLocalDeskCart() {
        // The callback is skipped when no listener is set, e.g. after the dialog was recreated.
        if (mOnModifyDeskOrderCompleted != null) {
            mOnModifyDeskOrderCompleted.onModifyDeskOrderComplete(orderNo);
        }
        dismiss();
    }

    private void showAlertDish(String messageText) {
        // Shows an alert with a "确定" button and an empty negative label. Pressing it closes this
        // dialog and notifies the listener, so callers are also notified after a failed edit.
        AlertDialogView.showAlert(getContext(), messageText, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                dismiss();
                if (mOnModifyDeskOrderCompleted != null) {
                    mOnModifyDeskOrderCompleted.onModifyDeskOrderComplete(orderNo);
                }
            }

            @Override
            public void clickNegative() {
            }
        });
    }


}
