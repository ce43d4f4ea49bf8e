/*
 * Lets a customer attach a member account to an order before ordering dishes. onCreate reads the
 * order number from the intent, the store's SMS-check flag and its background image. A member id
 * comes either from logging in with a mobile number (plus a code when the store requires one) or
 * from registering in UserRegDialog. updateOrderCartMemberId writes that id to the order's cart.
 * On success, or when the user taps skip, the activity closes and opens either the pot ordering
 * screen or the dish screen, depending on the store's pot order type. Login and cart errors appear
 * in an alert dialog, while the results of sending a code appear as toasts.
 */
package cn.raldaro.foodpad.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.member.MemberOrderLevelInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.api.apiData.OrderCartDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.AppUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.CountDownTimerUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.Map;

// 用户登录或注册
public class UserLoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read once in onCreate from the application. Used for the config and shop lookups and sent in
     * the login and code-sending requests.
     */
    private long storeId;
    /**
     * Taken from the "orderNo" extra set by actionStart. It is sent with the cart update and
     * passed on to the next screen, and it is null if the activity was started without that extra.
     */
    private String orderNo;
    /**
     * A value of 1 means the store requires an SMS code. Any other value leaves the code row as
     * the layout sets it and skips the code check in login.
     */
    private int isShopperSendMsg;

    private ConstraintLayout login_bg;
    private TextView btn_safe_exit;
    private TextView btn_mobile;
    private TextView btn_skip;
    private Button btn_login;
    private Button btn_reg;
    private EditText et_member_mobile;
    private EditText et_mobile_code;
    private View linear_send_msg_line;
    private LinearLayout linear_send_msg;
    /**
     * Counts down on btn_mobile after a code is requested. It is created in sendRegCode and
     * released in onDestroy.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    /**
     * The order number is the only extra that onCreate reads.
     */
    public static void actionStart(Context context, String orderNo){
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_activity);
        // 获取传过来的参数
        orderNo = getIntent().getStringExtra("orderNo");
        // 从Application中取出存储的当前店铺
        this.storeId = BaseApplication.instance.getStoreId();
        // 获取是否短信验证
        this.isShopperSendMsg = CanteenConfigLocalData.getIsShopperSendMsg(storeId);
        // 初始化ui
        initLoginView();
        // 注册监听
        initLoginEvent();
        // 加载数据
        initLoginData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops it from updating btn_mobile after the activity is destroyed.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
            mCountDownTimerUtils = null;
        }
        super.onDestroy();
    }

    private void initLoginView() {
        login_bg = findViewById(R.id.login_bg);
        btn_safe_exit = findViewById(R.id.btn_safe_exit);
        btn_reg = findViewById(R.id.btn_reg);
        btn_login = findViewById(R.id.btn_login);
        btn_skip = findViewById(R.id.btn_skip);
        et_member_mobile = findViewById(R.id.et_member_mobile);
        et_mobile_code = findViewById(R.id.et_mobile_code);
        btn_mobile = findViewById(R.id.btn_mobile);
        linear_send_msg = findViewById(R.id.linear_send_msg);
        linear_send_msg_line = findViewById(R.id.linear_send_msg_line);

        // Only the value 1 makes the code input row and its divider visible.
        if (isShopperSendMsg == 1) {
            linear_send_msg.setVisibility(View.VISIBLE);
            linear_send_msg_line.setVisibility(View.VISIBLE);
        }

    }

    private void initLoginEvent() {
        btn_reg.setOnClickListener(this);
        btn_safe_exit.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_mobile.setOnClickListener(this);
        btn_skip.setOnClickListener(this);
    }

    private void initLoginData() {
        // 获取背景图片路径
        String bg_logo = ShopLocalData.getShopInfo(storeId).getBgLogo();
        // An empty background URL falls back to a bundled drawable. Otherwise Glide loads the
        // bitmap, caching it on disk, and sets it as the background when it is ready, so the
        // layout's own background shows until then.
        if (TextUtils.isEmpty(bg_logo)) {
            login_bg.setBackgroundResource(R.drawable.window_background);
        } else {
            Glide.with(this).asBitmap()
                    .load(bg_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            login_bg.setBackground(drawable);
                        }
                    });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full screen is re-applied every time focus changes, including when focus comes back
        // after a dialog or alert closes.
        SystemUIUtils.setStickFullScreen(getWindow().getDecorView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_safe_exit: {
                // 关闭页面
                finish();
                break;
            }
            case R.id.btn_reg: {
                // 打开注册对话框
                openRegDialog();
                break;
            }
            case R.id.btn_login: {
                // 验证并登录
                login();
                break;
            }
            case R.id.btn_mobile: {
                // 发送注册码
                sendRegCode();
                break;
            }
            case R.id.btn_skip: {
                // 获取商品页面
                startUserDishActivity();
                break;
            }
        }
    }

    private void openRegDialog() {
        UserRegDialog userRegDialog = new UserRegDialog();

        // Registration skips the login request: the new member id goes straight to the cart
        // update, just as after a login.
        userRegDialog.setOnLoginCompleted(new UserRegDialog.OnRegCompleted() {
            @Override
            public void onRegComplete(long member_id) {
                // 更新会员编码
                updateOrderCartMemberId(member_id);
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // 显示对话框
        userRegDialog.show(transaction, "df");
    }

    /**
     * Checks run in order: empty number, then number format, then the code (only when
     * isShopperSendMsg is 1). The first check that fails sets an error on its field and returns,
     * so each tap shows at most one error.
     */
    private void login() {
        String member_mobile = et_member_mobile.getText().toString();
        String mobile_code = et_mobile_code.getText().toString();

        boolean validMobile = TextUtil.validMobileValid(member_mobile);
        boolean validMobileCode = TextUtil.validMobileCodeValid(mobile_code);

        if (TextUtils.isEmpty(member_mobile)) {
            et_member_mobile.setError("请输入手机号");
            return;
        }

        if (!validMobile) {
            et_member_mobile.setError("请输入正确的手机号");
            return;
        }

        // 如果收银员配置了需要发送短信，并且校验码也不在6位
        if (isShopperSendMsg == 1 && !validMobileCode) {
            et_mobile_code.setError("请输入6位验证码");
            return;
        }

        // 关闭软键盘
        AppUtil.closeKeyboard(this);

        // 保存会员登录
        saveMemberLoad(member_mobile, mobile_code);
    }

    /**
     * When the store does not require a code, the code field is still sent exactly as typed. A
     * returned id of zero or below is treated as a failed login and shown in an alert. A positive
     * id moves on to the cart update.
     */
    private void saveMemberLoad(String mobile, String mobile_code) {
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("mobile", mobile);
        params.put("mobileCode", mobile_code);

        new MemberDataManager(this).memberLogin(params, new RetrofitDataCallback<Long>() {
            @Override
            public void onSuccess(Long member_id) {

                if (member_id > 0) {
                    // 更新会员编码
                    updateOrderCartMemberId(member_id);
                } else {
                    showAlert("登录失败，请重新登录");
                }

            }

            @Override
            public void onFailure(String msg) {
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

    private void sendRegCode() {
        String mobile = et_member_mobile.getText().toString();
        // The countdown starts as soon as the number passes the format check, before the send
        // result is known. It keeps running even if sending fails. The arguments give a total of
        // 60000 ms with a 1000 ms interval.
        if (TextUtil.validMobileValid(mobile)) {
            // 倒计时
            mCountDownTimerUtils = new CountDownTimerUtils(btn_mobile, 60000, 1000);
            mCountDownTimerUtils.start();

            // 发送验证码
            sendMobileCode(mobile);
        } else {
            et_member_mobile.setError("请输入正确的手机号");
        }
    }

    private void sendMobileCode(String mobile) {
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("mobile", mobile);

        new DataManager(this).phoneStoreSend(params, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Boolean.TRUE.equals treats both a false result and a null result as a failed
                // send.
                if (Boolean.TRUE.equals(aBoolean)) {
                    ToastUtils.toast("验证码已发送");
                } else {
                    ToastUtils.toast("验证码发送失败，请确认手机是否正确");
                }
            }

            @Override
            public void onFailure(String msg) {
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

    /**
     * Ids of zero or below are ignored without any message. The screen moves on only when the cart
     * update succeeds. On failure an alert is shown and the user stays here to retry or skip.
     */
    private void updateOrderCartMemberId(long memberId) {

        if (memberId > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("storeId", BaseApplication.instance.getStoreId());
            params.put("memberId", memberId);
            params.put("orderNo", orderNo);

            new OrderCartDataManager(this).updateOrderCartMemberByOrderNo(params, new RetrofitDataCallback<MemberOrderLevelInfo>() {
                // The returned level info is not used; success alone triggers the move to the
                // ordering screen.
                @Override
                public void onSuccess(MemberOrderLevelInfo memberOrderLevelInfo) {
                    startUserDishActivity();
                }

                @Override
                public void onFailure(String msg) {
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
    }

    private void startUserDishActivity() {
        // finish() only marks this screen to close, so the next activity can still be started from
        // it afterwards. As a result, the login screen is not left behind the next screen.
        finish();

        int potOrderType = CanteenConfigLocalData.getPotOrderType(storeId);

        // A pot order type of 1 opens the pot screen with a fixed third argument of 1. Any other
        // value opens the dish screen.
        if (potOrderType == 1) {
            UserPotActivity.actionStart(this, orderNo, 1);
        } else {
            UserDishActivity.actionStart(this, orderNo);
        }

    }

    private void showAlert(String msg) {
        // Both button handlers are empty, so the dialog only shows the message and the user stays
        // on the login screen.
        AlertDialogView.showAlert(this, msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }

}
