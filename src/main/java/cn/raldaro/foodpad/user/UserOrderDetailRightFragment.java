/*
 * Shows one order's totals and dish lines, and lets the diner mark dishes as served, order more
 * dishes, or open self-checkout. The host delivers data through setOrderDetailData, which writes
 * into views and the adapter, so onCreateView must have run first. orderInfo and detailList are
 * the shared state. Each is replaced by setOrderDetailData or by a successful refetch, which runs
 * after a swipe refresh or after a serving update. Selection lives in the check flag of each
 * OrderDetailInfo in detailList. The serving flow is: count checked rows, confirm in a dialog,
 * build the payload, upload, then refetch.
 */
package cn.raldaro.foodpad.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.order.OrderDetailAdapter;
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.bean.order.OrderDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderDetailListServingInfo;
import cn.raldaro.lib.model.bean.order.OrderDetailServingInfo;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserOrderDetailRightFragment extends Fragment implements View.OnClickListener {

    private TextView tv_order_totalPrice, tv_order_no_pay_price, tv_order_pay_price, tv_no_pay_txt, tv_pay_txt; //总价格
    private TextView tv_order_totalScore; //赠送积分
    private Button btn_order_cashier, btn_confirm_serving, btn_order_add_dish; //功能区：结账、确认上菜、继续点菜
    private RecyclerView rv_order_detail_item;
    private OrderDetailAdapter orderDetailAdapter; //具体菜品的列表
    private LinearLayoutManager orderDetailLinearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    private long storeId;
    private String orderNo, optRegistrationId;
    private int mSelectPosition;

    /**
     * These start as an empty order and an empty list, so getCheckNum and getSelCheckList iterate
     * nothing before data arrives.
     */
    private OrderInfo orderInfo = new OrderInfo();
    private List<OrderDetailInfo> detailList = new ArrayList<>();

    /**
     * The list is kept by reference, so the check flags toggled later are set on the same
     * OrderDetailInfo objects the caller passed in. The store id and device id are read here, and
     * the serving upload later sends both.
     */
    public void setOrderDetailData(OrderInfo orderInfo, List<OrderDetailInfo> detailList) {
        orderNo = orderInfo.getOrderNo();
        this.orderInfo = orderInfo;
        this.detailList = detailList;
        storeId = BaseApplication.instance.getStoreId();
        optRegistrationId = ShopDeviceLocalData.getDeviceId();

        initViewData();
        initDetailListData();
    }

    /**
     * 创建布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.user_order_detail_right_fragment, container, false);

        initOrderDetailView(view);
        initOrderDetailRecyclerView();
        initOrderDetailEvent();

        return view;
    }

    /**
     * 获取控件
     */
    private void initOrderDetailView(View view) {
        btn_order_cashier = view.findViewById(R.id.btn_order_cashier);
        btn_confirm_serving = view.findViewById(R.id.btn_confirm_serving);
        btn_order_add_dish = view.findViewById(R.id.btn_order_add_dish);
        tv_order_totalPrice = view.findViewById(R.id.tv_order_totalPrice);
        tv_order_no_pay_price = view.findViewById(R.id.tv_order_no_pay_price);
        tv_order_pay_price = view.findViewById(R.id.tv_order_pay_price);
        tv_no_pay_txt = view.findViewById(R.id.tv_no_pay_txt);
        tv_pay_txt = view.findViewById(R.id.tv_pay_txt);
        tv_order_totalScore = view.findViewById(R.id.tv_order_totalScore);
        rv_order_detail_item = view.findViewById(R.id.rv_order_detail_item);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_order_detail_list);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }

    private void initOrderDetailRecyclerView() {
        orderDetailLinearLayoutManager = new LinearLayoutManager(getContext());
        orderDetailLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_order_detail_item.setLayoutManager(orderDetailLinearLayoutManager);
        orderDetailAdapter = new OrderDetailAdapter(getContext());
        rv_order_detail_item.setAdapter(orderDetailAdapter);
    }

    /**
     * 设置按钮、下拉刷新和菜品列表的点击事件
     */
    private void initOrderDetailEvent() {
        btn_order_cashier.setOnClickListener(this);
        btn_confirm_serving.setOnClickListener(this);
        btn_order_add_dish.setOnClickListener(this);

        //订单刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新业务逻辑
                initOrderDetailData(orderNo);
                //刷新完毕后，将 刷新的小圈圈 进度条取消
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        //选择菜品
        orderDetailAdapter.setOnItemClickListener(new OrderDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedItem(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_serving: //确认上菜
                showConfirmServingDish();
                break;
            case R.id.btn_order_add_dish: //继续点菜
                UserAgainDishActivity.actionStart(getContext(), orderNo, 1);
                break;
            // Self-checkout opens only if the store's config allows it; see checkOpenUserCashier.
            case R.id.btn_order_cashier: //结账
                checkOpenUserCashier();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化订单数据
     */
    private void initViewData() {
        //总价
        String price = "￥" + orderInfo.getOrderPrice();
        tv_order_totalPrice.setText(price);
        tv_order_totalScore.setText("");

        // Only isPay == 0 counts as unpaid; any other value hides the paid and unpaid amounts and
        // their labels.
        if(orderInfo.getIsPay() == 0) {
            //只有在未支付的订单下，才会出现
            BigDecimal no_total_price = BigDecimal.valueOf(orderInfo.getOrderPrice()).subtract(BigDecimal.valueOf(orderInfo.getOrderPricePayed()));
            tv_order_pay_price.setText(String.valueOf(orderInfo.getOrderPricePayed()));
            tv_order_no_pay_price.setText(no_total_price.toPlainString());

            tv_no_pay_txt.setVisibility(View.VISIBLE);
            tv_pay_txt.setVisibility(View.VISIBLE);
            tv_order_pay_price.setVisibility(View.VISIBLE);
            tv_order_no_pay_price.setVisibility(View.VISIBLE);

            // The score text is set only when the score is positive. Otherwise it is left empty.
            if(orderInfo.getOrderScore() > 0) {
                String score = orderInfo.getOrderScore() + " 积分";
                tv_order_totalScore.setText(score);
            }
        } else {
            tv_no_pay_txt.setVisibility(View.GONE);
            tv_pay_txt.setVisibility(View.GONE);
            tv_order_pay_price.setVisibility(View.GONE);
            tv_order_no_pay_price.setVisibility(View.GONE);
        }
    }

    /**
     * 订单详情数据
     */
    private void initDetailListData() {
        // The adapter is given the whole list each time, so a single toggled row also redraws
        // through this full refresh.
        orderDetailAdapter.refresh(detailList);
    }

    /**
     * 查询订单详情，刷新页面
     */
    private void initOrderDetailData(String orderNo) {
        // isHaveDetail 1 asks for the dish lines along with the order. A null result leaves the
        // screen unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        map.put("isHaveDetail", 1);
        new OrderDataManager(getContext()).orderFindDetail(map, new RetrofitDataCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {
                if(result != null) {
                    orderInfo = result.getOrderInfo();
                    detailList = result.getDetailInfo();

                    //数据初始化
                    initViewData();
                    initDetailListData();
                }
            }

            @Override
            public void onFailure(String message) {
                if(!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if(!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }
        });
    }

    /**
     * 确认提交提交哪些菜品
     */
    private void showConfirmServingDish() {
        // No dialog appears until at least one row is checked; with zero checked rows only a toast
        // is shown.
        int checkNum = getCheckNum();
        if(checkNum <= 0) {
            ToastUtils.toast("请选择需要确认上菜的菜品");
        }else {
            // Only the positive button continues; cancel closes the dialog with every check flag
            // left as it was.
            AlertDialogView.showAlertDialog(getActivity(), "你确定要将所选菜品确认上菜吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    CheckConfirmServingDish();
                }

                @Override
                public void clickNegative() {

                }
            });
        }
    }

    /**
     * 选中并筛选已经确认上菜的菜品
     */
    private void CheckConfirmServingDish() {
        // Builds the payload from the current check flags and checks again that it is non-empty
        // before uploading.
        List<OrderDetailListServingInfo> orderDetailIdList = getSelCheckList();
        if(orderDetailIdList != null && orderDetailIdList.size()>0) {
            loadConfirmServingDish(orderDetailIdList);
        }else {
            ToastUtils.toast("请选择需要确认上菜的菜品");
        }
    }

    /**
     * 上传上菜的菜品Id到服务器
     */
    private void loadConfirmServingDish(List<OrderDetailListServingInfo> orderDetailIdList) {
        // The payload identifies the order, the store and this device, plus one entry per checked
        // row.
        OrderDetailServingInfo orderDetailServingInfo = new OrderDetailServingInfo();
        orderDetailServingInfo.setOrderNo(orderNo);
        orderDetailServingInfo.setStoreId(storeId);
        orderDetailServingInfo.setOptRegistrationId(optRegistrationId);
        orderDetailServingInfo.setOrderServedList(orderDetailIdList);
        new OrderDataManager(getContext()).orderUpdateServedBatch(orderDetailServingInfo, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                // A null Boolean is ignored silently. true triggers a refetch that replaces the
                // order and its rows. false leaves the checks in place and asks the user to retry.
                if(b != null) {
                    if(b) {
                        //修改成功，重新请求，刷新页面
                        initOrderDetailData(orderNo);
                    }else {
                        ToastUtils.toast("确认上菜菜品失败，请重试");
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if(!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if(!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }
        });
    }

    /**
     * 选中菜品
     * 套餐内只有子菜品可以选中，非套餐菜品都可以选中
     */
    private void selectedItem(int position) {
        // Rows with mealsOrderNo > 0 belong to a set meal, and only those with parentDishId > 0
        // toggle. For example, mealsOrderNo 12 with parentDishId 0 does nothing, while any row
        // with mealsOrderNo 0 toggles.
        OrderDetailInfo info = detailList.get(position);
        long mealsOrderNo = info.getMealsOrderNo();
        long parentDishId = info.getParentDishId();
        if (mealsOrderNo > 0){
            if (parentDishId > 0){//该分类是选择子菜品的，其他不能刷新
                updateOrderDetailAdapter(position, info);
            }
        }else{
            updateOrderDetailAdapter(position, info);
        }
    }

    /**
     * 切换选中状态
     */
    private void updateOrderDetailAdapter(int position, OrderDetailInfo info) {
        // Flips the row's check flag. The same object is written back at its position, and the
        // whole list is refreshed.
        if(info.isCheck()) {
            info.setCheck(false);
        }else {
            info.setCheck(true);
        }
        detailList.set(position, info);
        orderDetailAdapter.refresh(detailList);
    }

    /**
     * 选中的数量
     */
    private int getCheckNum() {
        // Counts rows whose check flag is set; an empty list gives 0.
        int checkNum = 0;
        for (OrderDetailInfo info : detailList) {
            if(info.isCheck()) {
                checkNum = checkNum + 1;
            }
        }
        return checkNum;
    }

    /**
     * 获取选中列表
     */
    private List<OrderDetailListServingInfo> getSelCheckList() {
        List<OrderDetailListServingInfo> checkMealsOrderList = new ArrayList<>();
        for (int i = 0; i < detailList.size(); i++) {
            OrderDetailInfo info = detailList.get(i);
            if(info.isCheck()) {
                OrderDetailListServingInfo orderDetailListServingInfo =new OrderDetailListServingInfo();
                // The served flag is inverted: a checked row already served is sent as 0, and an
                // unserved one as 1. Submitting therefore toggles the served state of each checked
                // row.
                if(info.isServed()) {
                    orderDetailListServingInfo.setIsServed(0);
                }else {
                    orderDetailListServingInfo.setIsServed(1);
                }
                // The row is identified to the server by its getOrderId value.
                orderDetailListServingInfo.setOrderId(info.getOrderId());
                checkMealsOrderList.add(orderDetailListServingInfo);
            }
        }

        return checkMealsOrderList;
    }

    private void checkOpenUserCashier() {
        // Read per store from local config; only the value 1 opens checkout, and every other value
        // shows the alert.
        int openCashier = CanteenConfigLocalData.getOpenUserCashier(storeId);
        if(openCashier == 1) {
            UserOrderCashierActivity.actionStart(getContext(), orderNo);
        }else {
            showAlertUserCashier("未开启自助结账，请呼叫服务员");
        }
    }

    /**
     * 显示未开启自助结账
     */
    private void showAlertUserCashier(String message) {
        // The dialog has only a confirm button, and both callbacks are empty, so confirming just
        // closes it.
        AlertDialogView.showAlert(getContext(), message, R.drawable.ic_baseline_error_outline_24, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }

}
