/*
 * Shows a store's members in a three-column grid and routes each member to editing, recharge,
 * card, balance, points, growth and freeze actions. The list only loads when initMemberData runs:
 * after a search, a pull-to-refresh, a dialog completion, or a successful freeze change, never in
 * onCreate, so the grid starts empty. Each load sends storeId, a fixed page and page size, and a
 * keyword, then replaces memberDataList and refreshes the adapter from it. Tapping a row opens
 * MemberToolsDialog, whose callbacks open further dialogs; most of those reload the list using the
 * member's mobile as the keyword.
 */
package cn.raldaro.foodpad.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.order.OrderMemberRechargeDialog;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.member.MemberAdapter;
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.AppUtil;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for both the search and add buttons, which are told apart by view id
 * in onClick.
 */
public class MemberActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Empty-state layout: made visible when a load returns no members and hidden when it returns
     * any.
     */
    private LinearLayout member_list_linear_layout;
    private EditText et_keyword;
    private TextView btn_search_member;
    private TextView btn_add_member;
    private RecyclerView rv_member_list_item;
    /**
     * Despite its name this is a GridLayoutManager with three columns.
     */
    private GridLayoutManager memberLinearLayoutManager;
    private MemberAdapter memberAdapter;
    /**
     * Backing list for row taps; each successful load replaces it with a different list instead of
     * changing it in place.
     */
    private List<MemberInfo> memberDataList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Read once in onCreate; storeId goes into every request and dialog that needs the store,
     * while staffId is only sent with freeze requests.
     */
    private long storeId;
    private long staffId;

    /**
     * page and pageSize are never changed here, so every load asks for page 1 with 10 members.
     */
    private int page = 1;
    private int pageSize = 10;
    private int totalPage;
    /**
     * Last text taken from the search box; null until the first search, so a pull-to-refresh
     * before any search sends a null keyword.
     */
    private String search_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("会员");
        // The ids are cached in fields, so later changes to the application's store or staff are
        // not seen by this screen.
        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();
        // Order matters: views must be found before the adapter is attached, and the adapter must
        // exist before initMemberEvent sets its item click listener.
        initMemberView();
        initMemberDataRecyclerView();
        initMemberEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.member_activity;
    }

    private void initMemberView() {
        member_list_linear_layout = findViewById(R.id.member_list_linear_layout);
        et_keyword = findViewById(R.id.et_keyword);
        btn_search_member = findViewById(R.id.btn_search_member);
        btn_add_member = findViewById(R.id.btn_add_member);
        rv_member_list_item = findViewById(R.id.rv_member_list_item);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_member_list);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }

    private void initMemberDataRecyclerView() {
        // Three spans in a vertical grid, so members fill rows of three and scroll downward.
        memberLinearLayoutManager = new GridLayoutManager(this,3);
        memberLinearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_member_list_item.setLayoutManager(memberLinearLayoutManager);
        memberAdapter = new MemberAdapter(this);
        rv_member_list_item.setAdapter(memberAdapter);
    }

    private void initMemberEvent() {
        btn_search_member.setOnClickListener(this);
        btn_add_member.setOnClickListener(this);

        // 通过接口回调，下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads with the last searched keyword; the spinner is hidden as soon as
                // initMemberData returns, without waiting for the response callback.
                initMemberData(search_key);
                // 取消刷新
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        memberAdapter.setOnItemClickListener(new MemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes memberDataList, which onSuccess replaces with each response
                // (or an empty list). It must stay the same list the adapter was last refreshed with.
                MemberInfo memberInfo = memberDataList.get(position);
                // The current freeze value travels with the member so the tools dialog and later
                // openFrozenDialog know which action to offer.
                openMemberToolsDialog(memberInfo.getMemberId(), memberInfo.getMobile(), memberInfo.getFreeze());
            }
        });

    }

    /**
     * 获取会员数据
     * */
    private void initMemberData(String key) {

        // The keyword may be null or empty; HashMap accepts a null value, so it is passed through
        // as is.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("storeId", storeId);
        reqMap.put("page", page);
        reqMap.put("pageSize", pageSize);
        reqMap.put("keyword", key);

        // A new data manager is created for each request rather than kept in a field.
        MemberDataManager memberDataManager = new MemberDataManager(this);
        memberDataManager.userList(reqMap, new RetrofitDataCallback<List<MemberInfo>>() {
            @Override
            public void onSuccess(List<MemberInfo> obj) {
                // A non-empty response list itself becomes the backing list, and the adapter is
                // then refreshed from it.
                // A null or empty result clears the adapter and shows the empty-state layout.
                if (obj != null && obj.size() > 0) {
                    memberDataList = obj;
                    memberAdapter.refresh(memberDataList, false);
                    member_list_linear_layout.setVisibility(View.GONE);
                } else {
                    memberDataList = new ArrayList<>();
                    memberAdapter.refresh(memberDataList, false);
                    member_list_linear_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the current list and empty-state view stay as they were; only a
                // non-empty message is shown.
                if (!TextUtils.isEmpty(message))
                    ToastUtils.toast(message);
            }

            @Override
            public void onGrantAuthorization(String message) {
                // Authorization callbacks are handled the same way as failures: a toast when there
                // is text, and no change to the list.
                if (!TextUtils.isEmpty(message))
                    ToastUtils.toast(message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Views with any other id fall through the switch and nothing happens.
        switch (view.getId()) {
            case R.id.btn_search_member:
                searchData();
                break;
            case R.id.btn_add_member:
                /// 弹窗添加新会员
                openMemberAddDialog();
                break;
        }
    }

    /**
     * 查询操作
     * */
    private void searchData() {
        // search_key is assigned before the empty check, so an empty search still overwrites it
        // with "", and later refreshes and freeze reloads send that empty keyword.
        search_key = et_keyword.getText().toString();
        if (TextUtils.isEmpty(search_key)) {
            // An empty box only shows an error on the field; no request is sent.
            et_keyword.setError(getString(R.string.member_search_hint));
        } else {
            // 查询操作
            AppUtil.closeKeyboard(this);
            // 查询数据
            initMemberData(search_key);
        }
    }

    /**
     *  会员添加弹窗
     * */
    private void openMemberAddDialog() {
        // Every dialog in this activity is shown in its own fragment transaction with a fade
        // transition and the shared tag "df".
        AddMemberDialog memberDialog = AddMemberDialog.newInstance(storeId);
        memberDialog.setOnAddMemberCompleted(new AddMemberDialog.OnAddMemberCompleted() {
            @Override
            public void onAddMemberComplete(long memberId, String mobile) {
                // 更新会员列表数据
                initMemberData(mobile);
                // After a member is added the list is reloaded, filtered by the new mobile, and
                // the card dialog opens immediately for that same member, without waiting for the
                // load.
                openMemberCardAddDialog(memberId, mobile);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        String tag = "df";
        memberDialog.show(transaction, tag);
    }

    /**
     *  会员添加会员卡弹窗
     * */
    private void openMemberCardAddDialog(long memberId, final String mobile) {
        // The card id passed to the completion callback is ignored; completing only reloads the
        // list by mobile.
        AddMemberCardDialog cardDialog = AddMemberCardDialog.newInstance(storeId, memberId, mobile);
        cardDialog.setOnAddMemberCardCompleted(new AddMemberCardDialog.OnAddMemberCardCompleted() {
            @Override
            public void onAddMemberCardComplete(long cardId) {
                // 更新会员列表数据
                initMemberData(mobile);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        String tag = "df";
        cardDialog.show(transaction, tag);
    }

    /**
     *  会员工具弹窗
     * */
    private void openMemberToolsDialog(final long memberId, final String mobile, final int freeze) {
        // Each option in the tools dialog maps to one handler below; the dialog itself performs no
        // request here.
        MemberToolsDialog memberToolsDialog = MemberToolsDialog.newInstance(memberId, mobile, freeze);
        memberToolsDialog.setOnMemberToolsCompleted(new MemberToolsDialog.OnMemberToolsCompleted() {
            @Override
            public void onMemberToolsEditComplete(long memberId) {
                // 编辑
                openMemberEditDialog(memberId);
            }

            @Override
            public void onMemberToolsRechargeComplete(long memberId, String mobile) {
                // 充值
                openOrderRechargeDialog(memberId, mobile);
            }

            // Gift goes through openMemberGift, which starts the same MemberDetailActivity as the
            // detail option.
            @Override
            public void onMemberToolsGiftComplete(long memberId) {
                // 赠送
                openMemberGift(memberId);
            }

            @Override
            public void onMemberToolsDetailComplete(long memberId) {
                // 明细
                openMemberDetailDialog(memberId);
            }

            // Opening a card from the tools dialog reuses the same card dialog as the add-member
            // flow, so it also reloads the list by mobile when done.
            @Override
            public void onMemberToolsOpenCardComplete(long memberId, String mobile) {
                // 开卡
                openMemberCardAddDialog(memberId, mobile);
            }

            @Override
            public void onMemberToolsBalanceComplete(long memberId, String mobile) {
                // 余额设置
                openMemberBalanceDialog(memberId, mobile);
            }

            @Override
            public void onMemberToolsIntegralComplete(long memberId, String mobile) {
                // 积分设置
                openMemberIntegralDialog(memberId, mobile);
            }

            @Override
            public void onMemberToolsGrowthComplete(long memberId, String mobile) {
                // 成长值设置
                openMemberGrowthDialog(memberId, mobile);
            }

            // The freeze value passed here comes from the tools dialog callback, not from the
            // row's own value.
            @Override
            public void onMemberToolsFrozenComplete(long memberId, int isFreeze) {
                // 冻结/解冻
                openFrozenDialog(memberId, isFreeze);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        String tag = "df";
        memberToolsDialog.show(transaction, tag);
    }

    /**
     *  会员信息页面
     * */
    private void openMemberDetailDialog(long memberId) {
        // Starts an activity rather than a dialog, so no completion callback reloads the list
        // afterwards.
        MemberDetailActivity.actionStart(this, memberId);
    }

    /**
     *  会员编辑弹窗
     * */
    private void openMemberEditDialog(long memberId) {
        EditMemberDialog dialog = EditMemberDialog.newInstance(
                storeId,
                memberId);
        dialog.setOnModifyMemberCompleted(new EditMemberDialog.OnModifyMemberCompleted() {
            @Override
            public void onModifyMemberComplete(boolean flag) {
                // Only a failed edit is reported; a successful edit leaves the list as it was,
                // with no reload.
                if (!flag) {
                    ToastUtils.toast("修改用户信息失败，请重试");
                }
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        String tag = "df";
        dialog.show(transaction, tag);
    }

    /**
     *  订单-会员充值弹窗
     * */
    private void openOrderRechargeDialog(long memberId, final String mobile) {
        OrderMemberRechargeDialog rechargeDialog = OrderMemberRechargeDialog.newInstance(
                memberId,
                mobile);
        // The completion message is ignored and the list is not reloaded after a recharge.
        rechargeDialog.setOnMemberRechargeCompleted(new OrderMemberRechargeDialog.OnMemberRechargeCompleted() {
            @Override
            public void onMemberRechargeComplete(String msg) {
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        String tag = "df";
        rechargeDialog.show(transaction, tag);
    }

    /**
     * Opens MemberDetailActivity, the same screen as openMemberDetailDialog.
     */
    private void openMemberGift(long memberId) {
        MemberDetailActivity.actionStart(this, memberId);
    }

    /**
     *  会员余额变更弹窗
     * */
    private void openMemberBalanceDialog(long memberId, final String mobile) {
        MemberModifyBalanceDialog rechargeModifyDialog = MemberModifyBalanceDialog.newInstance(
                memberId,
                mobile);
        // The list is reloaded by mobile whether the flag reports success or failure.
        rechargeModifyDialog.setOnModifyMemberBalanceCompleted(new MemberModifyBalanceDialog.OnModifyMemberBalanceCompleted() {
            @Override
            public void onModifyMemberBalanceComplete(boolean flag) {
                // 更新会员列表数据
                initMemberData(mobile);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        String tag = "df";
        rechargeModifyDialog.show(transaction, tag);
    }

    /**
     *  会员积分变更弹窗
     *
     * */
    private void openMemberIntegralDialog(long memberId, final String mobile) {
        // Unlike the balance and growth dialogs, this one also needs storeId.
        MemberModifyIntegralDialog modifyIntegralDialog = MemberModifyIntegralDialog.newInstance(
                storeId,
                memberId,
                mobile);
        // As with balance, the list is reloaded by mobile whatever the flag says.
        modifyIntegralDialog.setOnModifyMemberIntegralCompleted(new MemberModifyIntegralDialog.OnModifyMemberIntegralCompleted() {
            @Override
            public void onModifyMemberIntegralComplete(boolean flag) {
                // 更新会员列表数据
                initMemberData(mobile);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        String tag = "df";
        modifyIntegralDialog.show(transaction, tag);
    }

    /**
     *  会员成长值变更弹窗
     * */
    private void openMemberGrowthDialog(long memberId, final String mobile) {
        MemberModifyGrowthDialog growthDialog = MemberModifyGrowthDialog.newInstance(
                memberId,
                mobile);
        // Growth changes follow the same pattern: reload by mobile regardless of the flag.
        growthDialog.setOnModifyMemberGrowthCompleted(new MemberModifyGrowthDialog.OnModifyMemberGrowthCompleted() {
            @Override
            public void onModifyMemberGrowthComplete(boolean flag) {
                // 更新会员列表数据
                initMemberData(mobile);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        String tag = "df";
        growthDialog.show(transaction, tag);
    }

    /**
     *  冻结弹窗提示
     * */
    private void openFrozenDialog(long memberId, int freeze) {
        // The current state picks both the prompt and the value to send: freeze 1 asks to unfreeze
        // and sends 1, freeze 0 asks to freeze and sends 2. For example, a member with freeze 0
        // leads to initFreeze(id, 2) on confirm. Any other value shows no prompt.
        if (freeze == 1) {
            showFrozenAlert("你确定要解冻此会员吗？", memberId, 1);
        } else if (freeze == 0) {
            showFrozenAlert("你确定要冻结此会员吗？", memberId, 2);
        }
    }

    /**
     *  冻结弹窗
     * */
    private void showFrozenAlert(String content, long memberId, int freeze) {
        // The icon, button labels and false flag go straight to AlertDialogView; cancelling does
        // nothing, so only the positive button leads to a request.
        AlertDialogView.showAlert(
                this,
                content,
                R.drawable.ic_baseline_error_24,
                "确定",
                "取消",
                false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        // Confirming sends the freeze request with the value chosen in
                        // openFrozenDialog.
                        initFreeze(memberId, freeze);
                    }
                    @Override
                    public void clickNegative() {
                    }
                });
    }

    /**
     *  会员冻结
     * */
    private void initFreeze(long memberId, int isFrozen) {
        // Unlike the list request, this one also carries staffId.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("storeId", storeId);
        reqMap.put("memberId", memberId);
        reqMap.put("isFrozen", isFrozen);
        reqMap.put("staffId", staffId);
        MemberDataManager memberDataManager = new MemberDataManager(this);
        memberDataManager.userFrozen(reqMap, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Boolean.TRUE.equals also covers a null response, which, like false, gives no
                // toast and no reload.
                if (Boolean.TRUE.equals(data)) {
                    ToastUtils.toast("操作成功");
                    // Reloads with search_key rather than the member's mobile, so the grid goes
                    // back to the last search result.
                    initMemberData(search_key);
                }
            }

            @Override
            public void onFailure(String message) {
                if (!TextUtils.isEmpty(message))
                    ToastUtils.toast(message);
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message))
                    ToastUtils.toast(message);
            }
        });
    }

}
