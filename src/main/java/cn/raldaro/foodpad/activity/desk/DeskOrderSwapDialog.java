/*
 * Lets staff move an order from its current desk to a free one. onCreate reads the old desk id
 * from the arguments. onCreateView then builds a desk grid and starts two independent requests:
 * the store's desk list, which fills the grid, and the old desk's detail, which supplies the order
 * number and the old-desk label. Tapping a status-0 desk records it as the target, and the confirm
 * button posts the swap. On success the kitchen tickets in the reply are printed, the listener
 * gets the order number and the dialog closes; every error alert does the same two last steps when
 * its OK button is pressed.
 */
package cn.raldaro.foodpad.activity.desk;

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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.desk.DeskListAdapter;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.desk.DeskResultList;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.bean.order.OrderCartInfo;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 换台
 */
public class DeskOrderSwapDialog extends DialogFragment implements View.OnClickListener {
    private Button btn_close;

    private RecyclerView rv_desk_list_item;

    private DeskListAdapter deskListAdapter;
    private TextView tv_old_desk;
    private TextView tv_select_desk;
    private Button btn_select_desk_enter;

    /**
     * Starts as an empty list and is replaced whole by bindDeskListData; grid taps index into it,
     * so it must be the same list last handed to the adapter.
     */
    private List<DeskInfo> deskDataList;

    /**
     * Read from the application each time the view is built and sent with every request.
     */
    private long storeId;

    private long deskId;    //   旧台号ID

    /**
     * Keeps its default 0 until a free desk is tapped; saveSelectDeskData treats 0 as no pick
     * made.
     */
    private long newDeskId; //  新台号ID

    /**
     * Stays null until the desk detail loads with a status other than 0 or 4; it is passed to the
     * listener both after a swap and after any alert is closed.
     */
    private String orderNo;  //  订单号

    private String optRegistrationId;   //   当前登录的设备注册ID

    /**
     * Detail of the old desk, set only by a non-null detail reply.
     */
    private DeskInfo deskInfo;

    /**
     * 接口换台
     */
    public interface OnOrderSwapDeskCompleted {

        /**
         * Receives orderNo, which may be null if the detail never loaded or was refused, because
         * alert closes call this too.
         */
        void onOrderSwapDeskComplete(String orderNo);
    }

    /**
     * Collects old-desk fields from the detail reply and new-desk fields from the tapped desk.
     */
    private OrderCartInfo orderCartViewModel = new OrderCartInfo();

    private OnOrderSwapDeskCompleted mOnOrderSwapDeskCompleted;

    /**
     * Optional; when unset, completion and alert closes only dismiss the dialog.
     */
    public void setOnOrderSwapDeskCompleted(OnOrderSwapDeskCompleted mOnOrderSwapDeskCompleted) {
        this.mOnOrderSwapDeskCompleted = mOnOrderSwapDeskCompleted;
    }

    /**
     * Stores the id under "deskId", the same key onCreate reads, so the id travels in the fragment
     * arguments rather than a field.
     */
    public static DeskOrderSwapDialog newInstance(long deskId) {
        DeskOrderSwapDialog dialog = new DeskOrderSwapDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("deskId", deskId);
        dialog.setArguments(bundle);
        return dialog;
    }

    public DeskOrderSwapDialog() {
        // Gives the list a non-null value before any load, so the adapter and click handler never
        // see null.
        deskDataList = new ArrayList<>();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves 0, which is then sent as the desk id for both the detail and
            // the swap requests.
            deskId = bundle.getLong("deskId", 0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.desk_swap_dialog, container, false);

        // Ids are read first so the requests started below carry them; views and adapter are set
        // up before the requests because their callbacks write into both.
        storeId = BaseApplication.instance.getStoreId();

        //   设备注册ID
        optRegistrationId = ShopDeviceLocalData.getDeviceId();

        //  初始化界面
        initOrderSwapDeskView(root);

        //  初始化适配器
        initOrderSwapDeskAdapter();

        //  初始化事件
        initOrderSwapDeskEvent();

        //   初始化拉取桌台列表数据
        initDeskListData();

        //   获取当前桌台详情
        initDeskDetailData();

        return root;
    }

