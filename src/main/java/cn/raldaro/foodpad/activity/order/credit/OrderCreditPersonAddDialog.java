/*
 * Dialog for adding a credit person to the current store. The add button reads four text fields
 * and checks them in order; the first empty one gets an inline error and nothing is sent. When all
 * four are filled, they go to the server with storeId. Only a TRUE result calls
 * OnCreditPersonAddCompleted and then dismisses; a false or null result leaves the dialog open
 * with no message, and failures show a toast if they have a message.
 */
package cn.raldaro.foodpad.activity.order.credit;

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

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.network.api.apiData.StoreDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.LogUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 添加挂账人
 */
public class OrderCreditPersonAddDialog extends DialogFragment implements View.OnClickListener {

    private EditText et_credit_contactPerson;

    private EditText et_credit_contactTel;

    private EditText et_credit_company;

    private EditText et_credit_address;

    private Button btn_add_close;

    private Button btn_credit_add;

    /**
     * Read when the view is created and sent with the add request.
     */
    private long storeId;

    /**
     * 添加完成回调
     */
    public interface OnCreditPersonAddCompleted {
        void onCreditPersonAddComplete();
    }

    /**
     * Optional listener; when it is null, a successful add just dismisses.
     */
    private OnCreditPersonAddCompleted mCreditPersonAddCompleted;

    public void setOnCreditPersonAddCompleted(OnCreditPersonAddCompleted addCompleted) {
        this.mCreditPersonAddCompleted = addCompleted;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_credit_person_add_dialog, container, false);
        // 设置门店编号
        storeId = BaseApplication.instance.getStoreId();
        initCreditPersonAddView(view);
        initCreditPersonAddEvent();
        return view;
    }

    private void initCreditPersonAddView(View view) {
        // 联系人
        et_credit_contactPerson = view.findViewById(R.id.et_credit_contactPerson);
        // 联系电话
        et_credit_contactTel = view.findViewById(R.id.et_credit_contactTel);
        // 公司名称
        et_credit_company = view.findViewById(R.id.et_credit_company);
        // 地址
        et_credit_address = view.findViewById(R.id.et_credit_address);
        // 添加
        btn_credit_add = view.findViewById(R.id.btn_credit_add);
        btn_add_close = view.findViewById(R.id.btn_add_close);
    }

    /**
     * 初始化事件
     */
    private void initCreditPersonAddEvent() {
        btn_add_close.setOnClickListener(this);
        btn_credit_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, dispatched by view id.
        switch (v.getId()) {
            case R.id.btn_add_close:
                closeDialog();
                break;
            case R.id.btn_credit_add:
                // 检测输入信息
                checkCreditPerson();
                break;
            default:
                break;
        }
    }

    /**
     * 配置全屏
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        // Sticky full-screen mode is applied to the dialog's decor view on each start.
        SystemUIUtils.setStickFullScreen(Objects.requireNonNull(window).getDecorView());
        //去掉Dialog默认的padding
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = Objects.requireNonNull(window).getAttributes();
        attributes.gravity = Gravity.CENTER;
        // The width is fixed at 500 dp, converted to pixels by ScreenUtil.dip2px, and the height
        // wraps the content, so the form is centred rather than full-screen.
        attributes.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500.0F);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 固定宽高
        window.setAttributes(attributes);
    }

    /**
     * 关闭对话框
     */
    private void closeDialog() {
        // Logs and dismisses; nothing entered is kept.
        LogUtil.d("d", "close");
        dismiss();
    }

    /**
     * 检测内容
     */
    private void checkCreditPerson() {
        // 联系人
        String contactPerson = et_credit_contactPerson.getText().toString();
        // 联系电话
        String contactTel = et_credit_contactTel.getText().toString();
        // 公司名称
        String company = et_credit_company.getText().toString();
        // 地址
        String address = et_credit_address.getText().toString();
        // Only the first empty field gets an error. For example, if the person and phone fields
        // are both empty, only the person field is flagged. Text of spaces alone has non-zero
        // length, so it passes the check.
        if (TextUtils.isEmpty(contactPerson)) {
            et_credit_contactPerson.setError(getString(R.string.credit_person_name_hint));
        } else if (TextUtils.isEmpty(contactTel)) {
            et_credit_contactTel.setError(getString(R.string.credit_person_contact_tel_hint));
        } else if (TextUtils.isEmpty(company)) {
            et_credit_company.setError(getString(R.string.credit_person_company_hint));
        } else if (TextUtils.isEmpty(address)) {
            et_credit_address.setError(getString(R.string.credit_person_address_hint));
        } else {
            // 保存数据
            saveCreditPerson(contactPerson, contactTel, company, address);
        }
    }

    /**
     * 保存信息
     */
    private void saveCreditPerson(String contactPerson, String contactTel, String company, String address) {
        // All four values are sent exactly as typed, with no trimming.
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("contactPerson", contactPerson);
        params.put("contactTel", contactTel);
        params.put("company", company);
        params.put("address", address);
        StoreDataManager storeDataManager = new StoreDataManager(getContext());
        storeDataManager.shopCreditPersonAdd(params, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Boolean.TRUE.equals is used so that a null result is treated like false; in both
                // cases the dialog stays open and shows nothing.
                if (Boolean.TRUE.equals(data)) {
                    // 添加完成
                    if (mCreditPersonAddCompleted != null) {
                        // The listener runs before dismiss, so a parent can reload its list while
                        // this dialog is still attached.
                        mCreditPersonAddCompleted.onCreditPersonAddComplete();
                    }
                    dismiss();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // An error message is toasted only when it is not empty; the form stays filled in,
                // so the user can try again.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }
        });
    }
}
