/*
 * Shows the current table order and its member on the left-hand panel, and opens the dialogs that
 * change either of them. The host calls setDeskOrderData once the view exists. That call stores
 * the order number and desk id, binds the desk panel, and then loads the member panel, either from
 * a server lookup or empty. Every panel button first calls OnCloseCompleted on the host listener
 * and then opens a dialog. Each dialog's result is passed back through the same listener, so the
 * host decides whether to refresh. storeId and sale mode are read in onCreateView and shared by
 * all later calls.
 */
package cn.raldaro.foodpad.activity.dinner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.desk.DeskOrderModifyDialog;
import cn.raldaro.foodpad.activity.desk.DeskOrderSwapDialog;
import cn.raldaro.foodpad.activity.desk.DeskSelectDialog;
import cn.raldaro.foodpad.activity.member.AddMemberDialog;
import cn.raldaro.foodpad.activity.member.EditMemberDialog;
import cn.raldaro.foodpad.activity.member.SearchMemberDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.food.DeskOrderLinearLayout;
import cn.raldaro.lib.view.food.OrderDeskViewModel;
import cn.raldaro.lib.view.food.OrderUserInfo;
import cn.raldaro.lib.view.food.OrderUserLinearLayout;

import java.util.HashMap;
import java.util.Map;

public class DishLeftFragment extends Fragment {

    /**
     * View references filled in by initDeskUserView; they stay null until onCreateView has run, so
     * nothing that binds data may be called before it.
     */
    private OrderUserLinearLayout order_user_linear_layout;
    private DeskOrderLinearLayout order_desk_linear_layout;
    /**
     * Supplied by the host through setOnDeskUserClickCompleted; every click handler and dialog
     * callback calls it without a null check, so it must be set before the user can tap anything.
     */
    private OnDeskUserClickCompleted mDeskUserClickCompleted;

    private long storeId;
    /**
     * deskId and orderNo are copied from the latest setDeskOrderData call and passed to the desk
     * dialogs; before that call they hold 0 and null.
     */
    private long deskId;
    private String orderNo;
    private boolean isSaleMode;

