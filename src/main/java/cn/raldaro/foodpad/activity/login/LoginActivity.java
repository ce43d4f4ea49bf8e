/*
 * Shows the staff login screen for the current store, styled with the store's cached logo,
 * background and names, and signs a staff member in against the server. onCreate reads the store
 * id and shopper setting, binds the views, fills them from cached shop data and saved preferences,
 * then wires the clicks. login checks the input and sends it through StaffDataManager. On success
 * LoginSuccess saves or clears the remembered credentials, records the staff locally and on the
 * application, and either opens a first-login password dialog or moves to MainActivity. The
 * remembered keys written there are read back by initLoginData on the next launch.
 */
package cn.raldaro.foodpad.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.user.UserLoginAttendantActivity;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.model.cache.StaffLocalData;
import cn.raldaro.lib.network.api.apiData.StaffDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.AppUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read once from the application in onCreate; it keys the shop config and shop info lookups
     * and is sent with the login request.
     */
    private long storeId; // 门店标识

    private ConstraintLayout login_bg; // 登录背景图
    private ImageView logo_image; // logo 图片
    private TextView logo_text; // logo 内容
    private TextView logo_store_text; // logo 门店名称
    private EditText passwordEditText; // 密码输入框
    private EditText usernameEditText; // 用户名输入框
    private Button loginBtn; // 登陆 btn
    private TextView forget_pwd_btn;  // 忘记密码 btn
    private Button login_btn_exit; // 退出 btn
    private CheckBox rememberPass;  // 记住密码 checkbox
    private TextView tv_user_mode; // 用户模式, 切换 btn

    /**
     * Default shared preferences hold the remember_password, account and password keys; editor is
     * created fresh on each successful login.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    /**
     * Read from the cached canteen config for this store; any value other than 1 hides the
     * user-mode switch.
     */
    private int isOpenShopper; // 为 1 时显示用户模式切换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // Preferences and store settings are loaded before the views are filled, because
        // initLoginData reads pref, storeId and isOpenShopper.
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        storeId = BaseApplication.instance.getStoreId();

        isOpenShopper = CanteenConfigLocalData.getOpenShopper(storeId);

        // 初始化组件
        initLoginView();
        // 初始化数据
        initLoginData();

        // Listeners are attached only after initLoginView has bound the fields; all four route to
        // onClick, which dispatches by view id.
        forget_pwd_btn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        login_btn_exit.setOnClickListener(this);
        tv_user_mode.setOnClickListener(this);
    }

    // 初始化登录组件
    private void initLoginView() {
        login_bg = findViewById(R.id.login_bg);
        logo_image = findViewById(R.id.logo_image); // logo 图片
        logo_text = findViewById(R.id.logo_text);
        logo_store_text = findViewById(R.id.logo_store_text);
        passwordEditText = findViewById(R.id.password); // 密码输入框
        usernameEditText = findViewById(R.id.username); // 用户名输入框
        loginBtn = findViewById(R.id.login_btn); // 登录
        forget_pwd_btn = findViewById(R.id.forget_pwd_btn);
        login_btn_exit = findViewById(R.id.login_btn_exit);
        rememberPass = findViewById(R.id.remember_pass);
        tv_user_mode = findViewById(R.id.tv_user_mode);
    }

    // 初始化登录数据
    private void initLoginData() {
        // Shop info comes from the local cache keyed by storeId, so the screen shows whatever was
        // stored earlier rather than fetching it here.
        ShopInfo shopInfo = ShopLocalData.getShopInfo(storeId);

        // An empty logo URL falls back to the bundled logo drawable; otherwise Glide loads the
        // remote image and caches both the source and the transformed version on disk.
        if (TextUtils.isEmpty(shopInfo.getShopLogo())) {
            Glide.with(this).load(R.drawable.logo).into(logo_image);
        } else {
            Glide.with(this)
                    .load(shopInfo.getShopLogo())
                    .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存源文件与转换后
                    .into(logo_image);
        }

        String bgLogo = shopInfo.getBgLogo();
        if (TextUtils.isEmpty(bgLogo)) {
            login_bg.setBackgroundResource(R.drawable.window_background);
        } else {
            // The background is loaded as a Bitmap into a custom target because it is applied as a
            // view background, not to an ImageView; until it arrives the layout keeps its existing
            // background.
            Glide.with(this)
                    .asBitmap()
                    .load(bgLogo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                            login_bg.setBackground(bitmapDrawable);
                        }
                    });
        }

        String shopName = shopInfo.getShopName();
        logo_text.setText(shopName);
        // The store name label is overwritten only when a name exists, so an empty value leaves
        // the layout's text in place.
        if (!TextUtils.isEmpty(shopInfo.getStoreName())) {
            String storeName = shopInfo.getStoreName();
            logo_store_text.setText(storeName);
        }

        // Saved credentials are restored only when the flag was stored by an earlier successful
        // login with the box checked; the checkbox is ticked to match, so the next login keeps
        // them.
        boolean isRemember = pref.getBoolean("remember_password", false);

        if (isRemember) { // 密码输入
            String account = pref.getString("account", "");
            String password = pref.getString("password", "");

            usernameEditText.setText(account);
            passwordEditText.setText(password);
            rememberPass.setChecked(true);
        }

        if (isOpenShopper == 1) { // 显示用户模式切换
            tv_user_mode.setVisibility(View.VISIBLE);
        } else {
            tv_user_mode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sticky full screen is re-applied on every focus change, for example after a dialog
        // closes and the window regains focus.
        SystemUIUtils.setStickFullScreen(getWindow().getDecorView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn: // 登录

                login();
                break;
            case R.id.forget_pwd_btn: // 忘记密码

                // A new forget-password dialog is created on each click and shown through
                // openDialogFragment.
                ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog();
                openDialogFragment(forgetPasswordDialog);

                break;
            case R.id.login_btn_exit: // 退出

                this.finish();
                break;
            case R.id.tv_user_mode: // 切换用户模式

                startUserActivity();
                break;
        }
    }

    // 登录
    private void login() {
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        boolean isUserName = TextUtil.isUserNameValid(username);
        boolean isPassword = TextUtil.isPasswordValid(password);

        // The username is checked first, so only one field shows an error at a time; the request
        // is sent only when both checks pass.
        if (!isUserName) {

            usernameEditText.setError(getString(R.string.login_invalid_username));
            return;
        } else if (!isPassword) {

            passwordEditText.setError(getString(R.string.login_invalid_password));
            return;
        }

        // 关闭软键盘
        AppUtil.closeKeyboard(this);

        loginData(username, password);
    }

    // 员工登录数据
    private void loginData(String username, String password) {
        // Request parameters are the current storeId plus the typed username and password, passed
        // to staffLogin as a map.
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("storeId", storeId);
        paraMap.put("username", username);
        paraMap.put("password", password);

        StaffDataManager staffDataManager = new StaffDataManager(this);
        staffDataManager.staffLogin(paraMap, new RetrofitDataCallback<StaffInfo>() {
            @Override
            public void onSuccess(StaffInfo staffInfo) {
                // A successful response with no staff body is treated as a failed login.
                if (staffInfo != null) {

                    LoginSuccess(staffInfo, username, password);
                } else {
                    ToastUtils.toast(getString(R.string.login_failed));
                }
            }

            @Override
            public void onFailure(String message) {
                // Failures and authorization replies show a toast only when the server supplies a
                // message; with an empty message the screen stays silent and the user can retry.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }
        });
    }

    // 登录成功进行记住密码处理以及跳转
    private void LoginSuccess(StaffInfo staffInfo, String username, String password) {
        // Credentials are stored only after the server accepts them; an unchecked box removes all
        // three keys, so nothing is prefilled next time. apply writes in the background.
        editor = pref.edit();
        if (rememberPass.isChecked()) { // 用户选择了记住密码
            editor.putBoolean("remember_password", true);
            editor.putString("account", username);
            editor.putString("password", password);
        } else { // 记住密码清空数据
            editor.remove("remember_password").remove("account").remove("password");
        }
        editor.apply();

        // Staff info is cached and the staff id is set on the application before navigating, in
        // this order whichever screen follows.
        StaffLocalData.addStaff(staffInfo); // 员工信息本地化
        BaseApplication.instance.setStaffId(staffInfo.getStaffId()); // 设置全局的 staffId
        startMain(staffInfo);
    }

    // 打开弹出窗口
    private void openDialogFragment(DialogFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // The fade transition is set on the transaction handed to show, which adds the dialog
        // under the tag df.
        fragment.show(ft, "df");
    }

    /*
     * @method 跳转至首页，至此首次登录处理
     * @param [staffInfo] 员工内容详情
     * @return void
     */
    private void startMain(StaffInfo staffInfo) {
        // On a first login the password dialog opens over this activity, which stays open;
        // otherwise the activity finishes and MainActivity starts.
        Boolean isFirst = staffInfo.isFirstLogin();

        if (isFirst) { // 首次登录修改密码内容
            EditPasswordDialog editPasswordDialog = EditPasswordDialog.newInstance(1);
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            editPasswordDialog.show(ft, "df");
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        // Finishing before starting removes the login screen from the back stack, so pressing back
        // from MainActivity does not return here.
        this.finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void startUserActivity() {
        // Same pattern for the user-mode login screen: this activity finishes and is replaced.
        this.finish();
        Intent intent = new Intent(this, UserLoginAttendantActivity.class);
        startActivity(intent);
    }
}
