/*
 * Shows the desk panel and the member panel for one existing order, both filled from the server.
 * setDeskOrderData stores the order number and fetches the order detail. When that succeeds,
 * deskId is recorded, a desk view model is built and bound, and then the order's member is fetched
 * and bound, or an empty member panel is shown when there is none. Every click on either panel
 * first calls the host's OnCloseCompleted and may then open a dialog; dialog results go back to
 * the host through the same OnDeskUserClickCompleted listener. The view must exist and the
 * listener must be set before data loads or clicks arrive, because the callbacks use both without
 * checks.
 */
package cn.raldaro.foodpad.activity.again;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.desk.DeskOrderModifyDialog;
import cn.raldaro.foodpad.activity.desk.DeskOrderSwapDialog;
import cn.raldaro.foodpad.activity.member.AddMemberDialog;
import cn.raldaro.foodpad.activity.member.EditMemberDialog;
import cn.raldaro.foodpad.activity.member.SearchMemberDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.food.DeskOrderLinearLayout;
import cn.raldaro.lib.view.food.OrderDeskViewModel;
import cn.raldaro.lib.view.food.OrderUserInfo;
import cn.raldaro.lib.view.food.OrderUserLinearLayout;

import java.util.HashMap;
import java.util.Map;

public class AgainDishLeftFragment extends Fragment {

