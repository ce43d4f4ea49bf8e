/*
 * Shows one member's profile and lets staff edit it, recharge, open a card, adjust balance, points
 * or growth, and freeze or unfreeze the member. onCreate reads the member id from the intent and
 * the store and staff ids from the application, binds views and listeners, then requests the
 * member detail. A successful detail response fills the text views and then requests the sub-menu
 * entries that become the log tabs. Each tab carries a nav id as its tag, and that id picks one of
 * five log fragments for the log frame. Each reload of the detail also rebuilds the tabs and
 * resets the log area to the first entry.
 */
package cn.raldaro.foodpad.activity.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.order.OrderMemberRechargeDialog;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.base.ActivityCollector;
import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.model.bean.nav.MenuColumnInfo;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Current log tab entries, in tab order; initTab clears and refills this list on every
     * successful menu response.
     */
    private List<MenuColumnInfo> menuColumnList = new ArrayList<>();
    /**
     * Null until the first detail response arrives, so openFrozenDialog checks it before reading
     * the freeze state.
     */
    private MemberDetailInfo memberDetailInfo;
    private TabLayout log_tab_name_layout;
    private FrameLayout log_frame_layout;
    private FragmentManager fManager;
    private TextView tv_member_card_no, tv_member_nick_name, tv_member_sex, tv_member_mobile, tv_member_birthday, tv_member_full_name, tv_member_age, tv_member_personalityNeeds, tv_member_physical_features, tv_member_money, tv_member_score, tv_member_level, tv_member_wealth;
    private TextView btn_modify_member, btn_member_cz,btn_open_card,btn_balance, btn_integral, btn_growth, btn_frozen;
    private long storeId, staffId, memberId;
    private LinearLayout linear_member_log_layout;
    /**
     * Set only when the default entry is loaded; choosing another tab does not update it.
     */
    private int mSelectNavId;
    /**
     * Copied from the detail response and handed to the recharge, card, balance, points and growth
     * dialogs; null until the first response.
     */
    private String mobile;

    /**
     * The extra key must match the one onCreate reads, or the screen loads with member id 0.
     */
    public static void actionStart(Context context, long memberId) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra("memberId", memberId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText("会员详情");

        // Falls back to 0 when the extra is absent, and the detail request is then sent with
        // member id 0.
        memberId = getIntent().getLongExtra("memberId", 0);
        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();
        // Views must be bound before listeners are attached and before the asynchronous response
        // writes into them.
        initMemberView();
        initMemberEvent();
        initMemberData(memberId);
    }

    private void initMemberView() {
        tv_member_card_no = findViewById(R.id.tv_member_card_no);
        tv_member_nick_name = findViewById(R.id.tv_member_nick_name);
        tv_member_sex = findViewById(R.id.tv_member_sex);
        tv_member_mobile = findViewById(R.id.tv_member_mobile);
        tv_member_birthday = findViewById(R.id.tv_member_birthday);
        tv_member_full_name = findViewById(R.id.tv_member_full_name);
        tv_member_age = findViewById(R.id.tv_member_age);
        tv_member_personalityNeeds = findViewById(R.id.tv_member_personalityNeeds);
        tv_member_physical_features = findViewById(R.id.tv_member_physical_features);
        tv_member_money = findViewById(R.id.tv_member_money);
        tv_member_score = findViewById(R.id.tv_member_score);
        tv_member_level = findViewById(R.id.tv_member_level);
        tv_member_wealth = findViewById(R.id.tv_member_wealth);

        btn_modify_member = findViewById(R.id.btn_modify_member);
        btn_member_cz = findViewById(R.id.btn_member_cz);
        btn_open_card = findViewById(R.id.btn_open_card);
        btn_balance = findViewById(R.id.btn_balance);
        btn_integral = findViewById(R.id.btn_integral);
        btn_growth = findViewById(R.id.btn_growth);
        btn_frozen = findViewById(R.id.btn_frozen);

        log_tab_name_layout = findViewById(R.id.log_tab_name_layout);
        // The same support manager the dialogs use; here it swaps the log fragments.
        fManager = getSupportFragmentManager();
        linear_member_log_layout = findViewById(R.id.linear_member_log_layout);

    }

    private void initMemberEvent() {
        btn_modify_member.setOnClickListener(this);
        btn_member_cz.setOnClickListener(this);
        btn_open_card.setOnClickListener(this);
        btn_balance.setOnClickListener(this);
        btn_integral.setOnClickListener(this);
        btn_growth.setOnClickListener(this);
        btn_frozen.setOnClickListener(this);

        // Each tab's tag holds its nav id, which is parsed back to an int and mapped to a log
        // fragment. A tab whose tag is still null is ignored. This happens to the first tab while
        // initLogTab is adding it.
        log_tab_name_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getTag() != null){
                    int tag = Integer.valueOf(tab.getTag().toString());
                    initFragment(tag);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Sends store and member id. On success it stores the result, fills the views, then requests
     * the log tabs. Failures and authorization messages only toast, so the screen keeps its
     * previous data.
     */
    private void initMemberData(long memberId) {
        Map<String, Long> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("memberId", memberId);
        new MemberDataManager(MemberDetailActivity.this).userFindDetail(map, new RetrofitDataCallback<MemberDetailInfo>() {
            @Override
            public void onSuccess(MemberDetailInfo result) {
                memberDetailInfo = result;
                initSetMemberData();
                initLogTypeData();
            }

            @Override
            public void onFailure(String msg) {
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    /**
     * Copies every field of the stored detail into its view and keeps the mobile number for the
     * dialogs.
     */
    private void initSetMemberData() {
        String sex;
        MemberDetailInfo item = memberDetailInfo;
        tv_member_card_no.setText(item.getCardNo());
        // Only gender 1 is shown as male; 0 or any other value falls to the female label, so 2
        // would also show female.
        if(item.getGender() == 1){
            sex = "男";
        }else {
            sex = "女";
        }
        tv_member_nick_name.setText(item.getNickName());
        tv_member_sex.setText(sex);
        tv_member_mobile.setText(item.getMobile());
        tv_member_birthday.setText(item.getBirthday());
        tv_member_full_name.setText(item.getFullName());
        tv_member_age.setText(item.getAgeGroupName());
        tv_member_personalityNeeds.setText(item.getPersonalityNeeds());
        tv_member_physical_features.setText(item.getPhysicalFeatures());
        tv_member_money.setText(item.getAmount());
        tv_member_score.setText(item.getScore());
        tv_member_level.setText(item.getLevelName());
        tv_member_wealth.setText(item.getWealth());
        mobile = item.getMobile();

    }

    /**
     * Asks for the sub-menu under a fixed parent id for this staff member. Tabs are built only
     * from a non-empty result, so a null or empty list leaves the existing tabs in place.
     * Authorization messages appear as a one-button alert, not a toast.
     */
    private void initLogTypeData() {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("mPosition", 4);
        map.put("parentId", 233);
        map.put("staffId", staffId);
        map.put("platform", 2);
        new DataManager(MemberDetailActivity.this).appMenuSubList(map, new RetrofitDataCallback<List<MenuColumnInfo>>() {
            @Override
            public void onSuccess(List<MenuColumnInfo> result) {
                if(result != null && result.size() > 0){
                    initTab(result);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if(!TextUtils.isEmpty(msg)){
                    showAuthorizationAlert(msg);
                }
            }

        });

    }

    /**
     * Copies the entries into menuColumnList, then rebuilds the tabs and loads the first entry's
     * log. With no entries, the whole log section is hidden.
     */
    private void initTab(List<MenuColumnInfo> res) {
        menuColumnList.clear();
        if(res != null && res.size() > 0){
            menuColumnList.addAll(res);
        }
        if(menuColumnList != null && menuColumnList.size() > 0){
            initLogTab();
            initDefaultFragment();
        }else {
            linear_member_log_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The first entry is always the default log shown after tabs are rebuilt.
     */
    private void initDefaultFragment() {
        if(menuColumnList != null && menuColumnList.size() > 0){
            initSelectFragment(menuColumnList.get(0));
        }
    }

    /**
     * A null entry is treated as missing permission: the alert's confirm button sends the user
     * back to the main screen.
     */
    private void initSelectFragment(MenuColumnInfo menuColumn) {
        if(menuColumn == null){
            showAlert("你没有此权限，请联系店长或管理员进行授权");
        }else {
            mSelectNavId = menuColumn.getNavId();
            initFragment(mSelectNavId);
        }
    }

    /**
     * Maps nav ids to log fragments: 455 card, 456 money, 457 order, 458 score, 459 wealth. For
     * example, a tab tagged 457 shows the order log. Any other id leaves the current fragment in
     * place.
     */
    private void initFragment(int tag) {
        switch (tag){
            case 455:
                replaceContentFragment(new MemberLogCardFragment(memberId));
                break;
            case 456:
                replaceContentFragment(new MemberLogMoneyFragment(memberId));
                break;
            case 457:
                replaceContentFragment(new MemberLogOrderFragment(memberId));
                break;
            case 458:
                replaceContentFragment(new MemberLogScoreFragment(memberId));
                break;
            case 459:
                replaceContentFragment(new MemberLogWealthFragment(memberId));
                break;
            default:
                break;
        }
    }

    /**
     * Removing the old tabs first keeps a reload from appending duplicates.
     */
    private void initLogTab() {
        log_tab_name_layout.removeAllTabs();
        if(menuColumnList != null && menuColumnList.size() > 0){
            for (MenuColumnInfo menuColumn : menuColumnList) {
                TabLayout.Tab tab = log_tab_name_layout.newTab();
                tab.setText(menuColumn.getNavName());
                // The tab is added before its tag is set. TabLayout selects the first tab added to
                // an empty layout, so its listener sees a null tag and does nothing.
                // initDefaultFragment then loads that entry's fragment itself, so the log is not
                // loaded twice.
                log_tab_name_layout.addTab(tab);
                tab.setTag(menuColumn.getNavId());
            }
        }

    }

    @Override
    public void onClick(View view) {

        // Routes each action button to its dialog; all of them use the member id from the intent.
        switch (view.getId()){
            case R.id.btn_modify_member:
                openMemberEditDialog(memberId);
                break;
            case R.id.btn_member_cz:
                openOrderRechargeDialog(memberId);
                break;
            case R.id.btn_open_card:
                openMemberCardAddDialog();
                break;
            case R.id.btn_balance:
                openMemberBalanceDialog();
                break;
            case R.id.btn_integral:
                openMemberIntegralDialog();
                break;
            case R.id.btn_growth:
                openMemberGrowthDialog();
                break;
            case R.id.btn_frozen:
                openFrozenDialog();
                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.member_detail_activity;
    }

    /**
     * Swaps the log area's content without adding to the back stack. The commit runs later on the
     * main thread and is allowed even if the activity state is already saved.
     */
    public void replaceContentFragment(Fragment fragment) {
        FragmentTransaction transaction = fManager.beginTransaction();
        transaction.replace(R.id.log_frame_layout,fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Reloads the detail only when the dialog reports success; otherwise it asks the user to
     * retry. All dialogs on this screen share the tag "df", and show() commits the passed
     * transaction.
     */
    private void openMemberEditDialog(long memberId){
        EditMemberDialog dialog = EditMemberDialog.newInstance(storeId, memberId);
        dialog.setOnModifyMemberCompleted(new EditMemberDialog.OnModifyMemberCompleted() {
            @Override
            public void onModifyMemberComplete(boolean flag) {
                if(flag){
                    initMemberData(memberId);
                }else {
                    ToastUtils.toast("修改用户信息失败，请重试");
                }
            }
        });
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//设置动画效果
        dialog.show(tran, "df");
    }

    /**
     * Reloads the detail whatever message comes back, so the shown balance follows the server.
     */
    private void openOrderRechargeDialog(long memberId) {
        OrderMemberRechargeDialog dialog = OrderMemberRechargeDialog.newInstance(memberId,mobile);
        dialog.setOnMemberRechargeCompleted(new OrderMemberRechargeDialog.OnMemberRechargeCompleted() {
            @Override
            public void onMemberRechargeComplete(String msg) {
                initMemberData(memberId);
            }
        });
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//设置动画效果
        dialog.show(tran, "df");
    }

    /**
     * Does not reload the detail. It puts the card log for the member id reported by the dialog
     * into the log area, even if another tab is selected, and the tab indicator does not move.
     */
    private void openMemberCardAddDialog() {
        AddMemberCardDialog dialog = AddMemberCardDialog.newInstance(storeId, memberId,mobile);
        dialog.setOnAddMemberCardCompleted(new AddMemberCardDialog.OnAddMemberCardCompleted() {
            @Override
            public void onAddMemberCardComplete(long memberId) {
                replaceContentFragment(new MemberLogCardFragment(memberId));
            }
        });
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//设置动画效果
        dialog.show(tran, "df");
    }

    /**
     * Reloads the detail whether or not the dialog reports success.
     */
    private void openMemberBalanceDialog() {
        MemberModifyBalanceDialog dialog = MemberModifyBalanceDialog.newInstance(memberId,mobile);
        dialog.setOnModifyMemberBalanceCompleted(new MemberModifyBalanceDialog.OnModifyMemberBalanceCompleted() {
            @Override
            public void onModifyMemberBalanceComplete(boolean flag) {
                initMemberData(memberId);
            }
        });
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//设置动画效果
        dialog.show(tran, "df");
    }

    /**
     * Reloads the detail whether or not the dialog reports success.
     */
    private void openMemberIntegralDialog() {
        MemberModifyIntegralDialog dialog = MemberModifyIntegralDialog.newInstance(storeId, memberId,mobile);
        dialog.setOnModifyMemberIntegralCompleted(new MemberModifyIntegralDialog.OnModifyMemberIntegralCompleted() {
            @Override
            public void onModifyMemberIntegralComplete(boolean flag) {
                initMemberData(memberId);
            }
        });
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//设置动画效果
        dialog.show(tran, "df");
    }

    /**
     * Reloads the detail whether or not the dialog reports success.
     */
    private void openMemberGrowthDialog() {
        MemberModifyGrowthDialog dialog = MemberModifyGrowthDialog.newInstance(memberId,mobile);
        dialog.setOnModifyMemberGrowthCompleted(new MemberModifyGrowthDialog.OnModifyMemberGrowthCompleted() {
            @Override
            public void onModifyMemberGrowthComplete(boolean flag) {
                initMemberData(memberId);
            }
        });
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//设置动画效果
        dialog.show(tran, "df");
    }

    /**
     * Does nothing before the detail has loaded. State 1 offers unfreezing (request code 1), state
     * 0 offers freezing (request code 2), and any other state shows nothing.
     */
    private void openFrozenDialog() {
        if(memberDetailInfo == null){
            return;
        }
        if(memberDetailInfo.getFreeze() == 1){
            showFrozenAlert("你确定要解冻此会员吗？", 1);
        }else if(memberDetailInfo.getFreeze() == 0){
            showFrozenAlert("你确定要冻结此会员吗？", 2);
        }
    }

    /**
     * The request code is passed through unchanged and sent only when the user confirms.
     */
    private void showFrozenAlert(String msg, int isFreeze) {
        AlertDialogView.showAlert(this, msg, R.drawable.ic_baseline_error_24, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                initFreeze(isFreeze);
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * Sends the request code as isFrozen along with store, member and staff ids. Only a TRUE
     * result changes the local state, and no views are refreshed. Example: state 0, code 2,
     * success sets state 1, so the next press asks to unfreeze. A false result or failure leaves
     * the state as it was.
     */
    private void initFreeze(int isFreeze) {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("memberId", memberId);
        map.put("isFrozen", isFreeze);
        map.put("staffId", staffId);
        new MemberDataManager(MemberDetailActivity.this).userFrozen(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if(Boolean.TRUE.equals(result)) {
                    // request 2 freezes (state 1), request 1 unfreezes (state 0)
                    memberDetailInfo.setFreeze(isFreeze == 2 ? 1 : 0);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }

        });
    }



    /**
     * The empty negative label makes this a single-button alert, and confirming it does nothing.
     */
    private void showAuthorizationAlert(String msg) {
        AlertDialogView.showAlert(this, msg, R.drawable.ic_baseline_error_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * Used for the missing-permission case; confirming it restarts at the main screen.
     */
    private void showAlert(String msg) {
        AlertDialogView.showAlert(this, msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                startMainActivity();
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * Finishes every activity tracked by ActivityCollector, this one included, then opens the main
     * screen.
     */
    private void startMainActivity() {
        ActivityCollector.finishAll();
        startActivity(new Intent(this, MainActivity.class));
    }
}
