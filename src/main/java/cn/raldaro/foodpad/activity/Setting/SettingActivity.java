/*
 * Hosts the settings screen: a vertical menu list and a frame that swaps in one settings fragment
 * for the selected entry. onCreate reads the store and staff IDs from the application, builds the
 * views and the adapter, wires row clicks, then requests the menu entries from the server. On
 * success the list is shown, row 0 is marked selected and its fragment is loaded; each later click
 * does the same for its own row. A null entry instead shows a no-permission dialog whose button
 * opens MainActivity and finishes this activity.
 */
package cn.raldaro.foodpad.activity.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.MenuColumnListAdapter;
import cn.raldaro.lib.model.bean.nav.MenuColumnInfo;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 功能设置页面
public class SettingActivity extends BaseAppCompatActivity {
    private TextView tv_page_title;

    private RecyclerView rv_settings_type_list;
    private MenuColumnListAdapter settingsTypeListAdapter;
    /**
     * Replaced wholesale by the server response. Row clicks index into it, so it must stay in step
     * with the adapter's data, which is set from this same list.
     */
    private List<MenuColumnInfo> menuColumnList = new ArrayList<>();

    private FragmentManager fManager;
    private long storeId;
    private long staffId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("设置");

        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();

        // The order matters: views must exist before the adapter is attached, the adapter before
        // its click listener is set, and both before the request whose callback fills them.
        initSettingsView();
        initSettingsAdapter();
        initSettingsEvent();
        initSettingsTypeData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity;
    }

    private void initSettingsView() {
        tv_page_title = findViewById(R.id.tv_page_title);
        rv_settings_type_list = findViewById(R.id.rv_settings_type_list);

        // 获取FragmentManager
        fManager = getSupportFragmentManager();
    }

    // 初始化设置适配器
    private void initSettingsAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_settings_type_list.setLayoutManager(layoutManager);

        settingsTypeListAdapter = new MenuColumnListAdapter(this);
        rv_settings_type_list.setAdapter(settingsTypeListAdapter);
    }

    private void initSettingsEvent() {
        settingsTypeListAdapter.setOnItemClickListener(new MenuColumnListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the adapter, whose data is this same list, so the index
                // matches the clicked row.
                MenuColumnInfo menuColumnInfo = menuColumnList.get(position);
                initSelectSettingsFragment(menuColumnInfo);
                settingsTypeListAdapter.setSelectedPosition(position);
            }
        });
    }

    // 初始化菜单栏
    private void initSettingsTypeData() {
        // Request parameters for the menu sub-list. The fixed numbers are sent unchanged alongside
        // the current store and staff IDs.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("mPosition", 2);
        map.put("parentId", 237);
        map.put("staffId", staffId);
        map.put("platform", 2);

        DataManager manager = new DataManager(this);
        manager.appMenuSubList(map, new RetrofitDataCallback<List<MenuColumnInfo>>() {

            @Override
            public void onSuccess(List<MenuColumnInfo> t) {
                // The adapter and this field now share one list object; a null response reaches
                // the adapter as null, and initDefaultSettingsFragment then loads nothing.
                menuColumnList = t;
                settingsTypeListAdapter.setData(menuColumnList);
                settingsTypeListAdapter.setSelectedPosition(0);
                initDefaultSettingsFragment();
            }

            @Override
            public void onFailure(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.toast(errorMessage);
                }
            }

            @Override
            public void onGrantAuthorization(String errorMessage) {

                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.toast(errorMessage);
                }
            }
        });
    }

    // 初始化默认的设置Fragment
    private void initDefaultSettingsFragment() {
        // A null or empty menu leaves the content frame empty and the title unchanged.
        if (menuColumnList != null && menuColumnList.size() > 0) {
            MenuColumnInfo menuColumnInfo = menuColumnList.get(0);
            initSelectSettingsFragment(menuColumnInfo);
        }
    }

    // 初始化Fragment
    private void initSelectSettingsFragment(MenuColumnInfo menuColumnInfo) {
        if (menuColumnInfo == null) {
            showAlert();
        } else {
            int navId = menuColumnInfo.getNavId();
            String navName = menuColumnInfo.getNavName();
            // The title is set even when navId matches no case below, and in that case the
            // previously shown fragment stays in place.
            tv_page_title.setText(navName);

            // 针对每种设置选项初始对应Fragment
            initSettingsFragment(navId);
        }
    }

    // 针对每种设置选项初始对应Fragment
    private void initSettingsFragment(int navId) {
        // Each known navId builds a fresh fragment instance on every selection, so clicking the
        // same entry again rebuilds it from scratch; any other navId changes nothing.
        switch (navId) {

            case 286:
            {
                replaceContentFragment(new SettingStoreFragment());
            }
            break;

            case 287:
            {
                replaceContentFragment(new SettingStorePaymentFragment());
            }
            break;

            case 288:
            {
                replaceContentFragment(new SettingStoreRetreatReasonFragment());
            }
            break;

            case 290:
            {
                replaceContentFragment(new SettingStorePrintFragment());
            }
            break;

            case 321:
            {
                replaceContentFragment(new SettingStoreMemberConfigFragment());
            }
            break;

            case 322:
            {
                replaceContentFragment(new SettingStoreCanteenFragment());
            }
            break;

            case 291:
            {
                replaceContentFragment(new SettingStoreCreditPersonFragment());
            }
            break;
        }
    }

    // 显示根据选项对应的Fragment
    public void replaceContentFragment(Fragment fragment) {
        // 开启事务
        FragmentTransaction transaction = fManager.beginTransaction();
        transaction.replace(R.id.settings_frame_layout, fragment);
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // as can happen when the network callback arrives late, instead of throwing; such a commit
        // can be dropped if the activity is later restored.
        transaction.commitAllowingStateLoss();// 提交事务
    }

    private void showAlert() {
        AlertDialogView.showAlertDialog(this, "你没有此权限，请联系店长或管理员进行授权", R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {

            @Override
            public void clickPositive() {
                startMainActivity();
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so pressing back in MainActivity does
        // not return here.
        this.finish();
    }
}
