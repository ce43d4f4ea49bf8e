/*
 * Shows the desk and member panels for an existing order, read from the server. onCreateView reads
 * the store id, sale mode and cached shop and staff records, then binds the two panel layouts. A
 * caller then passes an order number to setDeskOrderData, which requests the order detail. That
 * response fills the desk panel with every desk action turned off, then either fills the member
 * panel from a second request or passes null when the order has no member. The layouts are
 * assigned only in onCreateView, so setDeskOrderData must not be called before the view exists.
 */
package cn.raldaro.foodpad.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.model.cache.StaffLocalData;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.food.DeskOrderLinearLayout;
import cn.raldaro.lib.view.food.OrderDeskViewModel;
import cn.raldaro.lib.view.food.OrderUserInfo;
import cn.raldaro.lib.view.food.OrderUserLinearLayout;

import java.util.HashMap;
import java.util.Map;

public class UserAgainDishLeftFragment extends Fragment {

    /**
     * Order number used in the detail request; set only through setDeskOrderData.
     */
    private String orderNo;

    private long storeId;
    private ShopInfo shopInfo;
    private StaffInfo staffInfo;
    private DeskOrderLinearLayout order_desk_linear_layout;
    private OrderUserLinearLayout order_user_linear_layout;
    /**
     * Read once when the view is created and copied into each desk view model built later.
     */
    private boolean isSaleMode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_dish_left_fragment, group, false);
        // This store id is used for the member request, while initOrderDetailData reads the store
        // id from the application again.
        storeId = BaseApplication.instance.getStoreId();
        shopInfo = ShopLocalData.getShopInfo(storeId);
        staffInfo = StaffLocalData.getStaffById(storeId, BaseApplication.instance.getStaffId());
        isSaleMode = CanteenConfigLocalData.getSaleMode(storeId);
        // Both layouts must be bound here before any response arrives, because loadDeskViewData
        // and loadOrderUser write into them.
        initDeskUserView(view);
        return view;
    }
    /**
     * 初始化桌台和用户信息UI
     */
    private void initDeskUserView(View view) {
        order_desk_linear_layout = view.findViewById(R.id.order_desk_linear_layout);
        order_user_linear_layout = view.findViewById(R.id.order_user_linear_layout);
    }

    /**
     * 初始化桌台数据到页面显示
     */
    private void initDeskData(OrderDeskViewModel deskViewModel) {
        // 设置桌台业务权限设置
        deskViewModel.setShowEditDesk(false);
        // With edit, select and swap all disabled, the desk panel only displays the order's desk.
        deskViewModel.setShowSelectDesk(false);
        deskViewModel.setShowSwapDesk(false);
        order_desk_linear_layout.setOrderDeskViewModel(deskViewModel);

    }

    // 初始化用户到页面显示
    private void initMemberData(long memberId) {
        // A member id of zero or below means the order has no member, so no request is made and a
        // null model goes to the user panel.
        if(memberId <= 0) {
            this.loadOrderUser(null);
        } else {
            // Request parameters are keyed by name, holding the store id from onCreateView and the
            // order's member id.
            Map<String, Long> _data = new HashMap<>();
            _data.put("storeId", storeId);
            _data.put("memberId", memberId);

            MemberDataManager _datamanager = new MemberDataManager(this.getContext());
            // Asynchronous; the panel is filled only inside onSuccess once the server answers.
            _datamanager.userFindOrderInfo(_data, new RetrofitDataCallback<MemberOrderUserInfo>() {
                @Override
                public void onSuccess(MemberOrderUserInfo data) {
                    // Copies each member field from the server bean into the view model that the
                    // user layout expects.
                    OrderUserInfo orderUserViewModel = new OrderUserInfo();
                    orderUserViewModel.setAgeGroup(data.getAgeGroup());
                    orderUserViewModel.setAmount(data.getAmount());
                    orderUserViewModel.setArrivalTimes(data.getArrivalTimes());
                    orderUserViewModel.setBindingAttendant(data.getBindingAttendant());
                    orderUserViewModel.setCardNo(data.getCardNo());
                    orderUserViewModel.setScore(data.getScore());
                    orderUserViewModel.setFavoriteDishes(data.getFavoriteDishes());
                    orderUserViewModel.setFullName(data.getFullName());
                    orderUserViewModel.setGender(data.getGender());
                    orderUserViewModel.setLastTimeWaiter(data.getLastTimeWaiter());
                    orderUserViewModel.setHomeStore(data.getHomeStore());
                    orderUserViewModel.setLevelName(data.getLevelName());
                    orderUserViewModel.setLeadAccount(data.getLeadAccount());
                    orderUserViewModel.setPersonalityNeeds(data.getPersonalityNeeds());
                    orderUserViewModel.setPhysicalFeatures(data.getPhysicalFeatures());
                    orderUserViewModel.setMobile(data.getMobile());
                    orderUserViewModel.setMemberId(data.getMemberId());

                    loadOrderUser(orderUserViewModel);
                }

                @Override
                public void onFailure(String message) {
                    // On failure, a non-empty message is toasted and the user panel keeps whatever
                    // it showed before.
                    if(!TextUtils.isEmpty(message))ToastUtils.toast(message);
                }

                @Override
                public void onGrantAuthorization(String message) {
                    if(!TextUtils.isEmpty(message))ToastUtils.toast(message);
                }
            });
        }

    }

    /**
     * 资料加载到页面
     */
    private void loadOrderUser(OrderUserInfo orderUserViewModel) {
        // Receives either a filled model or null when the order has no member.
        order_user_linear_layout.setOrderUserViewModel(orderUserViewModel, false, false, false);
    }

    /**
     * 订单数据设置
     */
    public void setDeskOrderData(String orderNo) {
        // Each call stores the number and starts a new detail request, so calling it again reloads
        // both panels.
        this.orderNo = orderNo;
        initOrderDetailData();
    }

    /**
     * 初始化订单数据
     */
    public void initOrderDetailData() {
        // Object values because the map mixes the long store id with the string order number.
        Map<String, Object> _data = new HashMap<>();
        _data.put("storeId", BaseApplication.instance.getStoreId());
        _data.put("orderNo", this.orderNo);

        OrderDataManager _datamanger = new OrderDataManager(this.getContext());
        _datamanger.orderFindDetail(_data, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult orderResult) {
                // A null result is ignored without any message, leaving both panels as they were.
                if(orderResult != null) {
                    OrderInfo orderInfo = orderResult.getOrderInfo();
                    loadDeskViewData(orderInfo);
                }
            }

            @Override
            public void onFailure(String message) {
                if(!TextUtils.isEmpty(message))ToastUtils.toast(message);
            }

            @Override
            public void onGrantAuthorization(String message) {
                if(!TextUtils.isEmpty(message))ToastUtils.toast(message);
            }
        });
    }

    /**
     * 桌台资料加载
     */
    private void loadDeskViewData(OrderInfo orderData) {
        // Maps order fields onto the desk model; the order's staff name becomes the model's full
        // name.
        OrderDeskViewModel orderDeskViewModel = new OrderDeskViewModel();
        orderDeskViewModel.setFullName(orderData.getStaffName());
        orderDeskViewModel.setStaffId(orderData.getStaffId());
        orderDeskViewModel.setSaleMode(this.isSaleMode);
        orderDeskViewModel.setOrderNo(orderData.getOrderNo());
        orderDeskViewModel.setDeskTypeName(orderData.getDeskTypeName());
        orderDeskViewModel.setDeskId(orderData.getDeskId());
        orderDeskViewModel.setDeskName(orderData.getDeskName());
        orderDeskViewModel.setPeopleNum(orderData.getPeopleNum());
        orderDeskViewModel.setSalesManId(orderData.getSalesManId());
        orderDeskViewModel.setSalesMan(orderData.getSalesMan());

        // The desk panel is filled first, then the member lookup starts, so the member panel may
        // appear after a second network round trip.
        this.initDeskData(orderDeskViewModel);
        this.initMemberData(orderData.getMemberId());
    }
}
