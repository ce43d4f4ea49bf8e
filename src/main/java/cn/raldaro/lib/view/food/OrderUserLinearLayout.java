/*
 * Shows either an empty-member panel with search and add buttons, or a member panel with an edit
 * button and the member's profile fields, and passes the three button taps to one listener. Both
 * constructors end in the two-argument one, which inflates the layout, looks up the child views
 * and attaches the click handlers. setOrderUserViewModel stores the member and three permission
 * flags, then redraws at once, and a null member selects the empty panel. The listener from
 * setViewOnClickListener is read at tap time and must be set before any button is tapped.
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
 * <p>描述: 订单用户信息自定义组件</p>
 */
public class OrderUserLinearLayout extends LinearLayout {
    /**
     * Set by the two-argument constructor and used only by initView to obtain the LayoutInflater.
     */
    private Context mContext;
    private View mView;
    /** 搜索 */
    private TextView tv_add_search;
    /** 新增 */
    private TextView tv_add_member;
    /** 编辑 */
    private TextView tv_edit_member;
    /** 无会员容器 */
    private LinearLayout member_no_linear_layout;
    /** 会员容器 */
    private LinearLayout member_linear_layout;
    /** 姓名 */
    private TextView tv_full_name;
    /** 性别 */
    private TextView tv_gender;
    /** 年龄 */
    private TextView tv_age_group;
    /** 等级 */
    private TextView tv_level_name;
    /** 积分 */
    private TextView tv_score;
    /** 到店次数 */
    private TextView tv_arrival_times;
    /** 上次服务员 */
    private TextView tv_last_time_waiter;
    /** 喜欢菜品 */
    private TextView tv_favorite_dishes;
    /** 性格需求 */
    private TextView tv_personality_needs;
    /** 身体特征 */
    private TextView tv_physical_features;
    /** 会员信息数据 */
    private OrderUserInfo orderUserInfo;
    /** 是否显示搜索 */
    private boolean isShowSearchUser;
    /** 是否显示新增 */
    private boolean isShowAddUser;
    /** 是否显示编辑 */
    private boolean isShowEditUser;
    /** 自定义组件点击事件 */
    private OnOrderUserClickListener mOnClickListener;

