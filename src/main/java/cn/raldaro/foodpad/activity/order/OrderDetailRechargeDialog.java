/*
 * Dialog fragment that shows one member top-up order and lets staff print its receipt or refund
 * it. newInstance stores the order number in the fragment arguments, and onCreate reads it back.
 * onCreateView then finds the views, sets the listeners, builds a vlayout list (customer,
 * order-info title, top-up lines, payment title, payments) and requests the detail. onStart makes
 * the dialog centred, 500dp wide and full height, and blocks both outside taps and the back key.
 * Errors appear as toasts. The print and refund buttons are made visible only when the first
 * top-up line is paid.
 */
package cn.raldaro.foodpad.activity.order;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.BaseDelegateAdapter;
import cn.raldaro.lib.adapter.BaseViewHolder;
import cn.raldaro.lib.adapter.order.OrderCashierMemberAdapter;
import cn.raldaro.lib.adapter.order.OrderCashierPayAdapter;
import cn.raldaro.lib.adapter.order.OrderDetailRechargeAdapter;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.order.OrderRechargeDetailResult;
import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderDetailInfo;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.api.apiData.TicketDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OrderDetailRechargeDialog extends DialogFragment implements View.OnClickListener {

    // 订单信息
    private String orderNo;

    /**
     * Read from the application in onCreateView and sent with every request.
     */
    private long storeId;

    /**
     * The adapters below are created in initRechargeDetailVLayout and filled only by initData.
     */
    private OrderCashierMemberAdapter memberInfoAdapter; // 顾客信息

    private OrderCashierPayAdapter payOrderListAdapter;  // 支付信息

    private OrderDetailRechargeAdapter orderRechargeDetailAdapter; // 订单表体信息

    private ImageView iv_btn_close;  // 关闭按钮
    private RecyclerView rv_member_recharge;  // 充值内容信息

    // 底部按钮
    private Button btn_print_ticket;  // 打印小票
    private Button btn_recharge_refund; // 反结账

    /**
     *  实例化会员充值详情
     * @param orderNo     订单号
     * @return 充值详情对话框
     */
    public static OrderDetailRechargeDialog newInstance(String orderNo) {
        OrderDetailRechargeDialog dialog = new OrderDetailRechargeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取上个页面传递过来的值
        Bundle bundle=getArguments();
        // Without arguments orderNo stays null, and null is then put into every request map.
        if (bundle != null) {
            orderNo = bundle.getString("orderNo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because a DialogFragment attaches the returned view itself.
        View mView=inflater.inflate(R.layout.order_recharge_detail_dialog, container,false);

        this.storeId = BaseApplication.instance.getStoreId();

        // Views must be found before listeners and adapters use them, and the adapters must exist
        // before the request callback fills them.
        initRechargeDetailView(mView);

        initRechargeDetailEvent();  // 充值详情对话框事件

        initRechargeDetailVLayout();  // 初始化vlayout

        initRechargeDetailData();   // 初始化数据

        return mView;
    }

    // 视图
    private void initRechargeDetailView(View mView) {
        iv_btn_close = mView.findViewById(R.id.iv_btn_close);
        rv_member_recharge = mView.findViewById(R.id.rv_member_recharge);

        btn_print_ticket = mView.findViewById(R.id.btn_print_ticket);
        btn_recharge_refund = mView.findViewById(R.id.btn_recharge_refund);
    }

    // 事件
    private void initRechargeDetailEvent() {
        iv_btn_close.setOnClickListener(this);
        btn_print_ticket.setOnClickListener(this);
        btn_recharge_refund.setOnClickListener(this);
    }

    // 初始化 RecyclerView 布局
    private void initRechargeDetailVLayout() {

        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        rv_member_recharge.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        rv_member_recharge.setRecycledViewPool(recycledViewPool);
        // A private pool keeping up to 10 spare views of view type 0.
        recycledViewPool.setMaxRecycledViews(0, 10);

        // Sections appear in the order of the addAdapter calls below.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);

        // 顾客信息
        memberInfoAdapter = new OrderCashierMemberAdapter(getContext(), new LinearLayoutHelper(), false, false);
        delegateAdapter.addAdapter(memberInfoAdapter);

        // 首部--订单信息
        delegateAdapter.addAdapter(new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.common_module_title_item, 1) {
            @Override
            public void onBindViewHolder(final BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "订单信息");
            }
        });

        // 账单信息
        orderRechargeDetailAdapter = new OrderDetailRechargeAdapter(getContext(), new LinearLayoutHelper(), 3);
        delegateAdapter.addAdapter(orderRechargeDetailAdapter);

        // 支付信息
        delegateAdapter.addAdapter(new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.common_module_title_item, 1) {
            @Override
            public void onBindViewHolder(final BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "付款信息");
            }
        });

        payOrderListAdapter = new OrderCashierPayAdapter(getContext(), new LinearLayoutHelper(), false);  // 初始化对应的数据
        delegateAdapter.addAdapter(payOrderListAdapter);

        rv_member_recharge.setAdapter(delegateAdapter);
    }

    // 事件
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the close icon is the usual way out, since
        // cancelling is disabled in onStart.
        switch (v.getId()) {
            case R.id.iv_btn_close: // 关闭
                this.dismiss();
                break;
            case R.id.btn_print_ticket: // 打印小票
                printRechargeTicket(); //  打印小票
                break;
            case R.id.btn_recharge_refund: // 反结账
                refundRecharge();  //  订单反结账
                break;
        }
    }


    // 初始化数据
    public void initRechargeDetailData() {
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("orderNo", orderNo);

        OrderDataManager manager = new OrderDataManager(getContext());
        manager.orderFindDetailRecharge(params, new RetrofitDataCallback<OrderRechargeDetailResult>() {
            @Override
            public void onSuccess(OrderRechargeDetailResult result) {
                // A null body is ignored without any message, and the list stays empty.
                if (result != null) {
                    initData(result);
                }
            }

            @Override
            public void onFailure(String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.toast(error);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }
        });
    }

    // 当前订单数据模型
    private void initData(OrderRechargeDetailResult model) {
        // The member section always gets one row; a placeholder with memberId 0 is used when the
        // order has no member.
        MemberDetailInfo memberInfo = model.getMemberInfo();
        List<MemberDetailInfo> memberDetailInfoList = new ArrayList<>();
        if (memberInfo != null) {
            memberDetailInfoList.add(memberInfo);
        } else {
            memberInfo = new MemberDetailInfo();
            memberInfo.setMemberId(0L);
            memberDetailInfoList.add(memberInfo);
        }

        memberInfoAdapter.setData(memberDetailInfoList); // 顾客信息
        payOrderListAdapter.setData(model.getPayList());  // 支付信息
        orderRechargeDetailAdapter.setData(model.getRechargeDetailList());   // 充值列表

        // 如果已经支付，允许打印小票
        if (model.getRechargeDetailList() != null && model.getRechargeDetailList().size() > 0) {
            if (((OrderDetailInfo) model.getRechargeDetailList().get(0)).getIsPay() == 1) { // 已经支付
                btn_print_ticket.setVisibility(View.VISIBLE);
                btn_recharge_refund.setVisibility(View.VISIBLE);
            }
        }
    }

    // 打印小票信息
    private void printRechargeTicket() {
        // Fetches the ticket content from the server first, then prints it locally together with
        // the store ID.
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("orderNo", orderNo);

        // 获取已打印小票信息
        TicketDataManager manager = new TicketDataManager(getContext());
        manager.ticketRecharge(params, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult result) {
                // A null result prints nothing and shows no message.
                if (result != null) {
                    //  打印小票信息 充值单
                    PrintTicket printTicket = new PrintTicket(getContext());
                    printTicket.printRechargeTicket(storeId, result.getTicketListContent());
                }
            }

            @Override
            public void onFailure(String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.toast(error);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }
        });
    }

    /***
     * 会员充值退款
     */
    private void refundRecharge() {
        // Sent straight from the button with no confirm step, and carries only the store ID and
        // order number.
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("orderNo", orderNo);

        OrderDataManager manager = new OrderDataManager(getContext());
        manager.orderRechargeRefund(params, new RetrofitDataCallback<Boolean>() {  // 会员充值退款
            @Override
            public void onSuccess(Boolean result) {
                // A null or false result shows nothing.
                if (result != null && result) {
                    showSuccessAlert(); // 显示退款成功提示
                }
            }

            @Override
            public void onFailure(String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.toast(error);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }
        });

    }

    // 设置对话框全屏、居中显示
    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if the fragment has no dialog. The window must be set up here, in
        // onStart, once the dialog exists.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        View decorView = window.getDecorView();
        SystemUIUtils.setStickFullScreen(decorView);

        // 设置触摸外部不消失
        this.getDialog().setCanceledOnTouchOutside(false);
        // 设置不能点击取消框(返回键)
        this.getDialog().setCancelable(false);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        // 设置 定位 的方式
        params.gravity = Gravity.CENTER;
        // 设置对话框宽度
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500.0F);
        // 设置对话框高度为满屏
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    // 提示成功提示
    private void showSuccessAlert() {
        // Confirming requests the detail again and then closes this dialog; cancelling leaves it
        // open.
        AlertDialogView.showAlertDialog(getActivity(),
                "退款成功", R.drawable.order_user_ic_check_circle_green_24dp,
                "确定", "取消", false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        initRechargeDetailData();
                        dismiss(); // 关闭充值详情对话框
                    }

                    @Override
                    public void clickNegative() {
                    }
                });
    }

}
