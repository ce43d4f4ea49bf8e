/*
 * Presents the actions for one desk in a dialog that is centered and 400dp wide. newInstance puts
 * the DeskInfo into the arguments, and onCreate reads it back. onCreateView then copies the desk
 * fields and the store's remove-desk setting, and shows only the buttons that match the desk
 * status and the merge ID. The order, dish, detail and payment buttons open activities using the
 * order number. The merge, cancel-merge, modify, swap, clear and remove buttons hand the desk ID
 * to the OnDeskToolsCompleted listener, and some of them ask for confirmation first. That listener
 * must be set through setOnDeskToolsCompleted before those buttons are pressed.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.again.AgainDishActivity;
import cn.raldaro.foodpad.activity.dinner.DishActivity;
import cn.raldaro.foodpad.activity.order.OrderCashierActivity;
import cn.raldaro.foodpad.activity.order.OrderDetailActivity;
import cn.raldaro.foodpad.activity.order.OrderDetailPaymentActivity;
import cn.raldaro.foodpad.activity.pot.PotActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.AlertDialogView.AlertDialogBtnClickListener;

import java.util.Objects;

public class DeskToolsDialog extends DialogFragment implements View.OnClickListener {

    /*台位操作*/
    private Button btn_cashier_desk;
    private Button btn_clearly_desk;
    private Button btn_again_dish;
    private Button btn_order_detail;
    private Button btn_merge_desk;
    private Button btn_merge_desk_close;
    private Button btn_modify_desk;
    private Button btn_swap_desk;
    private Button btn_pay_desk;
    private Button btn_remove_desk;

    //接口变量
    private OnDeskToolsCompleted mOnDeskToolsCompleted;

    //台位变量
    private DeskInfo deskModel = new DeskInfo();
    private long deskId;
    private String deskName;
    private int deskStatus;
    private String orderNo;
    /**
     * A positive value makes dish ordering ask which mode to use and makes payment ask for
     * confirmation; in status 1 it also picks cancel-merge over merge.
     */
    private long mergeId;

    //是否允许撤台
    private int isRemoveDeskOrder;

    /**
     * 设置弹出台位参数接口监听器
     * @param mOnDeskToolsCompleted  接口变量
     */
    public void setOnDeskToolsCompleted(OnDeskToolsCompleted mOnDeskToolsCompleted) {
        // The listener is held only in a field and is not saved with the fragment, which is why
        // onCreate dismisses a recreated instance.
        this.mOnDeskToolsCompleted = mOnDeskToolsCompleted;
    }

    /**
     * The desk is stored as a Serializable under "deskData". Arguments survive recreation, but the
     * listener does not.
     */
    public static DeskToolsDialog newInstance(DeskInfo deskModel) {
        DeskToolsDialog dialog = new DeskToolsDialog();
        Bundle args = new Bundle();
        args.putSerializable("deskData", deskModel);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The key must match the one written in newInstance, otherwise deskModel stays as the
            // empty default.
            deskModel = (DeskInfo) args.getSerializable("deskData");
        }
        // After recreation the listener set by the caller is gone, so the dialog closes.
        if (mOnDeskToolsCompleted == null && savedInstanceState != null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.desk_tools_item, container, false);
        //查询撤台参数
        isRemoveDeskOrder = CanteenConfigLocalData.getIsRemoveDeskOrder(BaseApplication.instance.getStoreId());
        //获取台位参数
        deskStatus = deskModel.getDeskStatus();
        deskId = deskModel.getDeskId();
        orderNo = deskModel.getOrderNo();
        // Joins the type name and the desk name with a space, for example "Hall" and "A1" give
        // "Hall A1". This value is used only for the merge callback.
        deskName = deskModel.getDeskTypeName() + " " + deskModel.getDeskName();
        mergeId = deskModel.getMergeId();
        initDeskToolsView(view);
        initDeskToolsEvent();
        return view;
    }

    /**
     * 初始化编辑台位View
     */
    private void initDeskToolsView(View view) {
        btn_cashier_desk = view.findViewById(R.id.btn_cashier_desk);
        btn_clearly_desk = view.findViewById(R.id.btn_clearly_desk);
        btn_again_dish = view.findViewById(R.id.btn_again_dish);
        btn_order_detail = view.findViewById(R.id.btn_order_detail);
        btn_merge_desk = view.findViewById(R.id.btn_merge_desk);
        btn_merge_desk_close = view.findViewById(R.id.btn_merge_desk_close);
        btn_modify_desk = view.findViewById(R.id.btn_modify_desk);
        btn_swap_desk = view.findViewById(R.id.btn_swap_desk);
        btn_pay_desk = view.findViewById(R.id.btn_pay_desk);
        btn_remove_desk = view.findViewById(R.id.btn_remove_desk);

        //显示对应的View
        if (deskStatus == 1) {
            btn_again_dish.setVisibility(View.VISIBLE);     //显示加菜按钮
            btn_clearly_desk.setVisibility(View.VISIBLE);   //显示清台按钮
            btn_modify_desk.setVisibility(View.VISIBLE);    //显示修改台位按钮
            btn_swap_desk.setVisibility(View.VISIBLE);      //显示互换台位按钮
            // In status 1, exactly one of merge and cancel-merge is shown, depending on whether
            // the desk has a merge ID.
            if (mergeId > 0){
                btn_merge_desk_close.setVisibility(View.VISIBLE);   //显示取消并台按钮
            }else{
                btn_merge_desk.setVisibility(View.VISIBLE);         //显示并台按钮
            }
        }else if(deskStatus == 2) {
            btn_again_dish.setVisibility(View.VISIBLE);     //显示加菜按钮
            btn_order_detail.setVisibility(View.VISIBLE);   //显示查单按钮
            btn_pay_desk.setVisibility(View.VISIBLE);       //显示台位结算按钮
            btn_modify_desk.setVisibility(View.VISIBLE);    //显示修改台位按钮
            btn_swap_desk.setVisibility(View.VISIBLE);      //显示互换台位按钮
            btn_merge_desk.setVisibility(View.VISIBLE);     //显示并台按钮
            if (isRemoveDeskOrder == 1) {   //是否能台位撤台
                btn_remove_desk.setVisibility(View.VISIBLE);
            } else {
                btn_remove_desk.setVisibility(View.GONE);
            }
            // In status 2, merge is always shown, and cancel-merge is shown as well when the desk
            // has a merge ID.
            if (mergeId > 0){
                btn_merge_desk_close.setVisibility(View.VISIBLE);
            }
        }else if(deskStatus == 3) {
            btn_again_dish.setVisibility(View.VISIBLE);     //显示加菜按钮
            btn_order_detail.setVisibility(View.VISIBLE);   //显示查单按钮
            btn_pay_desk.setVisibility(View.VISIBLE);       //显示台位结算按钮
        }else if(deskStatus == 4) {
            btn_again_dish.setVisibility(View.VISIBLE);         //显示加菜按钮
            btn_cashier_desk.setVisibility(View.VISIBLE);       //显示结账按钮
            btn_clearly_desk.setVisibility(View.VISIBLE);       //显示清台按钮
        }
    }

    /**
     * 初始化台位编辑事件
     */
    private void initDeskToolsEvent() {
        // All ten buttons get this listener whatever their visibility; onClick tells them apart by
        // view ID.
        btn_cashier_desk.setOnClickListener(this);
        btn_clearly_desk.setOnClickListener(this);
        btn_again_dish.setOnClickListener(this);
        btn_order_detail.setOnClickListener(this);
        btn_merge_desk.setOnClickListener(this);
        btn_merge_desk_close.setOnClickListener(this);
        btn_modify_desk.setOnClickListener(this);
        btn_swap_desk.setOnClickListener(this);
        btn_pay_desk.setOnClickListener(this);
        btn_remove_desk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cashier_desk:        //结账
                // The dialog is dismissed before the activity starts, so it does not remain behind
                // the new screen.
                dismiss();
                startOrderPaymentActivity();
                break;
            case R.id.btn_clearly_desk:         //清台
                showClearlyDesk();
                break;
            case R.id.btn_again_dish:           //加菜
                showSelectDish();
                break;
            case R.id.btn_order_detail:         //查单
                dismiss();
                startOrderDetailActivity();
                break;
            case R.id.btn_merge_desk:         //并台
                dismiss();
                // The dialog only reports which desk was chosen; the listener performs the merge
                // itself.
                mOnDeskToolsCompleted.onMergeDeskComplete(deskId, deskName);
                break;
            case R.id.btn_merge_desk_close:         //取消并台
                // Cancel-merge, clear, remove and the merged-desk payment path all open a
                // confirmation first. This dialog stays open until the user confirms.
                showMergeCloseDesk();
                break;
            case R.id.btn_modify_desk:         //修改餐台
                dismiss();
                mOnDeskToolsCompleted.onChangeDeskComplete(deskId);
                break;
            case R.id.btn_swap_desk:         //互换台位
                dismiss();
                mOnDeskToolsCompleted.onSwapDeskComplete(deskId);
                break;
            case R.id.btn_pay_desk:         //结账
                showSelectDeskPay();
                break;
            case R.id.btn_remove_desk:        //撤台
                showRemoveDesk();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has started, so it is configured here.
        // requireNonNull throws if either the dialog or its window is missing.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        SystemUIUtils.setStickFullScreen(Objects.requireNonNull(window).getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        params.gravity = Gravity.CENTER;
        // A width of 400dp is converted to pixels for the current screen, and the height follows
        // the content.
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 400.0f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * 台位加菜事件
     */
    private void showSelectDish() {
        // For a desk with a merge ID, the positive button passes 0 to order for this desk alone.
        // The negative button passes the merge ID to order for the merged desks.
        if (mergeId > 0) {
            AlertDialogView.showAlertDialog(getActivity(), "你选择的是合并桌台，请选择点单方式", 0, "单台点单", "多台点单", true, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    startDeskDishActivity(0);
                }

                @Override
                public void clickNegative() {
                    startDeskDishActivity(mergeId);
                }
            });
        } else {
            startDeskDishActivity(0);
        }
    }

    /**
     * 跳转台位点单界面
     * @param mergeId 合并ID，单台点单时为0
     */
    private void startDeskDishActivity(long mergeId) {
        // The dialog is dismissed first. Status 1 goes to the ordering flow, and every other
        // status goes to the add-dish flow.
        dismiss();
        if (deskStatus == 1) {
            startDishActivity(mergeId);
        } else {
            startAgainDishActivity(mergeId);
        }
    }

    /**
     * 跳转点单界面
     */
    private void startDishActivity(long mergeId) {
        // With no order number, only a toast is shown. No activity opens, and the dialog is
        // already dismissed.
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.toast("你选择的桌台对应的点菜订单不存在");
        } else {
            // A pot order type of 1 chooses PotActivity with an extra argument of 1; any other
            // value chooses DishActivity.
            int potOrderType = CanteenConfigLocalData.getPotOrderType(BaseApplication.instance.getStoreId());
            if (potOrderType == 1) {
                PotActivity.actionStart(getContext(), orderNo, mergeId, 1);
            } else {
                DishActivity.actionStart(getContext(), orderNo, mergeId);
            }
        }
    }

    /**
     * 跳转点单界面（加菜）
     */
    private void startAgainDishActivity(long mergeId) {
        // This path does not check the order number; it passes it through as it is.
        AgainDishActivity.actionStart(getContext(), orderNo, mergeId, 1);
    }

    /**
     * 打开订单详情界面
     */
    private void startOrderDetailActivity() {
        OrderDetailActivity.actionStart(getContext(), orderNo);
    }

    /**
     * 跳转结账界面
     */
    private void startOrderPaymentActivity() {
        OrderDetailPaymentActivity.actionStart(getContext(), orderNo, 1);
    }

    /**
     * 台位结账事件
     */
    private void showSelectDeskPay() {
        // A desk with a merge ID pays only after confirmation. The negative button does nothing,
        // so the tools dialog stays open.
        if (mergeId > 0) {
            AlertDialogView.showAlertDialog(getActivity(), "你选择的是合并桌台，结账时需要合台结账，如需要单台结账，请先取消并台。", 0, "确定", "取消", true, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    startCashierActivity();
                }

                @Override
                public void clickNegative() {
                }
            });
        } else {
            startCashierActivity();
        }
    }

    /**
     * Shared by the direct payment path and the confirmed one. It dismisses before starting the
     * cashier screen.
     */
    private void startCashierActivity() {
        dismiss();
        OrderCashierActivity.actionStart(getContext(), orderNo);
    }

    /**
     * 其他台位编辑事件
     */
    private void showMergeCloseDesk() {
        // On confirm, the dialog dismisses itself and then notifies the listener; on cancel,
        // nothing changes.
        AlertDialogView.showAlertDialog(getActivity(), "你确定要取消并台吗？", R.drawable.ic_warning_orange_24dp, "确定", "取消", false, new AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                dismiss();
                mOnDeskToolsCompleted.onMergeCloseDeskComplete(deskId);
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    private void showClearlyDesk() {
        AlertDialogView.showAlertDialog(getActivity(), "你确定要清台吗？", R.drawable.ic_warning_orange_24dp, "确定", "取消", false, new AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                dismiss();
                // The listener receives only the desk ID and performs the clearing.
                mOnDeskToolsCompleted.onClearlyDeskComplete(deskId);
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    private void showRemoveDesk() {
        AlertDialogView.showAlertDialog(getActivity(), "你确定要撤台吗？", 0, "确定", "取消", false, new AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                dismiss();
                // Removal also passes the order number, since the listener needs it as well as the
                // desk ID.
                mOnDeskToolsCompleted.onRemoveDeskComplete(deskId, orderNo);
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * 自定义对话框接口事件
     */
    public interface OnDeskToolsCompleted {

        /**
         * Each method receives the desk ID of the desk this dialog was opened for; implementations
         * carry out the actual operation.
         */
        void onChangeDeskComplete(long deskId);  //修改台位事件接口

        void onSwapDeskComplete(long deskId);   //互换台位事件接口

        void onClearlyDeskComplete(long deskId);   //清台事件接口

        void onRemoveDeskComplete(long deskId, String orderNo);   //撤台事件接口

        void onMergeDeskComplete(long deskId, String deskName);   //并台事件接口

        void onMergeCloseDeskComplete(long deskId);   //取消并台事件接口

    }
}