    /**
     * Delegating with null attrs gives instances created in code the same inflated layout and
     * button wiring as those inflated from XML.
     */
    public OrderUserLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * This constructor, also reached from the one-argument one, inflates the layout and wires the
     * three buttons. Inflating with attachToRoot true returns this layout, so mView is this view
     * itself.
     */
    public OrderUserLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Must come before initBtnClick, which attaches handlers to the views this step finds.
        initView();
        initBtnClick();
    }

    /**
     * 自定义View-界面控件初始化
     */
    private void initView() {
        /** 加载布局 */
        mView = LayoutInflater.from(mContext).inflate(R.layout.order_user_view, this, true);
        /** 搜索 */
        tv_add_search = mView.findViewById(R.id.tv_add_search);
        /** 新增 */
        tv_add_member = mView.findViewById(R.id.tv_add_member);
        /** 编辑 */
        tv_edit_member = mView.findViewById(R.id.tv_edit_member);
        /** 会员为空容器 */
        member_no_linear_layout = mView.findViewById(R.id.member_no_linear_layout);
        /** 会员容器 */
        member_linear_layout = mView.findViewById(R.id.member_linear_layout);
        /** 姓名 */
        tv_full_name = mView.findViewById(R.id.tv_full_name);
        /** 性别 */
        tv_gender = mView.findViewById(R.id.tv_gender);
        /** 年龄 */
        tv_age_group = mView.findViewById(R.id.tv_age_group);
        /** 等级 */
        tv_level_name = mView.findViewById(R.id.tv_level_name);
        /** 积分 */
        tv_score = mView.findViewById(R.id.tv_score);
        /** 到店次数 */
        tv_arrival_times = mView.findViewById(R.id.tv_arrival_times);
        /** 上次服务员 */
        tv_last_time_waiter = mView.findViewById(R.id.tv_last_time_waiter);
        /** 喜欢菜品 */
        tv_favorite_dishes = mView.findViewById(R.id.tv_favorite_dishes);
        /** 性格需求 */
        tv_personality_needs = mView.findViewById(R.id.tv_personality_needs);
        /** 身体特征 */
        tv_physical_features = mView.findViewById(R.id.tv_physical_features);
    }

    /**
     * 初始化用户操作点击事件
     */
    private void initBtnClick(){
        /** 搜索会员点击事件 */
        tv_add_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is passed through, so one listener can tell where the event came
                // from.
                mOnClickListener.onSearchClick(v);
            }
        });

        // Add and edit are wired the same way as search, each to its own callback on the same
        // listener.
        tv_add_member.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onAddClick(v);
            }
        });

        tv_edit_member.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onEditClick(v);
            }
        });
    }

    /**
     * 设置会员数据
     * @param orderUserInfo 会员信息数据实体类
     * @param isShowSearchUser 是否显示搜索
     * @param isShowAddUser 是否显示新增
     * @param isShowEditUser 是否显示编辑
     */
    public void setOrderUserViewModel(OrderUserInfo orderUserInfo, boolean isShowSearchUser, boolean isShowAddUser, boolean isShowEditUser){
        // The three flags are kept in fields only so initOrderUserData can read them, and each
        // call overwrites all four values, fully replacing the earlier state.
        this.orderUserInfo = orderUserInfo;
        this.isShowSearchUser = isShowSearchUser;
        this.isShowAddUser = isShowAddUser;
        this.isShowEditUser = isShowEditUser;
        initOrderUserData();
    }

    /**
     * 初始化用户信息
     */
    private void initOrderUserData(){
        // The member reference alone picks the panel: null means no member, and a non-null object
        // is shown even if all its fields are null. Example: setOrderUserViewModel(null, true,
        // false, true) shows the empty panel with search visible and add hidden, and edit is
        // hidden too, because the edit flag is only read when a member is present.
        if(orderUserInfo == null){
            /** 未选择用户 */
            /** 显示搜索 */
            if(isShowSearchUser){
                tv_add_search.setVisibility(View.VISIBLE);
            }else {
                tv_add_search.setVisibility(View.GONE);
            }
            /** 显示新增 */
            if(isShowAddUser){
                tv_add_member.setVisibility(View.VISIBLE);
            }else {
                tv_add_member.setVisibility(View.GONE);
            }
            /** 显示无会员容器 */
            member_no_linear_layout.setVisibility(View.VISIBLE);
            /** 隐藏编辑 */
            tv_edit_member.setVisibility(View.GONE);
            /** 隐藏会员容器 */
            member_linear_layout.setVisibility(View.GONE);
        }else{
            /** 已选择用户 */
            /** 隐藏搜索 */
            tv_add_search.setVisibility(View.GONE);
            /** 隐藏新增 */
            tv_add_member.setVisibility(View.GONE);
            /** 隐藏无会员容器 */
            member_no_linear_layout.setVisibility(View.GONE);
            /** 显示编辑 */
            if(isShowEditUser){
                // Edit appears only for a chosen member and only when isShowEditUser is true.
                tv_edit_member.setVisibility(View.VISIBLE);
            }else {
                tv_edit_member.setVisibility(View.GONE);
            }
            /** 显示会员容器 */
            member_linear_layout.setVisibility(View.VISIBLE);
            /** 姓名 */
            tv_full_name.setText(orderUserInfo.getFullName());
            /** 性别 */
            tv_gender.setText(orderUserInfo.getGender());
            /** 年龄 */
            tv_age_group.setText(orderUserInfo.getAgeGroup());
            /** 等级 */
            tv_level_name.setText(orderUserInfo.getLevelName());
            /** 积分 */
            tv_score.setText(orderUserInfo.getScore());
            /** 到店次数 */
            tv_arrival_times.setText(orderUserInfo.getArrivalTimes());
            /** 上次服务员 */
            tv_last_time_waiter.setText(orderUserInfo.getLastTimeWaiter());
            /** 喜欢菜品 */
            tv_favorite_dishes.setText(orderUserInfo.getFavoriteDishes());
            /** 性格需求 */
            tv_personality_needs.setText(orderUserInfo.getPersonalityNeeds());
            /** 身体特征 */
            tv_physical_features.setText(orderUserInfo.getPhysicalFeatures());
        }
    }

    /**
     * 订单用户操作事件
     */
    public interface OnOrderUserClickListener {
        /** 搜索 */
        void onSearchClick(View v);
        /** 新增 */
        void onAddClick(View v);
        /** 编辑 */
        void onEditClick(View v);
    }

    /**
     * 设置组件点击事件
     * @param onClickListener 组件点击事件
     */
    public void setViewOnClickListener(OnOrderUserClickListener onClickListener){
        // Replaces any earlier listener; the three handlers read this field at tap time.
        this.mOnClickListener = onClickListener;
    }
}
