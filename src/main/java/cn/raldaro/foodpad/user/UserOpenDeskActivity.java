/*
 * Lets an attendant choose a desk and enter a people count to open it. The activity is started
 * through actionStart with the staff id. The desk is picked in a right-side drawer fragment, which
 * reports back through acceptSearchDesk. Depending on btnType, the desk is bound locally and the
 * flow jumps straight to a dish, order-detail or payment screen. Otherwise the login button checks
 * the count, posts an open-desk request, and on success stores the order number, binds the desk
 * locally and moves to UserLoginActivity. Each navigation finishes this activity before starting
 * the next one.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.lib.model.ViewModel.desk.OpenDeskResult;
import cn.raldaro.lib.model.bean.BindDeskInfo;
import cn.raldaro.lib.model.cache.BindDeskLocalData;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.AppUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.keyboard.KeyboardManager;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.Map;

public class UserOpenDeskActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every field below is assigned in initOpenDeskView, which must run before initOpenDeskEvent
     * attaches listeners to them.
     */
    private TextView tv_desk_name_open, btn_search_desk;
    /**
     * editText is the keyboard's current target, re-picked from focus on each key press and null
     * when the people field lacks focus.
     */
    private EditText et_desk_people_num_txt, editText;
    private Button loginBtn, btn_exit_home;
    private KeyboardView key_board;
    private ConstraintLayout login_bg;
    private DrawerLayout mDrawerLayout;
    private UserOpenDeskSelectFragment fg_user_open_desk_select;
    private FragmentManager fManager;
    /**
     * deskId stays 0, and deskName null, until acceptSearchDesk sets them; updateOpenDesk sends
     * whatever deskId holds.
     */
    private long storeId, attendantStaffId, deskId;
    /**
     * orderNo is set only by addToCart and then handed to UserLoginActivity.
     */
    private String deskName, orderNo;

    public static void actionStart(Context context, long attendantStaffId) {
        Intent intent = new Intent(context, UserOpenDeskActivity.class);
        intent.putExtra("attendantStaffId", attendantStaffId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_open_desk_activity);
        this.storeId = BaseApplication.instance.getStoreId();
        // Falls back to 0 when the extra is missing.
        this.attendantStaffId = getIntent().getLongExtra("attendantStaffId", 0);

        initOpenDeskView();
        initOpenDeskEvent();
        initOpenDeskData();

        KeyboardManager.hideSystemSoftKeyboard(et_desk_people_num_txt);
    }

    private void initOpenDeskView() {
        btn_search_desk = findViewById(R.id.btn_search_desk);
        btn_exit_home = findViewById(R.id.btn_exit_home);
        login_bg = findViewById(R.id.login_bg);
        tv_desk_name_open = findViewById(R.id.tv_desk_name_open);
        et_desk_people_num_txt = findViewById(R.id.et_desk_people_num_txt);
        loginBtn = findViewById(R.id.login_btn);
        key_board = findViewById(R.id.key_board);

        fManager = getSupportFragmentManager();
        mDrawerLayout = findViewById(R.id.desk_drawer_layout);
        // The drawer fragment is declared in the layout and found by id, so it exists after
        // setContentView.
        fg_user_open_desk_select = (UserOpenDeskSelectFragment) fManager.findFragmentById(R.id.fg_user_open_desk_select);
        // Locked closed at the end edge, so it cannot be swiped open; openRightDrawer opens it in
        // code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        fg_user_open_desk_select.setDrawerLayout(mDrawerLayout);
    }

    private void initOpenDeskEvent() {
        btn_search_desk.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        btn_exit_home.setOnClickListener(this);

        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onKeyClick(String value, int resId) {
                // Only the people-count field takes keys here; insert and delete work as in
                // UserLoginDialog: insert at the caret, or trim and append at the end, and delete
                // the character before the caret.
                if (et_desk_people_num_txt.hasFocus()) {
                    editText = et_desk_people_num_txt;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int start = editText.getSelectionStart();
                    if (start != editText.getText().length()) {
                        editText.getText().insert(start, value);
                    } else {
                        editText.setText(editText.getText().toString().trim() + value);
                        editText.setSelection(editText.getText().length());
                    }
                }
            }

            @Override
            public void onDeleteClick(int resId) {
                if (et_desk_people_num_txt.hasFocus()) {
                    editText = et_desk_people_num_txt;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int start = editText.getSelectionStart();
                    if (start > 0) {
                        editText.getText().delete(start - 1, start);
                    }
                }
            }
        });
    }

    private void initOpenDeskData() {
        // The shop's background url decides the look: an empty url uses the default drawable,
        // otherwise Glide loads the bitmap, caching on disk, and sets it as the background when
        // ready.
        String url = ShopLocalData.getShopInfo(storeId).getBgLogo();
        if (TextUtils.isEmpty(url)) {
            login_bg.setBackgroundResource(R.drawable.window_background);
        } else {
            Glide.with(this).asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                            login_bg.setBackground(bitmapDrawable);
                        }
                    });
        }
    }

    private void openRightDrawer() {
        // The fragment's search conditions are refreshed before the drawer opens.
        fg_user_open_desk_select.setSearchConditionData();
        mDrawerLayout.openDrawer(GravityCompat.END);
    }

    public void acceptSearchDesk(long deskId, String deskName, int btnType, String orderSn) {
        tv_desk_name_open.setText(deskName);
        this.deskId = deskId;
        this.deskName = deskName;


        // btnType 0 only records the desk for a later openDesk. Any other value first binds the
        // desk locally, then 1 goes to dishes, 2 or 3 to order detail and 4 to payment. Example:
        // btnType 3 with orderSn "A1" opens order detail for "A1"; btnType 5 binds the desk but
        // stays here.
        if (btnType != 0) {
            BindDeskInfo deskInfo = new BindDeskInfo();
            deskInfo.setDeskId(deskId);
            deskInfo.setDeskName(deskName);
            deskInfo.setStoreId(storeId);
            BindDeskLocalData.add(deskInfo);
            if (btnType == 1) {
                startUserDishActivity(storeId, orderSn);
            } else if (btnType == 2 || btnType == 3) {
                startUserOrderDetailActivity(orderSn);
            } else if (btnType == 4) {
                startUserOrderDetailPaymentActivity(orderSn);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on each focus change so the full-screen state returns after the window regains
        // focus.
        SystemUIUtils.setStickFullScreen(getWindow().getDecorView());//沉浸式状态
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.login_btn) {
            openDesk();
        } else if (viewId == R.id.btn_exit_home) {
            startUserAttendantLoginActivity();
        } else if (viewId == R.id.btn_search_desk) {
            openRightDrawer();
        }
    }

    private void openDesk() {
        String numStr = et_desk_people_num_txt.getText().toString();
        // Each check sets the same hint error and returns. "" fails emptiness, "2a" fails
        // isDigitsOnly, and "99999999999" passes the digit check but overflows int, so parseInt
        // throws. "0" parses but fails the positive check.
        if (TextUtils.isEmpty(numStr)) {
            et_desk_people_num_txt.setError(getString(R.string.desk_open_people_hint));
            return;
        }
        if (!TextUtils.isDigitsOnly(numStr)) {
            et_desk_people_num_txt.setError(getString(R.string.desk_open_people_hint));
            return;
        }
        int num;
        try {
            num = Integer.parseInt(numStr);
        } catch (NumberFormatException e) {
            et_desk_people_num_txt.setError(getString(R.string.desk_open_people_hint));
            return;
        }
        if (num <= 0) {
            et_desk_people_num_txt.setError(getString(R.string.desk_open_people_hint));
            return;
        }
        AppUtil.closeKeyboard(this);
        updateOpenDesk(num);
    }


    private void updateOpenDesk(int num) {
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("staffId", attendantStaffId);
        params.put("deskId", deskId);
        params.put("peopleNum", num);
        // memberId is always sent as 0 from this screen.
        params.put("memberId", 0);
        params.put("optRegistrationId", ShopDeviceLocalData.getDeviceId());
        new DeskDataManager(this).deskOpenUser(params, new RetrofitDataCallback<OpenDeskResult>() {
            @Override
            public void onSuccess(OpenDeskResult data) {
                // A null result is treated as an invalid response and shown as an alert.
                if (data != null) {
                    addToCart(data);
                } else {
                    showAlert(getString(R.string.request_invalid));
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

    private void addToCart(OpenDeskResult openDeskResult) {
        // Binds the same desk fields as acceptSearchDesk, and orderNo must be stored before
        // startUserLoginActivity reads it.
        orderNo = openDeskResult.getOrderNo();
        BindDeskInfo deskInfo = new BindDeskInfo();
        deskInfo.setDeskId(deskId);
        deskInfo.setDeskName(deskName);
        deskInfo.setStoreId(storeId);
        BindDeskLocalData.add(deskInfo);

        startUserLoginActivity();
    }

    private void showAlert(String msg) {
        AlertDialogView.showAlertDialog(this, msg, R.drawable.ic_cancel_red_24dp, "确定", "", false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickNegative() {

                    }

                    @Override
                    public void clickPositive() {

                    }
                });
    }

    private void startUserLoginActivity() {
        // finish() only schedules closing, so this activity can still be used as the context to
        // start the next screen.
        finish();
        UserLoginActivity.actionStart(this, orderNo);
    }

    private void startUserAttendantLoginActivity() {
        finish();
        Intent intent = new Intent(this, UserLoginAttendantActivity.class);
        startActivity(intent);
    }

    private void startUserDishActivity(long storeId, String orderNo) {
        finish();
        // A pot order type of 1 sends the order to UserPotActivity with mode 1; any other value
        // uses UserDishActivity.
        if (CanteenConfigLocalData.getPotOrderType(storeId) == 1) {
            UserPotActivity.actionStart(this, orderNo, 1);
        } else {
            UserDishActivity.actionStart(this, orderNo);
        }
    }

    private void startUserOrderDetailActivity(String orderNo) {
        finish();
        UserOrderDetailActivity.actionStart(this, orderNo);
    }

    private void startUserOrderDetailPaymentActivity(String orderNo) {
        finish();
        UserOrderDetailPaymentActivity.actionStart(this, orderNo, 0);
    }

}