    /**
     * Bound in initDeskUserView during onCreateView; the network callbacks write into these
     * layouts, so data must not be loaded before the view is created.
     */
    private DeskOrderLinearLayout order_desk_linear_layout;
    private OrderUserLinearLayout order_user_linear_layout;
    /**
     * Receives every click and every dialog result from this fragment; no handler checks it for
     * null, so the host sets it before the user can tap anything.
     */
    private OnDeskUserClickCompleted mDeskUserClickCompleted;
    /**
     * Kept so initOrderDetailData can run again later and reload the same order without being
     * passed the number.
     */
    private String orderNo;
    private boolean isSaleMode;
    /**
     * deskId stays 0 until an order detail load succeeds; the edit and swap desk dialogs read it
     * when they open. storeId is cached in onCreateView and used for member calls and member
     * dialogs.
     */
    private long deskId, storeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dish_left_fragment, container, false);
        // initOrderDetailData reads the store id from the application again rather than from this
        // field, so both must agree.
        storeId = BaseApplication.instance.getStoreId();
        //是否销售模式
        isSaleMode = CanteenConfigLocalData.getSaleMode(storeId);
        //初始化View
        initDeskUserView(view);
        return view;
    }

    private void initDeskUserView(View view) {
        //初始化桌台据用户类
        order_desk_linear_layout = view.findViewById(R.id.order_desk_linear_layout);
        order_user_linear_layout = view.findViewById(R.id.order_user_linear_layout);
    }

    /**
     * Takes the model built by loadDeskViewData, sets the sale mode and turns on the select, edit
     * and swap actions, then binds it and its click handlers to the desk layout.
     */
    private void initDeskData(OrderDeskViewModel orderDeskViewModel) {
        //初始化桌台数据
        orderDeskViewModel.setFullName(orderDeskViewModel.getFullName());
        orderDeskViewModel.setStaffId(orderDeskViewModel.getStaffId());
        orderDeskViewModel.setSaleMode(isSaleMode);
        orderDeskViewModel.setShowEditDesk(true);
        orderDeskViewModel.setShowSelectDesk(true);
        orderDeskViewModel.setShowSwapDesk(true);
        order_desk_linear_layout.setOrderDeskViewModel(orderDeskViewModel);
        order_desk_linear_layout.setViewOnClickListener(new DeskOrderLinearLayout.OnDeskClickListener() {
            @Override
            public void onClickSelect(View v) {
                // Select only asks the host to close; no dialog is opened from here.
                mDeskUserClickCompleted.OnCloseCompleted();
            }

            @Override
            public void onClickEdit(View v) {
                mDeskUserClickCompleted.OnCloseCompleted();
                // The host is notified first, then the dialog is shown using the deskId saved by
                // the last successful detail load.
                openChangeDeskDialog();
            }

            @Override
            public void onClickSwap(View v) {
                mDeskUserClickCompleted.OnCloseCompleted();
                openSwapDeskDialog();
            }
        });
    }

    /**
     * A memberId of 0 or below means the order has no member, so the panel is bound with null and
     * no request is made. Otherwise the member is fetched by store and member id; on failure only
     * a toast is shown and the panel keeps whatever it showed before.
     */
    private void initMemberData(long memberId) {
        //初始化用户数据
        if (memberId <= 0) {
            loadOrderUser(null);
        } else {
            Map<String, Long> params = new HashMap<>();
            params.put("storeId", storeId);
            params.put("memberId", memberId);
            RetrofitDataCallback<MemberOrderUserInfo> retrofitDataCallback = new RetrofitDataCallback<MemberOrderUserInfo>() {
                @Override
                public void onSuccess(MemberOrderUserInfo memberOrderUserInfo) {
                    // Each field is copied by hand from the network bean into the view's
                    // OrderUserInfo; a field added to either class shows nothing until it is also
                    // copied here.
                    OrderUserInfo orderUserInfo = new OrderUserInfo();
                    orderUserInfo.setAgeGroup(memberOrderUserInfo.getAgeGroup());
                    orderUserInfo.setAmount(memberOrderUserInfo.getAmount());
                    orderUserInfo.setArrivalTimes(memberOrderUserInfo.getArrivalTimes());
                    orderUserInfo.setBindingAttendant(memberOrderUserInfo.getBindingAttendant());
                    orderUserInfo.setCardNo(memberOrderUserInfo.getCardNo());
                    orderUserInfo.setScore(memberOrderUserInfo.getScore());
                    orderUserInfo.setFavoriteDishes(memberOrderUserInfo.getFavoriteDishes());
                    orderUserInfo.setFullName(memberOrderUserInfo.getFullName());
                    orderUserInfo.setGender(memberOrderUserInfo.getGender());
                    orderUserInfo.setLastTimeWaiter(memberOrderUserInfo.getLastTimeWaiter());
                    orderUserInfo.setHomeStore(memberOrderUserInfo.getHomeStore());
                    orderUserInfo.setLevelName(memberOrderUserInfo.getLevelName());
                    orderUserInfo.setLeadAccount(memberOrderUserInfo.getLeadAccount());
                    orderUserInfo.setPersonalityNeeds(memberOrderUserInfo.getPersonalityNeeds());
                    orderUserInfo.setPhysicalFeatures(memberOrderUserInfo.getPhysicalFeatures());
                    orderUserInfo.setMobile(memberOrderUserInfo.getMobile());
                    orderUserInfo.setMemberId(memberOrderUserInfo.getMemberId());
                    loadOrderUser(orderUserInfo);
                }

                @Override
                public void onFailure(String errorMsg) {
                    // Empty messages are dropped so no blank toast appears; the same rule holds
                    // for the re-login message below.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.toast(errorMsg);
                    }
                }

                @Override
                public void onGrantAuthorization(String reLoginMsg) {
                    if (!TextUtils.isEmpty(reLoginMsg)) {
                        ToastUtils.toast(reLoginMsg);
                    }
                }
            };
            new MemberDataManager(getContext()).userFindOrderInfo(params, retrofitDataCallback);
        }
    }

    /**
     * Binds the member info with three true flags and registers a fresh listener each time. The
     * listener captures this call's orderUserInfo, so an edit click always uses the member from
     * the latest load.
     */
    private void loadOrderUser(OrderUserInfo orderUserInfo) {
        //载入会员信息
        order_user_linear_layout.setOrderUserViewModel(orderUserInfo, true, true, true);
        order_user_linear_layout.setViewOnClickListener(new OrderUserLinearLayout.OnOrderUserClickListener() {
            @Override
            public void onSearchClick(View v) {
                mDeskUserClickCompleted.OnCloseCompleted();
                openSearchMemberDialog();
            }

            @Override
            public void onAddClick(View v) {
                mDeskUserClickCompleted.OnCloseCompleted();
                openAddMemberDialog();
            }

            @Override
            public void onEditClick(View v) {
                mDeskUserClickCompleted.OnCloseCompleted();
                openEditMemberDialog(orderUserInfo.getMemberId());
            }
        });
    }

    /**
     * The dialog returns a member id and a mobile number; only the id is forwarded to the host.
     */
    private void openAddMemberDialog() {
        AddMemberDialog addMemberDialog = AddMemberDialog.newInstance(storeId);
        addMemberDialog.setOnAddMemberCompleted(new AddMemberDialog.OnAddMemberCompleted() {
            @Override
            public void onAddMemberComplete(long memberId, String mobile) {
                addMemberCompleted(memberId);
            }
        });
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Every dialog in this fragment is shown with the same tag "df" on a fade transaction of
        // the parent fragment manager.
        addMemberDialog.show(fm, "df");
    }

    /**
     * Used by both the add and the search paths, so a newly created member and a picked existing
     * member reach the host through the same OnAddMemberCompleted call.
     */
    private void addMemberCompleted(long memberId) {
        mDeskUserClickCompleted.OnAddMemberCompleted(memberId);
    }

    private void openEditMemberDialog(long memberId) {
        EditMemberDialog dialog = EditMemberDialog.newInstance(storeId, memberId);
        dialog.setOnModifyMemberCompleted(new EditMemberDialog.OnModifyMemberCompleted() {
            @Override
            public void onModifyMemberComplete(boolean success) {
                // The success flag is not looked at; the host is told the member id this dialog
                // was opened for.
                mDeskUserClickCompleted.OnModifyMemberCompleted(memberId);
            }
        });
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(fm, "df");
    }

    private void openSearchMemberDialog() {
        SearchMemberDialog searchMemberDialog = new SearchMemberDialog();
        searchMemberDialog.setOnSearchMemberCompleted(new SearchMemberDialog.OnSearchMemberCompleted() {
            @Override
            public void onSearchMemberComplete(MemberInfo memberInfo) {
                // A member picked in search is reported exactly like a newly added one.
                addMemberCompleted(memberInfo.getMemberId());
            }
        });
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        searchMemberDialog.show(fm, "df");
    }

    /**
     * The dialog opens with deskId from the last successful detail load; before any load that
     * value is 0.
     */
    private void openChangeDeskDialog() {
        DeskOrderModifyDialog dialog = DeskOrderModifyDialog.newInstance(deskId);
        dialog.setOnModifyDeskOrderCompleted(new DeskOrderModifyDialog.OnModifyDeskOrderCompleted() {
            @Override
            public void onModifyDeskOrderComplete(String orderNo) {
                changeDeskCompleted(orderNo);
            }
        });
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(fm, "df");
    }

    private void openSwapDeskDialog() {
        DeskOrderSwapDialog orderSwapDeskDialog = DeskOrderSwapDialog.newInstance(deskId);
        orderSwapDeskDialog.setOnOrderSwapDeskCompleted(new DeskOrderSwapDialog.OnOrderSwapDeskCompleted() {
            @Override
            public void onOrderSwapDeskComplete(String orderNo) {
                changeDeskCompleted(orderNo);
            }
        });
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        orderSwapDeskDialog.show(fm, "df");
    }

    /**
     * Both the edit and the swap desk dialogs report their resulting order number to the host
     * through onSwapDeskComplete.
     */
    private void changeDeskCompleted(String orderNo) {
        mDeskUserClickCompleted.onSwapDeskComplete(orderNo);
    }

    /**
     * 设置桌台订单数据
     *
     * @param orderNo
     */
    public void setDeskOrderData(String orderNo) {
        this.orderNo = orderNo;
        initOrderDetailData();
    }

    /**
     * Reloads the order held in orderNo, so it gives a useful result only after setDeskOrderData
     * has stored a number.
     */
    public void initOrderDetailData() {
        //初始化订单详情
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", BaseApplication.instance.getStoreId());
        params.put("orderNo", orderNo);
        RetrofitDataCallback<OrderResult> callback = new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {
                // A null result is ignored without a message. deskId is set before the panels are
                // built, so desk dialogs opened from the new panel use the right desk.
                if (result != null) {
                    OrderInfo orderInfo = result.getOrderInfo();
                    deskId = orderInfo.getDeskId();
                    loadDeskViewData(orderInfo);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String reLoginMsg) {
                if (!TextUtils.isEmpty(reLoginMsg)) {
                    ToastUtils.toast(reLoginMsg);
                }
            }
        };
        new OrderDataManager(getContext()).orderFindDetail(params, callback);
    }

    /**
     * Builds the desk model from the order detail, binds the desk panel, then starts the member
     * lookup with the same order's member id.
     */
    private void loadDeskViewData(OrderInfo orderInfo) {
        //加载桌台数据
        OrderDeskViewModel orderDeskViewModel = new OrderDeskViewModel();
        orderDeskViewModel.setFullName(orderInfo.getStaffName());
        orderDeskViewModel.setStaffId(orderInfo.getStaffId());
        orderDeskViewModel.setSaleMode(isSaleMode);
        orderDeskViewModel.setOrderNo(orderInfo.getOrderNo());
        orderDeskViewModel.setDeskTypeName(orderInfo.getDeskTypeName());
        orderDeskViewModel.setDeskId(orderInfo.getDeskId());
        orderDeskViewModel.setDeskName(orderInfo.getDeskName());
        orderDeskViewModel.setPeopleNum(orderInfo.getPeopleNum());
        orderDeskViewModel.setSalesManId(orderInfo.getSalesManId());
        orderDeskViewModel.setSalesMan(orderInfo.getSalesMan());
        initDeskData(orderDeskViewModel);
        //其次初始化用户数据
        initMemberData(orderInfo.getMemberId());
    }

    /**
     * 设置桌台用户单击监听
     *
     * @param mDeskUserClickCompleted
     */
    public void setOnDeskUserClickCompleted(OnDeskUserClickCompleted mDeskUserClickCompleted) {
        // Must be called before any data loads or clicks, since every handler calls the listener
        // directly.
        this.mDeskUserClickCompleted = mDeskUserClickCompleted;
    }

    /**
     * One callback for closing, two for member results carrying a member id, and one for a desk
     * change carrying the new order number.
     */
    public interface OnDeskUserClickCompleted {

        void OnCloseCompleted();

        void OnAddMemberCompleted(long memberId);

        void OnModifyMemberCompleted(long memberId);

        void onSwapDeskComplete(String orderNo);

    }

}
