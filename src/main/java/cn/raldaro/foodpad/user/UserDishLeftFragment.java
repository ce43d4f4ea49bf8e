/*
 * Shows the desk panel and the member panel on the left side of a user ordering screen.
 * onCreateView reads the current store id and its sale-mode flag, then binds the two panel views.
 * The host then calls setDeskOrderData, which hides the desk edit, select and swap controls, hands
 * the desk model to the desk panel and then fills the member panel. The member panel gets null
 * when the desk has no member; otherwise it gets the result of a member lookup request for this
 * store. setDeskOrderData uses fields set in onCreateView, so it must be called only after the
 * view has been created.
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

public class UserDishLeftFragment extends Fragment {

    // 当前门店ID
    private long storeId;
    /**
     * Read once per view creation from the cached canteen config for storeId, and copied into
     * every desk model that initDeskData receives.
     */
    private boolean isSaleMode;

    private DeskOrderLinearLayout order_desk_linear_layout; // 餐桌信息
    private OrderUserLinearLayout order_user_linear_layout; // 会员信息

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_dish_left_fragment, container, false);
        // 获取当前门店
        this.storeId = BaseApplication.instance.getStoreId();
        // 获取当前门店配置是否为销售模式
        this.isSaleMode = CanteenConfigLocalData.getSaleMode(storeId);
        // 初始化餐桌会员ui
        initDeskUserView(view);
        return view;
    }

    private void initDeskUserView(View view) {
        order_desk_linear_layout = view.findViewById(R.id.order_desk_linear_layout);
        // Both panels are held as fields because setDeskOrderData fills them later, outside
        // onCreateView.
        order_user_linear_layout = view.findViewById(R.id.order_user_linear_layout);
    }

    /**
     * Changes the caller's model in place before handing it over. All three desk action controls
     * are forced off, so this panel only displays the desk, and the sale-mode flag always comes
     * from this fragment rather than from the caller.
     */
    private void initDeskData(OrderDeskViewModel orderDeskViewModel) {
        orderDeskViewModel.setFullName(orderDeskViewModel.getFullName());
        orderDeskViewModel.setStaffId(orderDeskViewModel.getStaffId());
        orderDeskViewModel.setSaleMode(isSaleMode);
        orderDeskViewModel.setShowEditDesk(false);
        orderDeskViewModel.setShowSelectDesk(false);
        orderDeskViewModel.setShowSwapDesk(false);
        order_desk_linear_layout.setOrderDeskViewModel(orderDeskViewModel);
    }

    private void initMemberData(long memberId) {

        // A member id of zero or below means no member is attached, so the member panel is given
        // null and no request is sent.
        if (memberId <= 0) {
            loadOrderUser(null);
        } else {
            Map<String, Long> params = new HashMap<>();
            params.put("storeId", this.storeId);
            params.put("memberId", memberId);
            // The lookup is asynchronous. On success each response field is copied by hand into
            // the view's own OrderUserInfo type, so a field added to MemberOrderUserInfo reaches
            // the panel only if it is also copied here.
            new MemberDataManager(getContext()).userFindOrderInfo(params, new RetrofitDataCallback<MemberOrderUserInfo>() {
                @Override
                public void onSuccess(MemberOrderUserInfo orderUserInfo) {
                    OrderUserInfo orderUser = new OrderUserInfo();
                    orderUser.setAgeGroup(orderUserInfo.getAgeGroup());
                    orderUser.setAmount(orderUserInfo.getAmount());
                    orderUser.setArrivalTimes(orderUserInfo.getArrivalTimes());
                    orderUser.setBindingAttendant(orderUserInfo.getBindingAttendant());
                    orderUser.setCardNo(orderUserInfo.getCardNo());
                    orderUser.setScore(orderUserInfo.getScore());
                    orderUser.setFavoriteDishes(orderUserInfo.getFavoriteDishes());
                    orderUser.setFullName(orderUserInfo.getFullName());
                    orderUser.setGender(orderUserInfo.getGender());
                    orderUser.setLastTimeWaiter(orderUserInfo.getLastTimeWaiter());
                    orderUser.setHomeStore(orderUserInfo.getHomeStore());
                    orderUser.setLevelName(orderUserInfo.getLevelName());
                    orderUser.setLeadAccount(orderUserInfo.getLeadAccount());
                    orderUser.setPersonalityNeeds(orderUserInfo.getPersonalityNeeds());
                    orderUser.setPhysicalFeatures(orderUserInfo.getPhysicalFeatures());
                    orderUser.setMobile(orderUserInfo.getMobile());
                    orderUser.setMemberId(orderUserInfo.getMemberId());
                    loadOrderUser(orderUser);
                }

                @Override
                public void onFailure(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.toast(msg);
                    }
                }

                @Override
                public void onGrantAuthorization(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.toast(msg);
                    }
                }
            });
        }
    }

    // 加载用户信息
    private void loadOrderUser(OrderUserInfo orderUserInfo) {
        // Receives null for a desk with no member, or the filled OrderUserInfo from a successful
        // lookup.
        order_user_linear_layout.setOrderUserViewModel(orderUserInfo, false, false, false);
    }

    // 设置桌位信息
    public void setDeskOrderData(OrderDeskViewModel orderDeskViewModel) {
        // The desk panel is updated synchronously first. The member panel may fill later, once the
        // lookup returns.
        initDeskData(orderDeskViewModel);
        // 加载用户信息
        initMemberData(orderDeskViewModel.getMemberId());
    }
}
