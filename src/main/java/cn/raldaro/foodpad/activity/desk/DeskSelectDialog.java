/*
 * Lets staff place an order, given by the orderNo argument, on a free desk. onCreateView reads the
 * store, staff and device ids, builds a desk grid and loads the store's desk list. Tapping a
 * status-0 desk records its id and label, and the confirm button posts the selection. A reply of
 * true notifies the listener with the order number and closes the dialog; a false or null reply, a
 * failure or an authorization message shows an alert whose OK also notifies and closes. Errors
 * while loading the list only show a toast, so the dialog stays open.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.desk.DeskListAdapter;
import cn.raldaro.lib.model.ViewModel.desk.DeskResultList;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 选择座台
 */
public class DeskSelectDialog extends DialogFragment implements View.OnClickListener {
    private Button btn_close;

    private RecyclerView rv_desk_list_item;

    private DeskListAdapter deskListAdapter;

    private TextView tv_select_desk;
    private Button btn_select_desk_enter;

    /**
     * Empty until the list loads, then replaced whole; tap positions index into it.
     */
    private List<DeskInfo> deskDataList;

    private long storeId;

    /**
     * Read once when the view is built and sent with the selection.
     */
    private long staffId;   //  员工id

    private String optRegistrationId;   //   当前登录的设备注册ID

    /**
     * Keeps 0 until a free desk is tapped; the confirm step uses 0 to mean no pick.
     */
    private long deskId;   //  桌台id

    /**
     * Taken unchanged from the arguments and passed back to the listener in every outcome.
     */
    private String orderNo;

    public interface OnSelectDeskCartCompleted {

        /**
         * Called after a selection succeeds and also after any alert is closed.
         */
        void onSelectDeskCartComplete(String orderNo);
    }


    private OnSelectDeskCartCompleted mOnSelectDeskCartCompleted;


    /**
     * Optional; when unset, success and alert closes only dismiss the dialog.
     */
    public void setOnSelectDeskCartCompleted(OnSelectDeskCartCompleted mOnSelectDeskCartCompleted) {
        this.mOnSelectDeskCartCompleted = mOnSelectDeskCartCompleted;
    }

    /**
     * Stores the order number under "orderNo", the key onCreate reads back.
     */
    public static DeskSelectDialog newInstance(String orderNo) {
        DeskSelectDialog dialog = new DeskSelectDialog();

        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);

        dialog.setArguments(bundle);

