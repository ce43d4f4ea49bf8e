/*
 * Registers a new company with the server. The user enters a company name, contact name, phone
 * number and SMS code, requests the code through DataManager.phoneSend, and submits the fields to
 * StoreDataManager.shopRegister once they pass checks in order. A true reply shows a success
 * dialog whose buttons either open a web page in a browser to create a store or go back to
 * RegisterDeviceActivity. A false or null reply, or a non-empty failure message, shows an error
 * dialog with a single confirm button. The code countdown is held in a field so onDestroy can
 * cancel it.
 */
package cn.raldaro.foodpad.activity.register;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.api.apiData.StoreDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.CountDownTimerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 门店注册
 */
public class RegisterShopActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous network and dialog callbacks can pass it along without
     * referring to the outer class.
     */
    private Context context;
    /**
     * 公司名称
     */
    private EditText et_company;
    /**
     * 联系人
     */
    private EditText et_link_name;
    /**
     * 手机号
     */
    private EditText et_mobile;
    /**
     * 手机号验证码
     */
    private EditText et_mobile_code;
    /**
     * 获取手机号验证码按钮
     */
    private TextView btn_mobile;
    /**
     * 验证码倒计时
     */
    private CountDownTimerUtils timer;
    /**
     * 立即注册 按钮
     */
    private Button btn_register;
    /**
     * 取消 按钮
     */
    private Button btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_shop_activity);
        context = this;

        et_company = findViewById(R.id.et_company);
        et_link_name = findViewById(R.id.et_link_name);
        et_mobile = findViewById(R.id.et_mobile);
        et_mobile_code = findViewById(R.id.et_mobile_code);
        btn_mobile = findViewById(R.id.btn_mobile);
        btn_register = findViewById(R.id.btn_register);
        btn_back = findViewById(R.id.btn_back);

        btn_mobile.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Three buttons route here; the back button just finishes the activity without any prompt.
        switch (v.getId()) {
            case R.id.btn_mobile:
                sendCode();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_register:
                checkRegisterShop();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only the countdown from the latest valid code request is held, and it is cancelled here
        // so it stops updating the button once the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full-screen mode is reapplied on each focus change, the same as on the device
        // registration screen.
        SystemUIUtils.setStickFullScreen(getWindow().getDecorView());
    }

    /* 验证码发送相关代码 */

    /**
     * 发送验证码及验证码的有效性判断
     */
    private void sendCode() {
        final String mobile = et_mobile.getText().toString();
        // Same rule as on the device screen: an invalid number marks the field, and neither the
        // countdown nor the request starts.
        boolean isValid = TextUtil.validMobileValid(mobile);
        if (isValid) {
            // 发送验证码
            timer = new CountDownTimerUtils(btn_mobile, 60000, 1000);
            timer.start();
            sendMobileCode(mobile);
        } else {
            et_mobile.setError("请输入正确的手机号");
        }
    }

    /**
     * 发送验证码请求
     */
    private void sendMobileCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        DataManager dataManager = new DataManager(this);
        dataManager.phoneSend(params, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                // A null reply is treated as failure, the same as false.
                if (Boolean.TRUE.equals(object)) {
                    ToastUtils.toast("验证码已发送");
                } else {
                    ToastUtils.toast("验证码发送失败，请确认手机是否正确");
                }
            }

            @Override
            public void onFailure(String msg) {
                // Code-request failures appear as toasts here, while registration failures in
                // saveRegisterShop use a dialog; an empty message shows nothing.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    /* 门店注册检验相关代码 */

    /**
     * 门店注册的请求验证
     */
    private void checkRegisterShop() {
        String company = et_company.getText().toString();
        String linkName = et_link_name.getText().toString();
        String mobile = et_mobile.getText().toString();
        String mobileCode = et_mobile_code.getText().toString();
        // 判断
        if (TextUtils.isEmpty(company)) {
            et_company.setError("请输入公司名称");
        } else if (TextUtils.isEmpty(linkName)) {
            et_link_name.setError("请输入联系人");
        } else {
            boolean mobileIsValid = TextUtil.validMobileValid(mobile);
            boolean mobileCodeIsValid = TextUtil.validMobileCodeValid(mobileCode);
            if (!mobileIsValid) {
                et_mobile.setError("请输入正确的手机号");
            } else if (!mobileCodeIsValid) {
                et_mobile_code.setError("请输入正确的验证码");
            } else {
                // 通过检测，执行门店注册
                saveRegisterShop(company, linkName, mobile, mobileCode);
            }
        }
    }

    /**
     * 门店注册的网络请求
     */
    private void saveRegisterShop(String company, String linkName, String mobile, String mobileCode) {
        // The request body is built as a Map<String, Object> for StoreDataManager.shopRegister,
        // whereas the code request uses Map<String, String>.
        Map<String, Object> params = new HashMap<>();
        params.put("company", company);
        params.put("linkName", linkName);
        params.put("mobile", mobile);
        params.put("mobileCode", mobileCode);
        StoreDataManager dataManager = new StoreDataManager(context);
        dataManager.shopRegister(params, new RetrofitDataCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean object) {
                // Only true counts as success; false or a missing result shows a retry alert.
                if (Boolean.TRUE.equals(object)) {
                    startRegisterSuccess(context);
                } else {
                    showAlert("注册失败，请重新注册");
                }
            }

            @Override
            public void onFailure(String msg) {
                // A non-empty failure message is shown in the error dialog rather than a toast; an
                // empty one shows nothing at all.
                if (!TextUtils.isEmpty(msg)) {
                    showAlert(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAlert(msg);
                }
            }

        });
    }

    /**
     * 注册成功以后的提示信息
     */
    private void startRegisterSuccess(final Context mContext) {
        // The message says the account and password were sent by SMS to the registered phone. The
        // positive button opens the store-creation web page through openWeb, and the negative one
        // returns to device registration.
        AlertDialogView.showAlert(mContext, "注册成功，账号和密码已经通过短信发送至注册的手机上，现在你可以进入管理后台创建店铺",
                R.drawable.order_user_ic_check_circle_green_24dp, "创建店铺", "返回", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        // 创建店铺，进入网页
                        openWeb(mContext);
                    }

                    @Override
                    public void clickNegative() {
                        // 返回到设备注册页面
                        startRegister();
                    }
                });
    }

    private void showAlert(String message) {
        // Both button handlers are empty, so the dialog only reports the message and pressing its
        // button triggers nothing further.
        AlertDialogView.showAlertDialog(this, message,
                R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                    }

                    @Override
                    public void clickNegative() {
                    }
                });
    }

    /**
     * 从app进入web页面
     */
    public static void openWeb(Context context) {
        // openWeb is static and takes any Context, so it does not depend on this activity's
        // fields.
        Intent action = new Intent();
        action.setAction(Intent.ACTION_VIEW);
        action.setData(Uri.parse("http://eshop.example"));
        // resolveActivity returns null when no installed app can handle the view intent; in that
        // case a short toast asks the user to install a browser instead of opening the chooser.
        if (action.resolveActivity(context.getPackageManager()) != null) {
            // Wrapping the intent in a chooser asks the user to pick a browser each time rather
            // than going straight to a default app.
            context.startActivity(Intent.createChooser(action, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /* 注册设备 */
    private void startRegister() {
        // Finishing first closes the store registration screen, then a new RegisterDeviceActivity
        // is started so the user can bind the device.
        finish();
        Intent intent = new Intent(this, RegisterDeviceActivity.class);
        startActivity(intent);
    }

}