    /**
     * 初始化界面
     */
    private void initOrderSwapDeskView(View v) {
        btn_close = v.findViewById(R.id.btn_close);
        rv_desk_list_item = v.findViewById(R.id.rv_desk_list_item);

        tv_old_desk = v.findViewById(R.id.tv_old_desk);
        tv_select_desk = v.findViewById(R.id.tv_select_desk);
        btn_select_desk_enter = v.findViewById(R.id.btn_select_desk_enter);

    }


    private void initOrderSwapDeskAdapter() {

        // Lays the desks out six per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 6);
        rv_desk_list_item.setLayoutManager(mLayoutManager);

        deskListAdapter = new DeskListAdapter(getContext());
        rv_desk_list_item.setAdapter(deskListAdapter);

    }

    /**
     * 初始化事件
     */
    private void initOrderSwapDeskEvent() {

        btn_close.setOnClickListener(this);
        btn_select_desk_enter.setOnClickListener(this);

        deskListAdapter.setOnItemClickListener(new DeskListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position indexes deskDataList, which matches what the adapter shows only
                // because bindDeskListData passes that same list to refresh.
                DeskInfo deskInfo = deskDataList.get(position);

                // Only status 0 can be picked; any other status gives a toast and leaves the
                // earlier pick and highlight unchanged.
                if (deskInfo.getDeskStatus() == 0) {

                    //  选中安台完成
                    selectDeskComplete(deskInfo);

                    // Highlights the tapped cell after the pick is recorded.
                    deskListAdapter.setSelectedPosition(position);

                } else {

                    ToastUtils.toast("你选择的桌台是非空闲的，请选择其他的桌台");
                }
            }
        });

    }

    /**
     * 获取当前桌台详情
     */
    public void initDeskDetailData() {

        Map<String, Long> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("deskId", deskId);

        DeskDataManager deskDataManager = new DeskDataManager(getContext());

        deskDataManager.deskFindDetail(params, new RetrofitDataCallback<DeskInfo>() {
            @Override
            public void onSuccess(DeskInfo deskDetailData) {
                // A null body is treated as a missing desk; the alert's OK then closes the dialog.
                if (deskDetailData != null) {

                    //  桌台信息
                    deskInfo = deskDetailData;

                    initDeskUIData();

                } else {
                    showAlertDish("桌台未找到");
                }
            }

            @Override
            public void onFailure(String msg) {

                // An empty message shows nothing and leaves the dialog open with no old-desk data.
                if (!TextUtils.isEmpty(msg)) {
                    showAlertDish(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAlertDish(msg);
                }
            }
        });

    }

    private void initDeskUIData() {

        // Status 0 or 4 is refused with an alert and leaves orderNo null; any other status fills
        // orderNo, the label and the cart fields. Example: type "Hall" and name "A3" show "Hall
        // A3".
        if (deskInfo.getDeskStatus() == 0 || deskInfo.getDeskStatus() == 4) {

            showAlertDish("空闲台或已结算台不能换台");

        } else {

            orderNo = deskInfo.getOrderNo();

            String deskName = deskInfo.getDeskTypeName() + " " + deskInfo.getDeskName();
            tv_old_desk.setText(deskName);

            orderCartViewModel.setDeskId(deskInfo.getDeskId());
            orderCartViewModel.setDeskName(deskInfo.getDeskName());
            orderCartViewModel.setDeskTypeId(deskInfo.getDeskTypeId());
            orderCartViewModel.setDeskTypeName(deskInfo.getDeskTypeName());

            orderCartViewModel.setOrderNo(deskInfo.getOrderNo());   //  设置临时订单号
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the close and confirm buttons are registered with this
        // listener.
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;

            case R.id.btn_select_desk_enter: //  选台完成
                saveSelectDeskData();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // requireNonNull throws if the dialog or its window is absent; by onStart the dialog has
        // been created.
        Window win = Objects.requireNonNull(getDialog()).getWindow();

        // 触摸弹框外是否关闭对话框
        getDialog().setCanceledOnTouchOutside(false);

        //是否可以取消
        getDialog().setCancelable(false);

        // 设置全屏时隐藏状态栏和导航栏
        SystemUIUtils.setStickFullScreen(Objects.requireNonNull(win).getDecorView());

        // 去掉Dialog默认的padding
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置宽高
        WindowManager.LayoutParams params = Objects.requireNonNull(win).getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // 设置动画
        params.windowAnimations = R.style.AnimationRightFade;

        // Edits to params take effect only once they are written back here.
        win.setAttributes(params);
    }

    /**
     * 初始化拉取桌台列表数据
     */
    private void initDeskListData() {
        // Sent as given: the store id and an isDeskStatus flag of 1.
        Map<String, Object> params = new HashMap<>();

        params.put("storeId", storeId);
        params.put("isDeskStatus", 1);

        DeskDataManager deskDataManager = new DeskDataManager(getContext());

        deskDataManager.deskList(params, new RetrofitDataCallback<DeskResultList>() {
            @Override
            public void onSuccess(DeskResultList deskListResult) {

                // A null result leaves the grid as it was, with no message.
                if (deskListResult != null) {
                    bindDeskListData(deskListResult);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAlertDish(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAlertDish(msg);
                }
            }
        });
    }

    /**
     * 绑定桌台数据
     */
    private void bindDeskListData(DeskResultList deskViewModel) {
        // Swaps in the new list and hands the same reference to the adapter, keeping tap positions
        // aligned.
        deskDataList = deskViewModel.getDeskList();
        deskListAdapter.refresh(deskDataList, false);
    }

    /**
     * 选中安台完成
     */
    private void selectDeskComplete(DeskInfo deskInfo) {
        String deskName = deskInfo.getDeskTypeName() + " " + deskInfo.getDeskName();
        tv_select_desk.setText(deskName);

        // A later tap on another free desk overwrites this and the cart fields.
        newDeskId = deskInfo.getDeskId();

        orderCartViewModel.setNewDeskTypeName(deskInfo.getDeskTypeName());
        orderCartViewModel.setNewDeskTypeId(deskInfo.getDeskTypeId());

        orderCartViewModel.setNewDeskId(deskInfo.getDeskId());
        orderCartViewModel.setNewDeskName(deskInfo.getDeskName());
    }

    /**
     * 保存选择的桌台数据
     */
    private void saveSelectDeskData() {

        // Blocks the request until a free desk has been tapped.
        if (newDeskId == 0) {
            ToastUtils.toast("请选择新的桌台");
            return;
        }

        Map<String, Object> params = new HashMap<>();

        params.put("storeId", storeId);
        // The old id is the one from the arguments, not from the detail reply.
        params.put("deskId", deskId);

        params.put("newDeskId", newDeskId);
        // The staff id is read at send time rather than when the view was built.
        params.put("staffId", BaseApplication.instance.getStaffId());

        params.put("optRegistrationId", optRegistrationId);

        DeskDataManager deskDataManager = new DeskDataManager(getContext());
        deskDataManager.deskSwap(params, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult apiModel) {

                // A null reply and a reply whose isSuccess is false both show the same generic
                // alert.
                if (apiModel != null) {

                    if (apiModel.isSuccess()) { //  请求成功

                        updateSelectDesk(apiModel);

                    } else {
                        showAlertDish(getString(R.string.request_invalid));
                    }
                } else {
                    showAlertDish(getString(R.string.request_invalid));
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAlertDish(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showAlertDish(msg);
                }
            }
        });
    }

    /**
     * 换台成功
     */
    private void updateSelectDesk(OrderPrintTicketResult apiModel) {


        // The instance is created only for its constructor; the static call then prints the
        // reply's kitchen tickets before the listener runs and the dialog closes.
        new PrintTicket(getContext());
        PrintTicket.printSwapDeskTickets(apiModel.getKitchenPrintTicketList());

        if (mOnOrderSwapDeskCompleted != null) {
            mOnOrderSwapDeskCompleted.onOrderSwapDeskComplete(orderNo);
        }

        DeskOrderSwapDialog.this.dismiss();
    }

    /**
     * 显示提示框
     */
    private void showAlertDish(String msg) {

        // Single OK button with an empty second label; OK closes the dialog first and then
        // notifies the listener, and the second button does nothing.
        AlertDialogView.showAlert(getContext(), msg,
                R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        DeskOrderSwapDialog.this.dismiss();
                        if (mOnOrderSwapDeskCompleted != null) {
                            mOnOrderSwapDeskCompleted.onOrderSwapDeskComplete(orderNo);
                        }
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
    }

}
