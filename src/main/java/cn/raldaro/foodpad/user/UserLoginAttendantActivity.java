/*
 * Shows a staff login screen for a table-side device, unless the locally bound table already has
 * an active order, in which case it closes and opens the matching order screen. onCreate reads the
 * store id, binds the views and click handlers, then checks the cached table binding. With no
 * usable binding, the login form is shown at once. Otherwise a table-detail request chooses
 * between showing the form with the shop's branding and forwarding to the dish, order-detail or
 * payment screen. A successful login caches the staff member and opens the table-opening screen.
 */
package cn.raldaro.foodpad.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.login.LoginActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.BindDeskInfo;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.model.cache.BindDeskLocalData;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.model.cache.StaffLocalData;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.api.apiData.StaffDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.AppUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户端 服务员登录
 */
public class UserLoginAttendantActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read once in onCreate and used as the key for every local cache lookup and in every request
     * map, so it must be set before checkBindDesk runs.
     */
    private long storeId;

    private ImageView logo_image;
    private TextView logo_text;
    private TextView logo_store_text;
    private ConstraintLayout login_bg;

    private EditText passwordEditText;

    private EditText usernameEditText;

    private Button loginBtn;
    private Button login_btn_exit;

    private TextView tv_user_mode;
    private LinearLayout linear_login_layout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_login_attendant_activity);

        storeId = BaseApplication.instance.getStoreId();

        initLoginView();

        initLoginEvent();

        // Runs after the views are bound because every branch changes linear_login_layout's
        // visibility; until one of them does, the form keeps whatever visibility the layout file
        // gives it.
        checkBindDesk();
    }


    private void initLoginView() {
        login_bg = findViewById(R.id.login_bg);
        logo_image = findViewById(R.id.logo_image);
        logo_text = findViewById(R.id.logo_text);
        logo_store_text = findViewById(R.id.logo_store_text);
        passwordEditText = findViewById(R.id.password);
        usernameEditText = findViewById(R.id.username);
        loginBtn = findViewById(R.id.login_btn);
        login_btn_exit = findViewById(R.id.login_btn_exit);
        tv_user_mode = findViewById(R.id.tv_user_mode);
        linear_login_layout = findViewById(R.id.linear_login_layout);
    }


    /**
     * Fills the logo, background and names from the cached ShopInfo for storeId, and expects that
     * lookup to return an object. It is only called from the status-0 branch of
     * checkDeskStateData, so the no-binding path in checkBindDesk shows the form without this
     * branding.
     */
    private void initLoginData() {
        ShopInfo info = ShopLocalData.getShopInfo(storeId);

        // An empty logo URL falls back to the bundled logo drawable; otherwise Glide loads the
        // remote image and caches it on disk.
        if (TextUtils.isEmpty(info.getShopLogo())) {
            Glide.with(this).load(R.drawable.logo).into(logo_image);

        } else {
            Glide.with(this)
                    .load(info.getShopLogo())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(logo_image);
        }


        String bgLogo = info.getBgLogo();
        if (TextUtils.isEmpty(bgLogo)) {
            login_bg.setBackgroundResource(R.drawable.window_background);

        } else {
            // The background is loaded as a Bitmap into a custom target because a layout
            // background is not an ImageView; the bitmap is wrapped in a BitmapDrawable once it is
            // ready.
            Glide.with(this)
                    .asBitmap()
                    .load(bgLogo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {


                            Drawable drawable = new BitmapDrawable(resource);

                            login_bg.setBackground(drawable);
                        }
                    });
        }


        String shopName = info.getShopName();
        logo_text.setText(shopName);

        // The store name is only written when it is non-empty, so the text from the layout stays
        // otherwise.
        if (!TextUtils.isEmpty(info.getStoreName())) {
            String storeName = info.getStoreName();
            logo_store_text.setText(storeName);
        }

    }


    private void initLoginEvent() {
        loginBtn.setOnClickListener(this);
        login_btn_exit.setOnClickListener(this);
        tv_user_mode.setOnClickListener(this);
    }


    /**
     * 判断是否有绑定餐桌
     */
    private void checkBindDesk() {
        // A missing binding or a desk id of zero or less counts as unbound and shows the form;
        // only a positive desk id triggers the server lookup.
        BindDeskInfo bindDeskInfo = BindDeskLocalData.getBindDeskInfo(storeId);

        if (bindDeskInfo == null) {
            linear_login_layout.setVisibility(View.VISIBLE);

        } else {
            long deskId = bindDeskInfo.getDeskId();

            if (deskId <= 0) {
                linear_login_layout.setVisibility(View.VISIBLE);

            } else {
                // 查询餐桌的状态
                findDeskDetail(deskId);
            }
        }
    }


    /**
     * The Long-valued map carries storeId and deskId. A successful but null DeskInfo does nothing,
     * so the form keeps its current visibility. Failure and authorization messages go to
     * showAlert, whose only button closes this activity.
     */
    private void findDeskDetail(long deskId) {
        Map<String, Long> map = new HashMap<>();
        map.put("storeId", storeId);

        map.put("deskId", deskId);

        DeskDataManager manager = new DeskDataManager(this);
        manager.deskFindDetail(map, new RetrofitDataCallback<DeskInfo>() {
            @Override
            public void onSuccess(DeskInfo t) {
                if (t != null) {
                    checkDeskStateData(t);
                }
            }

            @Override
            public void onFailure(String e) {
                if (!TextUtils.isEmpty(e)) {
                    showAlert(e);
                }
            }

            @Override
            public void onGrantAuthorization(String value) {
                if (!TextUtils.isEmpty(value)) {
                    showAlert(value);
                }
            }
        });

    }


    /**
     * Status 0 shows the form with branding. Any other status hides the form and then dispatches:
     * 1 opens ordering, 2 and 3 open order detail, 4 opens payment. A status outside 0 to 4 (for
     * example 5) hides the form and starts no screen. Each start method finishes this activity
     * first.
     */
    private void checkDeskStateData(DeskInfo data) {
        int deskStatus = data.getDeskStatus();

        if (deskStatus == 0) {
            // 餐桌未开台
            initLoginData();

            linear_login_layout.setVisibility(View.VISIBLE);

        } else {
            String orderNo = data.getOrderNo();

            linear_login_layout.setVisibility(View.GONE);

            switch (deskStatus) {
                case 1:
                    // 餐桌已开台：前往下单点菜
                    startUserDishActivity(storeId, orderNo);
                    break;

                case 2:
                case 3:
                    // 餐桌已下单：前往查看订单详情
                    // 餐桌已加菜：前往查看订单详情

                    startUserOrderDetailActivity(orderNo);
                    break;

                case 4:
                    // 餐桌待结算：前往结算
                    startUserOrderDetailPaymentActivity(orderNo);
                    break;
            }

        }
    }






    /**
     * Re-applies full screen on every focus change, such as when a dialog closes, so the system
     * bars do not stay visible.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        SystemUIUtils.setStickFullScreen(getWindow().getDecorView());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.login_btn_exit:
                finish();
                break;
            case R.id.tv_user_mode:
                startLoginActivity();
                break;
        }
    }



    /**
     * 登录
     */
    private void login() {
        String account = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        // Both checks run, but the username is reported first and the method returns. With both
        // fields invalid, only the username error appears; the password error shows on the next
        // attempt.
        boolean isUserNameValid = TextUtil.isUserNameValid(account);
        boolean isPwdValid = TextUtil.isPasswordValid(password);


        if (!isUserNameValid) {
            String string = getString(R.string.login_invalid_username);
            usernameEditText.setError(string);
            return;
        }

        if (!isPwdValid) {
            String string = getString(R.string.login_invalid_password);
            passwordEditText.setError(string);
            return;
        }


        // The keyboard is closed only after both checks pass, just before the request is sent.
        AppUtil.closeKeyboard(this);


        loginData(account, password);
    }



    /**
     * 登录数据请求
     */
    private void loginData(String username, String password) {
        // The map is typed Object because storeId is a long while the credentials are Strings.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("username", username);
        map.put("password", password);


        StaffDataManager manager = new StaffDataManager(this);
        manager.staffLogin(map, new RetrofitDataCallback<StaffInfo>() {
            @Override
            public void onSuccess(StaffInfo t) {
                if (t != null) {
                    // A null body on success is treated as a failed login and shows the generic
                    // login_failed message instead of navigating.
                    LoginSuccess(t);
                } else {
                    String msg = getString(R.string.login_failed);
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onFailure(String e) {
                if (!TextUtils.isEmpty(e)) {
                    ToastUtils.toast(e);
                }
            }

            @Override
            public void onGrantAuthorization(String value) {
                if (!TextUtils.isEmpty(value)) {
                    ToastUtils.toast(value);
                }
            }
        });


    }

    /**
     * 登录操作成功
     */
    private void LoginSuccess(StaffInfo staffInfo) {

        // The staff record is cached and its id is stored on the application before navigation, so
        // the next screen can read the current staff member.
        StaffLocalData.addStaff(staffInfo);

        BaseApplication.instance.setStaffId(staffInfo.getStaffId());


        startUserOpenDeskActivity(staffInfo.getStaffId());
    }

    /**
     * 打开开台界面
     * @param staffId 员工ID
     */
    private void startUserOpenDeskActivity(long staffId) {
        // finish() comes before the new activity starts, so this login screen is not left in the
        // back stack; the same order is used by every start method below.
        finish();

        UserOpenDeskActivity.actionStart(this, staffId);
    }


    /**
     * 打开登录界面
     */
    private void startLoginActivity() {
        finish();
        Intent intent = new Intent(this, LoginActivity.class);

        startActivity(intent);
    }



    /**
     * 打开点菜界面
     * @param storeId 门店ID
     * @param orderNo 订单编号
     */
    private void startUserDishActivity(long storeId, String orderNo) {
        finish();
        // The canteen config for this store picks the screen: pot order type 1 opens
        // UserPotActivity with mode 1, and any other value, 0 included, opens UserDishActivity.
        int potOrderType = CanteenConfigLocalData.getPotOrderType(storeId);
        if (potOrderType == 1) {
            UserPotActivity.actionStart(this, orderNo, 1);
        } else {
            UserDishActivity.actionStart(this, orderNo);
        }
    }


    /**
     * 打开查看订单详情
     * @param orderNo 订单编号
     */
    private void startUserOrderDetailActivity(String orderNo) {
        finish();

        UserOrderDetailActivity.actionStart(this, orderNo);
    }

    /**
     * 打开查看订单详情并进入要结算的界面
     * @param orderNo 订单编号
     */
    private void startUserOrderDetailPaymentActivity(String orderNo) {
        finish();

        UserOrderDetailPaymentActivity.actionStart(this, orderNo, 0);
    }

    /**
     * 弹框显示
     * @param message 提示信息
     */
    private void showAlert(@NonNull String message){
        // Builds a single-button alert: the cancel text is empty and hidden, and the confirm
        // button finishes this activity through finishApp.
        int imageResId = R.drawable.ic_cancel_red_24dp;
        String confirmText = "确定";
        String cancelText = "";
        boolean isShowCancel = false;
        AlertDialogView.showAlert(this, message, imageResId, confirmText, cancelText, isShowCancel,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        finishApp();
                    }

                    @Override
                    public void clickNegative() {}
                });
    }


    private void finishApp() {
        finish();
    }
}
