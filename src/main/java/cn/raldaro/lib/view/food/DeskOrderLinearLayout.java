/*
 * Shows an order's table, headcount, order number, staff name and, in sale mode, a salesperson row
 * inside an inflated layout, and passes taps on its select, swap and edit buttons to one listener.
 * The two-argument constructor inflates the layout, looks up the child views and wires the
 * buttons. setOrderDeskViewModel then stores a model and redraws from it at once, so each call
 * replaces what was shown. The listener from setViewOnClickListener is read inside the button
 * handlers, so it has to be set before any of those buttons can be tapped.
 */
package cn.raldaro.lib.view.food;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldaro.lib.view.R;

/**
 * <p>描述: 订单桌台及人员自定义组件 </p>
 */
public class DeskOrderLinearLayout extends LinearLayout {
    /**
     * Set only by the two-argument constructor; initView uses it to obtain the LayoutInflater.
     */
    private Context mContext;
    /**
     * Inflating with attachToRoot true returns this layout itself, so findViewById through mView
     * searches this view's own children.
     */
    private View mView;
    private TextView tv_select_desk;
    private TextView tv_order_swap_desk;
    private TextView tv_order_edit_desk;

    private TextView tv_desk_name;
    private TextView tv_desk_people;
    private TextView tv_order_number;
    private TextView tv_staff_name;
    private LinearLayout marking_line_layout;
    private TextView tv_marking_name;
    /**
     * 桌台信息数据模型
     */
    private OrderDeskViewModel orderDeskViewModel;
    /**
     * 自定义组件点击事件
     */
    private OnDeskClickListener mOnClickListener;


    /**
     * Only calls super: it does not inflate the layout or assign any of the view fields below.
     */
    public DeskOrderLinearLayout(Context context) {
        super(context);
    }

    /**
     * initView must run before initBtnClick, because the click wiring calls setOnClickListener on
     * the text views that initView looks up.
     */
    public DeskOrderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.initView();
        this.initBtnClick();
    }

    /**
     * 自定义View-界面控件初始化
     */
    private void initView() {
        // Passing this as root with attachToRoot true adds the layout's children straight into
        // this LinearLayout rather than returning a detached tree.
        mView = LayoutInflater.from(mContext).inflate(R.layout.order_desk_view, this, true);
        /** 选择桌台 */
        tv_select_desk = mView.findViewById(R.id.tv_order_select_desk);
        /** 换桌 */
        tv_order_swap_desk = mView.findViewById(R.id.tv_order_swap_desk);
        /** 编辑 */
        tv_order_edit_desk = mView.findViewById(R.id.tv_order_edit_desk);
        /** 桌台名称 */
        tv_desk_name = mView.findViewById(R.id.tv_order_desk_name);
        /** 人数 */
        tv_desk_people = mView.findViewById(R.id.tv_order_desk_people);
        /** 订单号 */
        tv_order_number = mView.findViewById(R.id.tv_order_number);
        /** 员工 */
        tv_staff_name = mView.findViewById(R.id.tv_order_staff_name);
        /** 标记行 */
        marking_line_layout = mView.findViewById(R.id.order_marking_line_layout);
        /** 标记 */
        tv_marking_name = mView.findViewById(R.id.tv_order_marking_name);
    }

    /**
     * 自定义View-界面点击事件初始化
     */
    private void initBtnClick() {
        /** 选择桌台 */
        tv_select_desk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads mOnClickListener at tap time, so a listener set after
                // construction still receives the event.
                mOnClickListener.onClickSelect(v);
            }
        });

        /** 换桌 */
        tv_order_swap_desk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClickSwap(v);
            }
        });

        /** 编辑 */
        tv_order_edit_desk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClickEdit(v);
            }
        });
    }

    /**
     * 设置桌台信息
     * @param orderDeskViewModel 桌台信息数据模型
     */
    public void setOrderDeskViewModel(OrderDeskViewModel orderDeskViewModel){
        // The model must be non-null, since every branch of initOrderDeskData reads from it; the
        // headcount is shown with " 人" appended, so 4 becomes "4 人".
        this.orderDeskViewModel = orderDeskViewModel;
        this.initOrderDeskData();
    }

    /**
     * 初始化桌台信息数据
     */
    private void initOrderDeskData(){
        // A desk id above zero counts as a chosen table; zero or a negative id takes the
        // unselected branch. Example: deskTypeName "Hall" and deskName "8" give the label "Hall
        // 8", and a null part is written by string concatenation as "null".
        if(orderDeskViewModel.getDeskId() > 0L) {
            /** 已经选择了桌台 */
            /** 显示编辑 */
            if(orderDeskViewModel.isShowEditDesk()){
                /** 显示编辑 */
                tv_order_edit_desk.setVisibility(View.VISIBLE);
            }else{
                /** 不显示编辑 */
                tv_order_edit_desk.setVisibility(View.GONE);
            }
            /** 显示换桌 */
            if(orderDeskViewModel.isShowSwapDesk()){
                /** 显示换桌 */
                tv_order_swap_desk.setVisibility(View.VISIBLE);
            }else{
                /** 不显示换桌 */
                tv_order_swap_desk.setVisibility(View.GONE);
            }
            /** 隐藏选择桌台 */
            tv_select_desk.setVisibility(View.GONE);
            /** 设置桌台名称 */
            tv_desk_name.setText(orderDeskViewModel.getDeskTypeName() + " " + orderDeskViewModel.getDeskName());
        }else{
            /** 未选择桌台 */
            /** 隐藏编辑和换桌，按编辑权限显示选择桌台 */
            tv_order_edit_desk.setVisibility(View.GONE);
            // With no table chosen, swap and edit are hidden whatever their flags say.
            tv_order_swap_desk.setVisibility(View.GONE);
            // The select button's visibility here is driven by isShowEditDesk.
            if(orderDeskViewModel.isShowEditDesk()){
                tv_select_desk.setVisibility(View.VISIBLE);
            }else{
                tv_select_desk.setVisibility(View.GONE);
            }
            /** 不显示桌台名称 */
            tv_desk_name.setText("");
        }
        /** 人数 */
        tv_desk_people.setText(orderDeskViewModel.getPeopleNum() + " 人");
        /** 订单号 */
        tv_order_number.setText(orderDeskViewModel.getOrderNo());
        /** 操作人员 */
        tv_staff_name.setText(orderDeskViewModel.getFullName());
        /** 标记 */
        if(orderDeskViewModel.isSaleMode()){
            /** 销售模式 */
            marking_line_layout.setVisibility(View.VISIBLE);
            // The salesperson name fills the marking row only when the model is in sale mode.
            tv_marking_name.setText(orderDeskViewModel.getSalesMan());
        }else{
            /** 非销售模式 */
            marking_line_layout.setVisibility(View.GONE);
            // Clearing the text as well as hiding the row keeps a name from an earlier model out
            // of the hidden view.
            tv_marking_name.setText("");
        }
    }

    /**
     * 桌台信息组件点击事件
     */
    public interface OnDeskClickListener {
        /** 选择桌台 */
        void onClickSelect(View v);
        /** 换桌 */
        void onClickSwap(View v);
        /** 编辑 */
        void onClickEdit(View v);
    }

    /**
     * 设置组件点击事件
     * @param onDeskClickListener 组件点击事件
     */
    public void setViewOnClickListener(OnDeskClickListener onDeskClickListener){
        // Replaces any earlier listener; this single listener receives all three button events.
        this.mOnClickListener = onDeskClickListener;
    }

}