        return dialog;
    }

    public DeskSelectDialog() {
        // Keeps the list non-null before any data arrives.
        deskDataList = new ArrayList<>();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString gives null when the key is absent, and that null then goes into the
            // request and the callback.
            orderNo = bundle.getString("orderNo");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.desk_select_dialog, container, false);

        // Ids are read before the list request so it and the later selection carry them.
        storeId = BaseApplication.instance.getStoreId();

        staffId = BaseApplication.instance.getStaffId();

        //   设备注册ID
        optRegistrationId = ShopDeviceLocalData.getDeviceId();

        //  初始化界面
        initSelectDeskView(root);

        //  初始化适配器
        initSelectDeskAdapter();

        //  初始化事件
        initSelectDeskEvent();

        // Started last, after the adapter exists, because the reply is bound straight into it.
        initDeskListData();

        return root;
    }

    /**
     * 初始化界面
     */
    private void initSelectDeskView(View v) {
        btn_close = v.findViewById(R.id.btn_close);
        rv_desk_list_item = v.findViewById(R.id.rv_desk_list_item);

        tv_select_desk = v.findViewById(R.id.tv_select_desk);
        btn_select_desk_enter = v.findViewById(R.id.btn_select_desk_enter);

    }


    private void initSelectDeskAdapter() {

        // Six desks per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 6);
        rv_desk_list_item.setLayoutManager(mLayoutManager);

        deskListAdapter = new DeskListAdapter(getContext());
        rv_desk_list_item.setAdapter(deskListAdapter);

    }

    /**
     * 初始化事件
     */
    private void initSelectDeskEvent() {

        btn_close.setOnClickListener(this);
        btn_select_desk_enter.setOnClickListener(this);

        deskListAdapter.setOnItemClickListener(new DeskListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

                // The position indexes deskDataList, which is the list last given to refresh.
                DeskInfo deskInfo = deskDataList.get(position);

                // Only status 0 is accepted; any other status shows a toast and keeps the earlier
                // pick.
                if (deskInfo.getDeskStatus() == 0) {

                    //  选中安台完成
                    selectDeskComplete(deskInfo);

                    // Highlights the cell only after the pick has been recorded.
                    deskListAdapter.setSelectedPosition(position);

                } else {

                    ToastUtils.toast("你选择的桌台是非空闲的，请选择其他的桌台");

                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the two buttons registered in initSelectDeskEvent.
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

        // Throws if the dialog or its window is missing; the dialog exists by onStart.
        Window win = Objects.requireNonNull(getDialog()).getWindow();

        // 触摸弹框外是否关闭对话框
        getDialog().setCanceledOnTouchOutside(false);

        //是否可以取消
        getDialog().setCancelable(false);

        // 设置全屏时隐藏状态栏和导航栏
        SystemUIUtils.setStickFullScreen(Objects.requireNonNull(win).getDecorView());

        // 去掉Dialog默认的padding
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Centers the window and makes it fill the screen in both directions.
        WindowManager.LayoutParams params = Objects.requireNonNull(win).getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // 设置动画
        params.windowAnimations = R.style.AnimationRightFade;

        // Changes to params apply only once they are written back here.
        win.setAttributes(params);
    }

    /**
     * 初始化拉取桌台列表数据
     */
    private void initDeskListData() {
        Map<String, Object> params = new HashMap<>();

        params.put("storeId", storeId);
        // Sent as given: the store id and an isDeskStatus flag of 1.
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
                // Uses a toast rather than an alert, so a failed load leaves the dialog open and
                // empty.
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

    /**
     * 绑定桌台数据
     */
    private void bindDeskListData(DeskResultList deskViewModel) {

        // The adapter gets the same reference as deskDataList, keeping positions in step.
        deskDataList = deskViewModel.getDeskList();

        deskListAdapter.refresh(deskDataList, false);
    }

    /**
     * 选中安台完成
     */
    private void selectDeskComplete(DeskInfo deskInfo) {

        // Example: type "Hall" and name "A3" show "Hall A3".
        String deskName = deskInfo.getDeskTypeName() + " " + deskInfo.getDeskName();

        tv_select_desk.setText(deskName);

        // A later tap on another free desk overwrites this id.
        deskId = deskInfo.getDeskId();

    }

    /**
     * 保存选择的桌台数据
     */
    private void saveSelectDeskData() {

        // Stops the request until a desk has been picked.
        if (deskId == 0) {
            ToastUtils.toast("请选择空闲的桌台");
            return;
        }

        Map<String, Object> params = new HashMap<>();

        params.put("storeId", storeId);
        params.put("deskId", deskId);

        // Sends the order number from the arguments together with the chosen desk.
        params.put("orderNo", orderNo);
        params.put("staffId", staffId);

        params.put("optRegistrationId", optRegistrationId);

        DeskDataManager deskDataManager = new DeskDataManager(getContext());
        deskDataManager.deskSelect(params, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean apiModel) {

                // Boolean.TRUE.equals treats a null reply as failure, so only an explicit true
                // completes.
                if (Boolean.TRUE.equals(apiModel)) {
                    updateSelectDesk();

                } else {
                    showAlertDish("选台失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                // An empty message shows nothing and the dialog stays open for another try.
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
     * 选台成功
     */
    private void updateSelectDesk() {

        // Notifies the listener before dismissing.
        if (mOnSelectDeskCartCompleted != null) {
            mOnSelectDeskCartCompleted.onSelectDeskCartComplete(orderNo);
        }

        DeskSelectDialog.this.dismiss();
    }

    /**
     * 显示提示框
     */
    private void showAlertDish(String msg) {

        // Single OK button with an empty second label; OK dismisses first and then notifies the
        // listener, and the second button does nothing.
        AlertDialogView.showAlert(getContext(), msg,
                R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        DeskSelectDialog.this.dismiss();
                        if (mOnSelectDeskCartCompleted != null) {
                            mOnSelectDeskCartCompleted.onSelectDeskCartComplete(orderNo);
                        }
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
    }
}