    //当此视图 创建时触发
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dish_left_fragment, container, false);
        // storeId is used for the sale-mode lookup, the member lookup request and the member
        // dialogs.
        storeId = BaseApplication.instance.getStoreId();
        // Sale mode is read per store from local cache and later copied onto the desk view model
        // in initDeskData.
        isSaleMode = CanteenConfigLocalData.getSaleMode(storeId);

        this.initDeskUserView(rootView);

        return rootView;
    }

    //region【设置桌台用户信息】
    /**
     * 设置桌台用户信息
     */
    private void initDeskUserView(View rootView) {
        order_desk_linear_layout = rootView.findViewById(R.id.order_desk_linear_layout);
        order_user_linear_layout = rootView.findViewById(R.id.order_user_linear_layout);
    }

    //设置桌台信息
    private void initDeskData(OrderDeskViewModel orderDeskModel) {
        orderDeskModel.setFullName(orderDeskModel.getFullName());
        orderDeskModel.setStaffId(orderDeskModel.getStaffId());
        // The desk model's sale mode comes from this fragment, not from the caller; all three desk
        // buttons are turned on before the model is bound.
        orderDeskModel.setSaleMode(isSaleMode);
        orderDeskModel.setShowEditDesk(true);
        orderDeskModel.setShowSelectDesk(true);
        orderDeskModel.setShowSwapDesk(true);

        order_desk_linear_layout.setOrderDeskViewModel(orderDeskModel);

        // Each handler closes whatever the host has open via OnCloseCompleted before showing its
        // own dialog.
        order_desk_linear_layout.setViewOnClickListener(new DeskOrderLinearLayout.OnDeskClickListener() {
            @Override
            public void onClickSelect(View itemView) {
                mDeskUserClickCompleted.OnCloseCompleted();
                openSelectDeskDialog();
            }

            @Override
            public void onClickEdit(View itemView) {
                mDeskUserClickCompleted.OnCloseCompleted();
                openChangeDeskDialog();
            }

            @Override
            public void onClickSwap(View itemView) {
                mDeskUserClickCompleted.OnCloseCompleted();
                openSwapDeskDialog();
            }
        });
    }

    //设置会员信息
    private void initMemberData(long memberId) {
        // A memberId of zero or less means no member; the panel is still bound with null so its
        // search and add buttons get listeners.
        if (memberId <= 0) {
            loadOrderUser(null);
            return;
        }

        // Request parameters for the member lookup; both values are longs keyed by name.
        Map<String, Long> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("memberId", memberId);

        MemberDataManager memberDataManager = new MemberDataManager(getContext());
        memberDataManager.userFindOrderInfo(map, new RetrofitDataCallback<MemberOrderUserInfo>() {

            @Override
            public void onSuccess(MemberOrderUserInfo model) {
                // Copies the server response field by field into the view-layer OrderUserInfo that
                // the member panel understands.
                OrderUserInfo orderUserData = new OrderUserInfo();

                orderUserData.setAgeGroup(model.getAgeGroup());
                orderUserData.setAmount(model.getAmount());
                orderUserData.setArrivalTimes(model.getArrivalTimes());
                orderUserData.setBindingAttendant(model.getBindingAttendant());
                orderUserData.setCardNo(model.getCardNo());
                orderUserData.setScore(model.getScore());
                orderUserData.setFavoriteDishes(model.getFavoriteDishes());
                orderUserData.setFullName(model.getFullName());
                orderUserData.setGender(model.getGender());
                orderUserData.setLastTimeWaiter(model.getLastTimeWaiter());
                orderUserData.setHomeStore(model.getHomeStore());
                orderUserData.setLevelName(model.getLevelName());
                orderUserData.setLeadAccount(model.getLeadAccount());
                orderUserData.setPersonalityNeeds(model.getPersonalityNeeds());
                orderUserData.setPhysicalFeatures(model.getPhysicalFeatures());
                orderUserData.setMobile(model.getMobile());
                orderUserData.setMemberId(model.getMemberId());

                loadOrderUser(orderUserData);
            }

            @Override
            public void onFailure(String errorMessage) {
                // On failure only a toast is shown (and only for a non-empty message); the member
                // panel is not rebound and keeps its previous content.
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


    private void loadOrderUser(OrderUserInfo orderUserData) {
        // The model may be null here. The listener is replaced on every load, and the edit handler
        // captures this orderUserData, so editing uses the member from the most recent load.
        order_user_linear_layout.setOrderUserViewModel(orderUserData, true, true, true);
        order_user_linear_layout.setViewOnClickListener(new OrderUserLinearLayout.OnOrderUserClickListener() {
            @Override
            public void onSearchClick(View itemView) {
                mDeskUserClickCompleted.OnCloseCompleted();
                openSearchMemberDialog();
            }

            @Override
            public void onAddClick(View itemView) {
                mDeskUserClickCompleted.OnCloseCompleted();
                openAddMemberDialog();
            }

            @Override
            public void onEditClick(View itemView) {
                mDeskUserClickCompleted.OnCloseCompleted();
                openEditMemberDialog(orderUserData.getMemberId());
            }
        });
    }
    //endregion

    //region【添加会员】
    /**
     * 添加会员 => 打开添加会员页面dialog
     */
    private void openAddMemberDialog() {
        // A new dialog is built per click with the store id; its result is handled the same way as
        // picking a member from search.
        AddMemberDialog addMemberDialog = AddMemberDialog.newInstance(storeId);
        addMemberDialog.setOnAddMemberCompleted(new AddMemberDialog.OnAddMemberCompleted() {
            @Override
            public void onAddMemberComplete(long memberId, String cardNumber) {
                addMemberCompleted(memberId);
            }
        });

        // Like every dialog in this class, it is shown through the parent fragment manager with a
        // fade transition and the tag "df".
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        addMemberDialog.show(ft, "df");

    }

    /**
     * 添加会员完成
     *
     * @param memberId 创建的会员Id
     */
    private void addMemberCompleted(long memberId) {
        // Only forwards the new member id; reloading the panel is left to the host, typically by
        // calling setDeskOrderData again.
        mDeskUserClickCompleted.OnAddMemberCompleted(memberId);
    }

    //endregion

    //region【修改会员】
    /**
     * [编辑]按钮 => 打开修改会员页面dialog
     */
    private void openEditMemberDialog(long memberId) {
        EditMemberDialog editmemberDialog = EditMemberDialog.newInstance(storeId, memberId);

        editmemberDialog.setOnModifyMemberCompleted(new EditMemberDialog.OnModifyMemberCompleted() {
            @Override
            public void onModifyMemberComplete(boolean isSuccess) {
                // The isSuccess flag is ignored; the host is told the member id captured when the
                // dialog was opened.
                mDeskUserClickCompleted.OnModifyMemberCompleted(memberId);
            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        editmemberDialog.show(ft, "df");
    }
    //endregion

    //region【查找会员】
    /**
     * 查找会员，[检索]按钮 => 搜索会员dialog
     */
    private void openSearchMemberDialog() {
        SearchMemberDialog searchMemberDialog = new SearchMemberDialog();
        searchMemberDialog.setOnSearchMemberCompleted(new SearchMemberDialog.OnSearchMemberCompleted() {
            @Override
            public void onSearchMemberComplete(MemberInfo member) {
                // A member chosen from search is reported through the same path as a newly created
                // member.
                addMemberCompleted(member.getMemberId());
            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        searchMemberDialog.show(ft, "df");
    }
    //endregion

    //region【打开修改桌台对话框】
    /**
     * 直接修改桌台按钮 => 打开修改桌台对话框
     */
    private void openChangeDeskDialog() {
        // Uses deskId from the last setDeskOrderData call.
        DeskOrderModifyDialog editDeskDialog = DeskOrderModifyDialog.newInstance(deskId);
        editDeskDialog.setOnModifyDeskOrderCompleted(new DeskOrderModifyDialog.OnModifyDeskOrderCompleted() {
            @Override
            public void onModifyDeskOrderComplete(String orderNo) {
                changeDeskCompleted(orderNo);
            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        editDeskDialog.show(ft, "df");
    }
    //endregion

    //region【交换桌台】
    /**
     * 交换桌台按钮 => 打开交换桌台对话框
     */
    private void openSwapDeskDialog() {
        DeskOrderSwapDialog swapDeskDialog = DeskOrderSwapDialog.newInstance(deskId);
        swapDeskDialog.setOnOrderSwapDeskCompleted(new DeskOrderSwapDialog.OnOrderSwapDeskCompleted() {
            @Override
            public void onOrderSwapDeskComplete(String orderNo) {
                changeDeskCompleted(orderNo);
            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        swapDeskDialog.show(ft, "df");
    }
    //endregion

    //region【选择桌台】
    /**
     * 选择桌台按钮 => 打开选择桌台对话框
     */
    private void openSelectDeskDialog() {
        // Unlike the modify and swap dialogs, the select dialog is keyed by the order number
        // rather than the desk id.
        DeskSelectDialog selectDeskDialog = DeskSelectDialog.newInstance(orderNo);
        selectDeskDialog.setOnSelectDeskCartCompleted(new DeskSelectDialog.OnSelectDeskCartCompleted() {
            @Override
            public void onSelectDeskCartComplete(String orderNo) {
                changeDeskCompleted(orderNo);
            }
        });

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        selectDeskDialog.show(ft, "df");
    }
    //endregion

    /**
     * 交换桌台完成后，切换新的桌台
     *
     * @param orderNo 订单号
     */
    private void changeDeskCompleted(String orderNo) {
        // All three desk dialogs (select, modify, swap) end here and report only the resulting
        // order number to the host.
        mDeskUserClickCompleted.onSwapDeskComplete(orderNo);
    }


    /**
     * 设置桌台最新数据
     */
    public void setDeskOrderData(OrderDeskViewModel orderDeskModel) {
        // Must run after onCreateView, because initDeskData uses the desk layout found there;
        // orderNo and deskId are stored first so the dialogs see the new values.
        this.orderNo = orderDeskModel.getOrderNo();
        this.deskId = orderDeskModel.getDeskId();

        //初始化桌台信息
        this.initDeskData(orderDeskModel);

        //初始化当前会员信息
        initMemberData(orderDeskModel.getMemberId());
    }


    //region【选择用户回调】
    public interface OnDeskUserClickCompleted {
        /**
         * Called after a member is created or chosen from search.
         */
        void OnAddMemberCompleted(long memberId);

        void OnModifyMemberCompleted(long memberId);

        void onSwapDeskComplete(String orderNo);

        /**
         * Called before any desk or member dialog is opened.
         */
        void OnCloseCompleted();
    }

    /**
     * Must be called before the panels can be clicked; the host receives every result through this
     * listener.
     */
    public void setOnDeskUserClickCompleted(OnDeskUserClickCompleted onDeskUserClickCompleted) {
        mDeskUserClickCompleted = onDeskUserClickCompleted;
    }
    //endregion


}
