/*
 * Shows deposit records grouped into columns. onCreate fetches the column list from the server
 * into a vertical list, highlights the first entry and loads its content. Picking a column, or
 * searching by keyword, replaces the content area with a new DepositFragment built from a column
 * id and keyword. That pair is kept in currentNavId and currentKeyword, so that when a child
 * screen returns RESULT_OK the same content can be rebuilt. Server errors appear in an alert whose
 * button closes this screen and opens MainActivity.
 */
package cn.raldaro.foodpad.activity.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.lib.adapter.MenuColumnListAdapter;
import cn.raldaro.lib.model.bean.nav.MenuColumnInfo;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* 寄存操作的--Activity*/
public class DepositActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView btn_add_deposit, btn_search_deposit;
    private EditText et_keyword;
    private RecyclerView rv_deposit_type_list;              // 寄存分类栏目列表控件
    private MenuColumnListAdapter menuColumnTypeListAdapter;// 栏目(列表)适配器
    private LinearLayoutManager orderTypeLinearLayoutManager; // 栏目列表-布局管理器对象

    private FragmentManager fManager;           // Fragment碎片管理器
    /**
     * Null until the first search. It keeps its value afterwards.
     */
    private String search_key;                  // 寄存人搜索关键词
    /**
     * Only used for a reload if a result comes back before any column has been loaded.
     */
    private int currentNavId = 432;             // 当前显示的栏目ID
    private String currentKeyword = "";         // 当前显示的查询关键词

    /**
     * Replaced with the server's list on success; item clicks read from it by position, so it must
     * stay the same list given to the adapter.
     */
    private List<MenuColumnInfo> menuColumnList = new ArrayList<>();    // 返回的寄存分类栏目数据
    private long storeId, staffId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("寄存");

        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();

        initDepositView();
        initDepositAdapter();
        initDepositEvent();

        // 数据加载
        initMenuColumnTypeData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result of RESULT_OK reloads. The reload uses
        // the column and keyword currently shown.
        if (resultCode == RESULT_OK) {
            // 刷新页面数据
            initMenuColumnFragment(currentNavId, currentKeyword);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.deposit_activity;
    }

    private void initDepositView () {
        btn_add_deposit = findViewById(R.id.btn_add_deposit);
        et_keyword = findViewById(R.id.et_keyword);
        btn_search_deposit = findViewById(R.id.btn_search_deposit);

        fManager = getSupportFragmentManager();
        rv_deposit_type_list = findViewById(R.id.rv_deposit_type_list); // 寄存分类列表
    }

    /**
     * 初始化 寄存分类栏目列表适配器
     */
    private void initDepositAdapter () {
        orderTypeLinearLayoutManager = new LinearLayoutManager(this);  // 分类列表-布局管理器
        orderTypeLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_deposit_type_list.setLayoutManager(orderTypeLinearLayoutManager);
        menuColumnTypeListAdapter = new MenuColumnListAdapter(this);
        rv_deposit_type_list.setAdapter(menuColumnTypeListAdapter);
    }

    private void initDepositEvent () {
        btn_add_deposit.setOnClickListener(this);
        btn_search_deposit.setOnClickListener(this);

        menuColumnTypeListAdapter.setOnItemClickListener(new MenuColumnListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter, whose data was set from this same list, so
                // the index matches.
                MenuColumnInfo menuColumn = menuColumnList.get(position);
                initSelectMenuColumnFragment(menuColumn);
                // 点击后设置标记选中高亮样式
                menuColumnTypeListAdapter.setSelectedPosition(position);
            }
        });
    }

    /**
     * 获取寄存分类栏目数据(方法)
     */
    private void initMenuColumnTypeData() {
        // Parameters for the column request, sent as given together with the store and staff ids
        // read in onCreate.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("mPosition", 2);
        map.put("parentId",240);    // 上级栏目ID
        map.put("staffId", staffId);
        map.put("platform", 1); // 平台

        DataManager dataManager = new DataManager(this);
        dataManager.appMenuSubList(map, new RetrofitDataCallback<List<MenuColumnInfo>>() {
            @Override
            public void onSuccess(List<MenuColumnInfo> menuColumnData) {
                // The field, the adapter and the default selection all use this one result, so
                // positions stay in step.
                menuColumnList = menuColumnData;
                // 刷新栏目数据列表
                menuColumnTypeListAdapter.setData(menuColumnList);
                // 默认选中第一个位置
                menuColumnTypeListAdapter.setSelectedPosition(0);
                // 加载默认栏目的内容
                initDefaultMenuColumnFragment();
            }

            @Override
            public void onFailure(String result) {
                if (!TextUtils.isEmpty(result)) {
                    showAlert(result);
                }
            }

            @Override
            public void onGrantAuthorization(String result) {
                if (!TextUtils.isEmpty(result)) {
                    showAlert(result);
                }
            }
        });
    }

    private void initDefaultMenuColumnFragment() {
        // With a null or empty list no fragment is added and the content area stays empty.
        if (menuColumnList != null && menuColumnList.size() > 0 ) {
            MenuColumnInfo secondMenuColumnBean = menuColumnList.get(0);
            initSelectMenuColumnFragment(secondMenuColumnBean);
        }
    }

    /**
     * 初始化:切换到所选栏目的寄存列表Fragment, 传入栏目ID
     */
    private void initSelectMenuColumnFragment(MenuColumnInfo menuColumn) {
        // A null entry shows a permission alert instead of content; tapping its button leaves this
        // screen.
        if (menuColumn == null) {
            showAlert("你没有此权限，请联系店长或管理员进行授权");
        } else {
            // Picking a column always drops any search keyword.
            initMenuColumnFragment(menuColumn.getNavId(), "");
        }
    }

    /**
     * 初始化栏目ID和关键词查询
     * @param menuColumnNavId 栏目ID
     * @param keyword 查询关键词
     */
    private void initMenuColumnFragment(int menuColumnNavId, String keyword) {
        // Stored before the swap, so onActivityResult rebuilds exactly what is on screen now.
        currentNavId = menuColumnNavId;
        currentKeyword = keyword;
        replaceContentFragment(new DepositFragment(menuColumnNavId, keyword));
    }

    /**
     * <p>切换页面内容Fragment</p>
     *
     * @param contentFragment 页面内容Fragment
     */
    public void replaceContentFragment(Fragment contentFragment) {
        // commitAllowingStateLoss lets this run from network callbacks or onActivityResult after
        // state may already be saved without throwing, at the cost of the change possibly being
        // lost if the activity is restored.
        fManager.beginTransaction()
                .replace(R.id.deposit_frame_layout, contentFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())  {
            default:
                break;
            case R.id.btn_add_deposit:
                startDepositAddActivity();
                break;
            case R.id.btn_search_deposit:
                searchLoadData();
                break;
        }
    }

    /**
     * 按寄存人姓名或数据号查询
     */
    private void searchLoadData() {
        // Example: typing a name gives DepositFragment(0, name) and currentNavId becomes 0, so a
        // later reload repeats the search; empty input only shows an error on the field and leaves
        // the content as it is.
        search_key = et_keyword.getText().toString();
        if (TextUtils.isEmpty(search_key)) {
            et_keyword.setError("请输入寄存人姓名或数据号");
        } else {
            initMenuColumnFragment(0, search_key);
        }
    }

    private void startDepositAddActivity() {
        Intent IntentAddDeposit = new Intent(this, DepositAddActivity.class);
        // Request code 1; onActivityResult reloads on any RESULT_OK without checking it.
        startActivityForResult(IntentAddDeposit, 1);
    }

    private void showAlert(String msg) {
        // One confirm button with an empty negative label; whatever the message, confirming leaves
        // this screen for the main page.
        AlertDialogView.showAlert(this
                , msg
                , R.drawable.ic_cancel_red_24dp
                , "确定", "", false
                , new AlertDialogView.AlertDialogBtnClickListener() {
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
     * 页面跳转（返回主页面）
     */
    private void startMainActivity() {
        // The activity is finished as a new MainActivity starts, so going back does not return
        // here.
        finish();
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
    }
}
