/*
 * Runs the cart drawer of the ordering screen. It shows an order's dish lines and lets staff
 * change quantity, price, remarks, gifts, wait-call flags and deletions, then submits the order.
 * Lines live in OrderCartDetailLocalData, keyed by order number and line UUID. dishesCartOrderList
 * mirrors them in memory, and most edits update that list, refresh DishCartAdapter, recompute the
 * footer totals and write the change back to local data. setCartData must run after onCreateView,
 * because the adapter it refreshes is built there; it then asks the server for the order header to
 * fill the desk and member panels. Submission rebuilds the payload from local data, posts it,
 * prints, and hands control back to DishActivity.
 */
package cn.raldaro.foodpad.activity.dinner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.desk.DeskOrderModifyDialog;
import cn.raldaro.foodpad.activity.desk.DeskOrderSwapDialog;
import cn.raldaro.foodpad.activity.desk.DeskSelectDialog;
import cn.raldaro.foodpad.activity.member.AddMemberDialog;
import cn.raldaro.foodpad.activity.member.EditMemberDialog;
import cn.raldaro.foodpad.activity.member.SearchMemberDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.services.KitchenPrintService;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.dish.DishCartAdapter;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.dish.DishTempViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderCartDetailViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderCartResultInfo;
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderCartInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;
import cn.raldaro.lib.model.cache.OrderCartLocalData;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.api.apiData.OrderCartDataManager;
import cn.raldaro.lib.network.api.apiData.OrderDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.printer.PrintTicket;
import cn.raldaro.lib.utils.SnowFlake;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.view.AlertDialogView;
import cn.raldaro.lib.view.food.DeskOrderLinearLayout;
import cn.raldaro.lib.view.food.OrderDeskViewModel;
import cn.raldaro.lib.view.food.OrderUserInfo;
import cn.raldaro.lib.view.food.OrderUserLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself, so one onClick dispatches every footer button by view id.
 * Per-line gestures come in through the adapter's own listener instead.
 */
public class DishCartFragment extends Fragment implements View.OnClickListener {

    private TextView tv_total_price, tv_total_num, tv_all_remarks, tv_total_score, tv_order_all_remarks;
    private TextView btn_dialog_close, btn_dj, btn_dj_all, btn_delete, btn_lin_shi, btn_send, btn_remarks, btn_modify_price, btn_enter_order, btn_clearly_all;
    /**
     * mergeId comes from setCartData and is sent unchanged with the order. deskId is filled from
     * the server header and must be above zero before saveOrder will submit. storeId and staffId
     * are read from BaseApplication in setCartData.
     */
    private long mergeId, deskId, storeId, staffId;
    /**
     * In-memory copy of the order's lines. Positions here match adapter positions, so item
     * callbacks index straight into it. After deletes, clears and gift splits the whole list is
     * replaced by a fresh read from local data rather than edited in place.
     */
    private List<OrderCartDetailInfo> dishesCartOrderList = new ArrayList<>();
    /**
     * Read per store in setCartData and passed to the desk panel model in initDeskData.
     */
    private boolean isSaleMode;
    // 已点
    private RecyclerView cartListRecyclerView;
    private DishCartAdapter cartOrderedAdapter;
    private LinearLayoutManager cartLinearLayoutManager;
    private DrawerLayout drawer_layout;
    /**
     * orderNo keys every local-data read and server request in this class, and only setCartData
     * assigns it.
     */
    private String orderNo, all_remarks;
    private DeskOrderLinearLayout order_cart_desk_linear_layout;
    private OrderUserLinearLayout order_cart_user_linear_layout;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * order data arrives later through the setters instead.
     */
    public DishCartFragment() {

    }

    /**
     * The hosting drawer is closed by the close button and after a successful order, so it must be
     * set before either can run.
     */
    public void setDrawerLayout(DrawerLayout drawer_layout) {
        this.drawer_layout = drawer_layout;
    }

    /**
     * Binds the fragment to one order. The adapter refreshed here is created in onCreateView, so
     * this must be called after the view exists. Local lines are shown and totalled at once, while
     * the desk and member panels fill in only when the server reply arrives.
     */
    public void setCartData(String orderNo, long mergeId) {
        this.orderNo = orderNo;
        this.storeId = BaseApplication.instance.getStoreId();
        this.staffId = BaseApplication.instance.getStaffId();
        this.isSaleMode = CanteenConfigLocalData.getSaleMode(storeId);
        this.mergeId = mergeId;
        // Replaces the previous list object wholesale with the stored lines of this order number.
        this.dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        // 统计合计
        this.getCartOrderTotalPrice();

        // 初始加载后台数据
        initOrderCartData();
    }

    /**
     * The order of the three steps matters: views are bound first, the recycler setup then creates
     * the adapter, and only after that can listeners be attached to the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dish_cart_fragment, container, false);
        // 初始化视图控件
        this.initCartView(dialogView);
        // 初始化recycler
        this.initCartDataRecyclerView();
        // 添加事件。视图
        this.initCartEvent();
        return dialogView;
    }

    /**
     * Binds every widget field; the other methods use these fields with no null checks, so they
     * depend on this having run.
     */
    private void initCartView(View dialogView) {
        btn_dialog_close = (TextView) dialogView.findViewById(R.id.btn_dialog_close);
        btn_dj = (TextView) dialogView.findViewById(R.id.btn_dj);
        btn_dj_all = (TextView) dialogView.findViewById(R.id.btn_dj_all);
        btn_delete = (TextView) dialogView.findViewById(R.id.btn_delete);
        btn_lin_shi = (TextView) dialogView.findViewById(R.id.btn_lin_shi);
        btn_send = (TextView) dialogView.findViewById(R.id.btn_send);
        btn_remarks = (TextView) dialogView.findViewById(R.id.btn_remarks);
        btn_modify_price = (TextView) dialogView.findViewById(R.id.btn_modify_price);
        btn_enter_order = (TextView) dialogView.findViewById(R.id.btn_enter_order);
        btn_clearly_all = (TextView) dialogView.findViewById(R.id.btn_clearly_all);
        tv_order_all_remarks = (TextView) dialogView.findViewById(R.id.tv_order_all_remarks);
        tv_total_price = (TextView) dialogView.findViewById(R.id.tv_total_price);
        tv_total_num = (TextView) dialogView.findViewById(R.id.tv_total_num);
        tv_all_remarks = (TextView) dialogView.findViewById(R.id.tv_all_remarks);
        tv_total_score = (TextView) dialogView.findViewById(R.id.tv_total_score);
        cartListRecyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_dishes_ordered_item);
        order_cart_desk_linear_layout = (DeskOrderLinearLayout) dialogView.findViewById(R.id.order_cart_linear_layout);
        order_cart_user_linear_layout = (OrderUserLinearLayout) dialogView.findViewById(R.id.order_cart_user_linear_layout);
    }

    /**
     * Builds a vertical list with dividers and creates cartOrderedAdapter, the object that every
     * list refresh in this class goes through.
     */
    private void initCartDataRecyclerView() {
        //创建默认的线性LayoutManager
        this.cartLinearLayoutManager = new LinearLayoutManager(getContext());
        this.cartLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.cartListRecyclerView.setLayoutManager(cartLinearLayoutManager);

        //创建并设置Adapter
        this.cartOrderedAdapter = new DishCartAdapter(getContext());
        this.cartListRecyclerView.setAdapter(cartOrderedAdapter);

        //添加分割线
        cartListRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Footer buttons go to onClick. Item taps toggle selection, the plus and minus icons call
     * updateDishesCartOrderDataList with action 1 or 2, and a tap on the number opens the quantity
     * dialog.
     */
    private void initCartEvent() {
        //声明接口的实现函数
        btn_dialog_close.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_lin_shi.setOnClickListener(this);
        btn_remarks.setOnClickListener(this);
        btn_dj.setOnClickListener(this);
        btn_dj_all.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_modify_price.setOnClickListener(this);
        btn_enter_order.setOnClickListener(this);
        tv_order_all_remarks.setOnClickListener(this);
        btn_clearly_all.setOnClickListener(this);
        // OnItemClickListener来设置点击事件的监听
        cartOrderedAdapter.setOnItemClickListener(new DishCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedItem(position);
            }

            @Override
            public void onItemAddCircleClick(View view, int position) {
                updateDishesCartOrderDataList(position, 1);
            }

            @Override
            public void onItemRemoveCircleClick(View view, int position) {
                updateDishesCartOrderDataList(position, 2);
            }

            @Override
            public void onItemChangeNumClick(View view, int position) {
                showChangeNumDialog(position);
            }
        });
    }

    // 加载桌台信息
    private void initDeskData(OrderCartInfo orderCartInfo) {
        // Copies the server header into the desk panel model with edit, select and swap all
        // enabled. The three panel callbacks open the matching desk dialogs, and each of those
        // ends in changeDeskCompleted. deskId is stored here as well as in the caller.
        this.deskId = orderCartInfo.getDeskId();
        OrderDeskViewModel model = new OrderDeskViewModel();
        model.setSaleMode(this.isSaleMode);
        model.setFullName(orderCartInfo.getStaffName());
        model.setStaffId(orderCartInfo.getStaffId());
        model.setOrderNo(orderCartInfo.getOrderNo());
        model.setDeskId(orderCartInfo.getDeskId());
        model.setDeskName(orderCartInfo.getDeskName());
        model.setDeskTypeName(orderCartInfo.getDeskTypeName());
        model.setPeopleNum(orderCartInfo.getPeopleNum());
        model.setSalesManId(orderCartInfo.getSalesManId());
        model.setSalesMan(orderCartInfo.getSalesMan());
        model.setShowEditDesk(true);
        model.setShowSelectDesk(true);
        model.setShowSwapDesk(true);
        order_cart_desk_linear_layout.setOrderDeskViewModel(model);
        order_cart_desk_linear_layout.setViewOnClickListener(new DeskOrderLinearLayout.OnDeskClickListener() {
            @Override
            public void onClickSelect(View view) {
                openSelectDeskDialog();
            }

            @Override
            public void onClickEdit(View view) {
                openChangeDeskDialog();
            }

            @Override
            public void onClickSwap(View view) {
                openSwapDeskDialog();
            }
        });
    }

    // 加载会员信息
    private void initUserData(long memberId) {
        // A member id of zero or below means no member, so the panel is shown empty without a
        // request. Otherwise the member summary is fetched for this store and mapped field by
        // field into the panel's OrderUserInfo. On failure only a toast appears and the panel
        // keeps what it showed before.
        if (memberId <= 0) {
            loadOrderUser(null);
        } else {
            Map<String, Long> map = new HashMap<>();
            map.put("storeId", storeId);
            map.put("memberId", memberId);
            MemberDataManager memberDataManager = new MemberDataManager(getContext());
            memberDataManager.userFindOrderInfo(map, new RetrofitDataCallback<MemberOrderUserInfo>() {
                @Override
                public void onSuccess(MemberOrderUserInfo m) {
                    OrderUserInfo user = new OrderUserInfo();
                    user.setAgeGroup(m.getAgeGroup());
                    user.setAmount(m.getAmount());
                    user.setArrivalTimes(m.getArrivalTimes());
                    user.setBindingAttendant(m.getBindingAttendant());
                    user.setCardNo(m.getCardNo());
                    user.setScore(m.getScore());
                    user.setFavoriteDishes(m.getFavoriteDishes());
                    user.setFullName(m.getFullName());
                    user.setGender(m.getGender());
                    user.setLastTimeWaiter(m.getLastTimeWaiter());
                    user.setHomeStore(m.getHomeStore());
                    user.setLevelName(m.getLevelName());
                    user.setLeadAccount(m.getLeadAccount());
                    user.setPersonalityNeeds(m.getPersonalityNeeds());
                    user.setPhysicalFeatures(m.getPhysicalFeatures());
                    user.setMobile(m.getMobile());
                    user.setMemberId(m.getMemberId());
                    loadOrderUser(user);
                }

                @Override
                public void onFailure(String msg) {
                    // Empty messages are suppressed, so a failure without text shows nothing at
                    // all.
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

    /**
     * Renders the member panel and rebinds its three actions. The edit action reads the member id
     * from the user passed in here, so it always refers to the member shown when the panel was
     * last loaded.
     */
    private void loadOrderUser(OrderUserInfo user) {
        order_cart_user_linear_layout.setOrderUserViewModel(user, true, true, true);
        order_cart_user_linear_layout.setViewOnClickListener(new OrderUserLinearLayout.OnOrderUserClickListener() {
            @Override
            public void onSearchClick(View view) {
                openSearchMemberDialog();
            }

            @Override
            public void onAddClick(View view) {
                openAddMemberDialog();
            }

            @Override
            public void onEditClick(View view) {
                openEditMemberDialog(user.getMemberId());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each footer button maps to one handler by view id; an id not listed here falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.btn_clearly_all: // 清空
                this.showDeleteAllDialog();
                break;
            case R.id.btn_delete: // 删除菜品
                this.showDeleteDialog();
                break;
            case R.id.btn_dialog_close: // 关闭订单抽屉布局
                // Closes the end-side drawer, which relies on setDrawerLayout having been called.
                drawer_layout.closeDrawer(Gravity.END);
                break;
            case R.id.btn_dj: // 设置单个菜品的等叫
                this.showWaitCallDialog();
                break;
            case R.id.btn_dj_all: // 设置整单菜品的等叫状态
                this.showWaitCallAllDialog();
                break;
            case R.id.btn_enter_order: // 下单
                this.showSaveOrderDialog();
                break;
            case R.id.btn_lin_shi: // 临时菜
                this.showAddDishTempDialog();
                break;
            case R.id.btn_modify_price: // 修改单价
                this.showChangePriceDialog();
                break;
            case R.id.btn_remarks: // 备注
                this.showTasteDialog();
                break;
            case R.id.btn_send: // 赠送
                this.showSendDialog();
                break;
            case R.id.tv_order_all_remarks: // 整单备注
                this.showAllTasteDialog();
                break;
        }
    }

    // 加载订单数据
    private void initOrderCartData() {
        // Queries the order header by store and order number. A null body is ignored and the
        // panels stay as they were. A header fills deskId, then the desk panel, then the member
        // panel, and the last of these may start a second request.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("storeId", BaseApplication.instance.getStoreId());
        parameters.put("orderNo", orderNo);

        OrderCartDataManager orderCartDataManager = new OrderCartDataManager(getContext());
        orderCartDataManager.getOrderCartInfoByOrderNo(parameters, new RetrofitDataCallback<OrderCartInfo>() {
            @Override
            public void onSuccess(OrderCartInfo info) {
                if (info != null) {
                    deskId = info.getDeskId();
                    initDeskData(info);
                    initUserData(info.getMemberId());
                }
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

    // 新增会员
    private void openAddMemberDialog() {
        // The add, edit and search member dialogs all end in addMemberCompleted, so the activity
        // and this panel are updated the same way whichever dialog produced the member.
        AddMemberDialog dialog = AddMemberDialog.newInstance(storeId);
        dialog.setOnAddMemberCompleted(new AddMemberDialog.OnAddMemberCompleted() {
            @Override
            public void onAddMemberComplete(long memberId, String taste) {
                addMemberCompleted(memberId);
            }
        });
        // Each dialog here is shown on its own transaction of the parent fragment manager, with a
        // fade, under the shared tag "df".
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    /**
     * Pushes the member to DishActivity first, then re-fetches the member summary so the panel
     * shows current data.
     */
    private void addMemberCompleted(long memberId) {
        ((DishActivity) getActivity()).updateCartMemberInfo(memberId); // 更新会员为点菜栏的会员
        initUserData(memberId);
    }

    // 编辑会员信息
    private void openEditMemberDialog(long memberId) {
        EditMemberDialog dialog = EditMemberDialog.newInstance(storeId, memberId);
        dialog.setOnModifyMemberCompleted(new EditMemberDialog.OnModifyMemberCompleted() {
            @Override
            public void onModifyMemberComplete(boolean hasModify) {
                // The member id captured when the dialog opened is reused whether or not hasModify
                // is true, so the panel reloads after any completion.
                addMemberCompleted(memberId);
            }
        });
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    // 搜索添加会员
    private void openSearchMemberDialog() {
        SearchMemberDialog dialog = new SearchMemberDialog();
        dialog.setOnSearchMemberCompleted(new SearchMemberDialog.OnSearchMemberCompleted() {
            @Override
            public void onSearchMemberComplete(MemberInfo member) {
                // A member picked from search becomes the order's member through the same path as
                // a newly added one.
                addMemberCompleted(member.getMemberId());
            }
        });
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    // 修改桌台信息
    private void openChangeDeskDialog() {
        // Starts from the current deskId, which stays zero until the header request has returned.
        DeskOrderModifyDialog dialog = DeskOrderModifyDialog.newInstance(this.deskId);
        dialog.setOnModifyDeskOrderCompleted(new DeskOrderModifyDialog.OnModifyDeskOrderCompleted() {
            @Override
            public void onModifyDeskOrderComplete(String orderNo) {
                changeDeskCompleted(orderNo);
            }
        });
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    // 换台
    private void openSwapDeskDialog() {
        // Swapping tables is keyed by the current desk as well; its result order number goes to
        // the same completion as an edit.
        DeskOrderSwapDialog dialog = DeskOrderSwapDialog.newInstance(this.deskId);
        dialog.setOnOrderSwapDeskCompleted(new DeskOrderSwapDialog.OnOrderSwapDeskCompleted() {
            @Override
            public void onOrderSwapDeskComplete(String orderNo) {
                changeDeskCompleted(orderNo);
            }
        });
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    // 打开切换桌台列表
    private void openSelectDeskDialog() {
        // Unlike the other two desk dialogs this one is keyed by order number, and it returns the
        // order number of the chosen table.
        DeskSelectDialog dialog = DeskSelectDialog.newInstance(this.orderNo);
        dialog.setOnSelectDeskCartCompleted(new DeskSelectDialog.OnSelectDeskCartCompleted() {
            @Override
            public void onSelectDeskCartComplete(String tableOrderNo) {
                changeDeskCompleted(tableOrderNo);
            }
        });
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    /**
     * Hands the new order number to DishActivity, then reloads the header. initOrderCartData reads
     * this fragment's orderNo field, which this method does not change, so the header fetched is
     * for the order bound by the last setCartData call.
     */
    private void changeDeskCompleted(String orderNo) {
        ((DishActivity) getActivity()).updateOrderCartByOrderNo(orderNo);
        initOrderCartData();
    }

    /**
     * Steps a line's quantity by one. Action 1 adds one. Action 2 subtracts only when the current
     * quantity is above 1, so 3 becomes 2 and 1 stays 1 with a toast. A fractional 1.5 passes the
     * check and becomes 0.5. Any other action code does nothing.
     */
    private void updateDishesCartOrderDataList(int position, int action) {
        OrderCartDetailInfo orderCartDetailInfo = dishesCartOrderList.get(position);
        double selNum = orderCartDetailInfo.getSelectNumber();
        if (action == 1) {
            selNum = selNum + 1;
            orderCartDetailInfo.setSelectNumber(selNum);
            updateCartDetailAdapter(orderCartDetailInfo, position, selNum);
        } else if (action == 2) {
            if (selNum > 1) {
                selNum = selNum - 1;
                orderCartDetailInfo.setSelectNumber(selNum);
                updateCartDetailAdapter(orderCartDetailInfo, position, selNum);
            } else {
                ToastUtils.toast("选择菜品的数量不能小于1");
            }
        }
    }

    // 更新购物车项目的数量,使用弹框形式
    private void showChangeNumDialog(int position) {
        // The current quantity is passed as text made by String.valueOf on a double, so a quantity
        // of 2 is shown as "2.0".
        DishModifyNumberDialog dialog = DishModifyNumberDialog.newInstance(String.valueOf(dishesCartOrderList.get(position).getSelectNumber()));
        dialog.setOnModifyNumberCompleted(new DishModifyNumberDialog.OnModifyNumberCompleted() {
            @Override
            public void onModifyNumberComplete(String selectNumber) {
                modifyCartNumberComplete(selectNumber, position);
            }
        });
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    private void modifyCartNumberComplete(String value, int position) {
        // The dialog text is parsed as a double. Negative values are dropped with no message,
        // while zero is accepted and stored as the line quantity.
        double selNum = Double.valueOf(value);
        if (selNum >= 0) {
            OrderCartDetailInfo orderCartDetailInfo = dishesCartOrderList.get(position);
            orderCartDetailInfo.setSelectNumber(selNum);
            updateCartDetailAdapter(orderCartDetailInfo, position, selNum);
        }
    }

    // 统一处理修改购物车数量流程
    private void updateCartDetailAdapter(OrderCartDetailInfo orderCartDetailInfo, int position, double selNum) {
        // Shared tail of every quantity change. It writes the line back into the list, refreshes
        // the adapter, recomputes the totals and persists the quantity by order number and UUID.
        // The stored value is read from the line object, which callers have already updated.
        dishesCartOrderList.set(position, orderCartDetailInfo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        this.getCartOrderTotalPrice();
        // 更新数据库数据
        OrderCartDetailLocalData.updateOrderCartDetailSelNum(orderCartDetailInfo.getOrderNo(), orderCartDetailInfo.getUUID(), orderCartDetailInfo.getSelectNumber());
    }

    // 购物车临时菜的添加
    private void showAddDishTempDialog() {
        // Temporary dishes are entered by hand in a dialog and come back as a view model that
        // addDishCartComplete turns into a cart line.
        DishAddTemporaryDialog dialog = new DishAddTemporaryDialog();
        dialog.setOnAddTemporaryCompleted(new DishAddTemporaryDialog.OnAddTemporaryCompleted() {
            @Override
            public void onAddTemporaryComplete(DishTempViewModel tempViewModel) {
                addDishCartComplete(tempViewModel);
            }
        });
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    private void addDishCartComplete(DishTempViewModel tempViewModel) {
        // A fresh UUID is drawn for the new line; later quantity, remark, price, free and delete
        // updates find it in local data by this id.
        SnowFlake idWorker = new SnowFlake(0, 0);
        long parentOrderUID = idWorker.nextId();  // 生成记录的唯一ID

        OrderCartDetailInfo temp = new OrderCartDetailInfo();
        temp.setUUID(parentOrderUID);
        temp.setOrderNo(orderNo);
        temp.setClassId(tempViewModel.getClassId());
        temp.setRemarks(tempViewModel.getRemarks());
        // Price and order price both take the entered price, so the line starts out with no price
        // change against itself.
        temp.setPrice(tempViewModel.getOrderPrice());
        temp.setOrderPrice(tempViewModel.getOrderPrice());
        temp.setSelectNumber(tempViewModel.getSelectNumber());
        temp.setDishName(tempViewModel.getDishName());
        temp.setUnit(tempViewModel.getUnit());

        // Inserting at index size puts the line last, and the same index tells the adapter which
        // position changed and where to scroll.
        int itemCount = dishesCartOrderList.size();
        dishesCartOrderList.add(itemCount, temp);
        cartOrderedAdapter.updateItemData(dishesCartOrderList, itemCount);

        // Persisted after the screen update; totals are recomputed last so they include the new
        // line.
        OrderCartDetailLocalData.addTempDishToOrderCartDetail(temp);
        this.cartListRecyclerView.scrollToPosition(itemCount);
        this.getCartOrderTotalPrice();
    }

    // 整单添加备注
    private void showAllTasteDialog() {
        // Whole-order remarks reuse the taste dialog with index 0. The returned index is ignored,
        // and empty names are dropped before updateAllRemarks runs.
        DishTasteDialog dialog = DishTasteDialog.newInstance(0);
        dialog.onSetSelectTasteListener(new DishTasteDialog.onSelectTasteListener() {
            @Override
            public void onSelectTasteComplete(String tasteName, int itemIndex) {
                if (!TextUtils.isEmpty(tasteName)) {
                    updateAllRemarks(tasteName);
                }
            }
        });
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    // 设置所有菜品的备注
    private void updateAllRemarks(String remarks) {
        // Overwrites the remarks of every line, child lines included, and persists each one by
        // UUID. The adapter is refreshed once after the loop, and totals are left alone because
        // remarks carry no price.
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo item = dishesCartOrderList.get(i);
            item.setRemarks(remarks);
            dishesCartOrderList.set(i, item);

            // 更新缓存
            OrderCartDetailLocalData.updateOrderCartDetailRemarks(item.getOrderNo(), item.getUUID(), remarks);
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
    }

    // 打开做法备注
    private void showTasteDialog() {
        // Needs exactly one checked line; none and several each stop with a different toast. The
        // checked position is passed into the dialog and comes back as itemIndex for
        // selectTasteComplete.
        int selNum = this.getCheckNum(); // 当前有选中的菜品
        if (selNum <= 0) {
            ToastUtils.toast("请选择需要添加做法备注的菜品");
            return;
        } else if (selNum == 1) { // 只能选择一个菜品
            int position = getCheckPosition();
            if (position < 0) {
                ToastUtils.toast("请选择需要备注做法的菜品");
            } else {
                DishTasteDialog dialog = DishTasteDialog.newInstance(position);
                dialog.onSetSelectTasteListener(new DishTasteDialog.onSelectTasteListener() {
                    @Override
                    public void onSelectTasteComplete(String tasteName, int itemIndex) {
                        selectTasteComplete(tasteName, itemIndex);
                    }
                });
                FragmentManager fm = getParentFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                dialog.show(transaction, "df");
            }
        } else {
            ToastUtils.toast("不能同时对多个菜品进行做法操作，如需要多个操作请使用整单备注");
        }
    }

    // 选择备注后进行的操作
    private void selectTasteComplete(String tasteName, int position) {
        // Empty names leave the line unchanged. The adapter is told about just this position, with
        // the remark as payload, rather than doing a full refresh.
        if (!TextUtils.isEmpty(tasteName)) {
            OrderCartDetailInfo item = dishesCartOrderList.get(position);
            item.setRemarks(tasteName);
            dishesCartOrderList.set(position, item);
            cartOrderedAdapter.notifyItemChanged(position, tasteName);

            // 更新缓存
            OrderCartDetailLocalData.updateOrderCartDetailRemarks(item.getOrderNo(), item.getUUID(), tasteName);
        }
    }

    // 进行修改单价操作
    private void showChangePriceDialog() {
        // Only a single checked line can be repriced, and only when its isAllowedChangPrice flag
        // is set. Zero checked lines get the same toast as several.
        int selNum = this.getCheckNum(); // 当前有选中的菜品
        if (selNum == 1) {
            int posNum = this.getCheckPosition();
            if (posNum < 0) {
                ToastUtils.toast("请选择需要改价的菜品");
            } else {
                final OrderCartDetailInfo itemCartInfo = dishesCartOrderList.get(posNum);
                if (itemCartInfo.isAllowedChangPrice()) {
                    // The dialog is prefilled with the line's current order price, not its list
                    // price.
                    DishModifyPriceDialog dialog = DishModifyPriceDialog.newInstance(itemCartInfo.getOrderPrice());
                    dialog.setOnModifyPriceCompleted(new DishModifyPriceDialog.OnModifyPriceCompleted() {
                        @Override
                        public void onModifyPriceComplete(double price) {
                            // Only the order price changes and the list price in price stays,
                            // which matters because the totals are computed from order price.
                            itemCartInfo.setOrderPrice(price);
                            modifyPriceComplete(itemCartInfo, posNum);
                        }
                    });
                    FragmentManager fm = getParentFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    dialog.show(transaction, "df");
                } else {
                    ToastUtils.toast("请选择时令菜进行改价");
                }
            }
        } else {
            ToastUtils.toast("不能同时对多个菜品进行改价操作");
        }
    }

    // 改价完成后进行的操作
    private void modifyPriceComplete(OrderCartDetailInfo itemCartInfo, int posNum) {
        // The new price is persisted by UUID before the totals are recomputed from the in-memory
        // list.
        dishesCartOrderList.set(posNum, itemCartInfo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        // 更新缓存
        OrderCartDetailLocalData.updateOrderCartDetailPrice(itemCartInfo.getOrderNo(), itemCartInfo.getUUID(), itemCartInfo.getOrderPrice());
        this.getCartOrderTotalPrice();
    }

    // 打开赠送菜品的数量
    private void showSendDialog() {
        // Handles gifting for one checked line. A line already marked free gets a confirmation to
        // undo the gift, which toggles the flag back. Otherwise, after confirmation, a quantity
        // dialog decides between gifting the whole line and splitting it. The UUID and quantity
        // are captured now, when the first dialog opens.
        int selNum = this.getCheckNum(); // 当前有选中的菜品
        if (selNum == 1) {
            int posNum = this.getCheckPosition();
            if (posNum < 0) {
                ToastUtils.toast("请选择需要赠送的菜品");
            } else {
                final OrderCartDetailInfo itemCartInfo = dishesCartOrderList.get(posNum);
                final long orderUUID = itemCartInfo.getUUID();
                final double dishNum = itemCartInfo.getSelectNumber();
                if (itemCartInfo.isFree()) {
                    AlertDialogView.showAlert(getContext(),
                            "你确定要取消赠送所选菜品吗？",
                            0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                                @Override
                                public void clickPositive() {
                                    updateCartItemFree(posNum);
                                }

                                @Override
                                public void clickNegative() {

                                }
                            });
                } else {
                    // 点击确定后打开赠送数量弹框
                    AlertDialogView.showAlert(getContext(),
                            "你确定要赠送所选菜品吗？",
                            0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                                @Override
                                public void clickPositive() {
                                    openSendDishDialog(posNum, orderUUID, dishNum);
                                }

                                @Override
                                public void clickNegative() {

                                }
                            });
                }
            }
        } else {
            ToastUtils.toast("不能同时对多个菜品进行赠送操作");
        }
    }

    // 打开赠送菜品数量的界面
    private void openSendDishDialog(int posNum, long orderUUID, double dishNum) {
        // The dialog starts from the line's full quantity as its upper figure.
        DishSendNumberDialog dialog = DishSendNumberDialog.newInstance(dishNum);
        dialog.setOnSendNumberCompleted(new DishSendNumberDialog.OnSendNumberCompleted() {
            @Override
            public void onSendNumberComplete(double sendNum) {
                // The exact double comparison sends a full-quantity gift to a flag toggle on the
                // existing line. Any other amount splits a new free line off the original.
                if (dishNum == sendNum) {
                    // 全部赠送
                    updateCartItemFree(posNum);
                } else {
                    // 最后更新原数据是减少
                    addSendDish(posNum, orderUUID, sendNum);
                }
            }
        });
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    // 加入赠送菜品
    private void addSendDish(int posNum, long orderUUID, double sendNum) {
        // Splits a partial gift into two lines: the original keeps the remainder and a new free
        // line carries the gifted amount. Example: 3 ordered with 1 gifted leaves 2 on the paid
        // line and adds a free line of 1.
        OrderCartDetailInfo originDish = dishesCartOrderList.get(posNum);
        // 更新原菜品的数量
        double dishNum = originDish.getSelectNumber() - sendNum;
        // Rounds the remainder to two decimals to absorb double error. 2.3 minus 0.1 gives
        // 2.1999999999999997; times 100 that rounds to 220, so 2.2 is stored.
        dishNum = (double) Math.round(dishNum * 100) / 100;
        // Only local data gets the reduced quantity here; the in-memory line is replaced by the
        // reload below.
        OrderCartDetailLocalData.updateOrderCartDetailSelNum(this.orderNo, originDish.getUUID(), dishNum);
        OrderCartDetailInfo sendDish = new OrderCartDetailInfo();
        sendDish.setOrderNo(orderNo);
        sendDish.setClassId(originDish.getClassId());
        sendDish.setDishId(originDish.getDishId());
        sendDish.setDishName(originDish.getDishName());
        sendDish.setUnit(originDish.getUnit());
        sendDish.setAllowedChangPrice(originDish.isAllowedChangPrice());
        sendDish.setAllowDiscount(originDish.isAllowDiscount());
        sendDish.setPrice(originDish.getPrice());
        sendDish.setNormsId(originDish.getNormsId());
        sendDish.setNormsName(originDish.getNormsName());
        sendDish.setTasteName(originDish.getTasteName());
        sendDish.setOrderPrice(originDish.getOrderPrice());
        sendDish.setSelectNumber(sendNum);
        sendDish.setCheck(false);
        sendDish.setFree(true);
        sendDish.setRemarks(originDish.getRemarks());
        // The gift line sits at top level and outside any set meal, so it can be checked, deleted
        // by UUID and priced on its own.
        sendDish.setParentDishId(0);
        sendDish.setMealsOrderNo(0);
        SnowFlake idWorker = new SnowFlake(0, 0);
        long UUID_Order = idWorker.nextId();  // 生成记录的唯一ID
        sendDish.setUUID(UUID_Order);
        OrderCartDetailLocalData.addSendDish(sendDish);

        // 更新赠送菜品界面数据
        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        this.getCartOrderTotalPrice();
        ((DishActivity) getActivity()).updateBadgeNumber();
    }

    // 更新赠送标识
    private void updateCartItemFree(int posNum) {
        // Flips free rather than setting it, so the same method both gifts and ungifts. The check
        // is cleared so the line leaves the selection.
        OrderCartDetailInfo item = dishesCartOrderList.get(posNum);
        item.setFree(!item.isFree());
        item.setCheck(false);
        dishesCartOrderList.set(posNum, item);
        // 更新缓存
        OrderCartDetailLocalData.updateOrderCartDetailFree(item.getOrderNo(), item.getUUID(), item.isFree());
        // 更新界面
        cartOrderedAdapter.refresh(dishesCartOrderList);
        this.getCartOrderTotalPrice();
    }

    // 设置所选菜品的等叫状态
    private void showWaitCallDialog() {
        // Needs at least one checked line; after the confirmation, wait-call is toggled on each
        // checked line.
        final int number = this.getCheckNum();
        if (number <= 0) {
            ToastUtils.toast("请选择需要等叫的菜品");
        } else {
            AlertDialogView.showAlertDialog(getActivity(),
                    "你确定要所选菜品设置等叫吗", 0, "确定", "取消",
                    false, new AlertDialogView.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            updateCartItemWaitCall();
                        }

                        @Override
                        public void clickNegative() {

                        }
                    });
        }
    }

    // 更新购物栏菜品的等叫状态
    private void updateCartItemWaitCall() {
        // 单个等叫时
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            // Each checked line has its wait-call flag flipped, not set, so a selection that mixes
            // waiting and non-waiting lines swaps both groups. Check flags are cleared as each
            // line is handled.
            OrderCartDetailInfo item = dishesCartOrderList.get(i);
            if (item.isCheck()) {
                boolean bool = !item.isWaitCall();
                item.setWaitCall(bool);
                item.setCheck(false);
                dishesCartOrderList.set(i, item);
                // 更新缓存
                OrderCartDetailLocalData.updateOrderCartDetailWaitCall(item.getOrderNo(), item.getUUID(), bool);
            }
        }
        // 刷新界面
        cartOrderedAdapter.refresh(dishesCartOrderList);
        this.getCartOrderTotalPrice();
    }

    // 设置当前订单中所有菜品的等叫状态
    private void showWaitCallAllDialog() {
        // After confirmation the whole order is marked as waiting, and the current selection does
        // not limit which lines are changed.
        final int number = this.getCheckNum();
        if (number < 0) {
            ToastUtils.toast("请选择需要等叫的菜品");
        } else {
            AlertDialogView.showAlertDialog(getActivity(),
                    "你确定整单等叫吗？", 0, "确定", "取消",
                    false, new AlertDialogView.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            updateCartItemWaitCallAll();
                        }

                        @Override
                        public void clickNegative() {

                        }
                    });
        }
    }

    // 更新购物栏菜品的等叫状态
    private void updateCartItemWaitCallAll() {
        // 更新整单等叫时
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            // Sets wait-call to true on every line, including child lines that cannot be checked,
            // and clears all check flags. Unlike the per-line version it never turns the flag off.
            OrderCartDetailInfo item = dishesCartOrderList.get(i);
            boolean bool = true;
            item.setWaitCall(bool);
            item.setCheck(false);
            dishesCartOrderList.set(i, item);
            // 更新缓存
            OrderCartDetailLocalData.updateOrderCartDetailWaitCall(item.getOrderNo(), item.getUUID(), bool);
        }
        // 刷新界面
        cartOrderedAdapter.refresh(dishesCartOrderList);
        this.getCartOrderTotalPrice();
    }

    // 删除选中的菜品
    private void showDeleteDialog() {
        // Needs at least one checked line before the delete confirmation is shown.
        int number = this.getCheckNum();
        if (number <= 0) {
            ToastUtils.toast("请选择需要删除的菜品");
        } else {
            AlertDialogView.showAlertDialog(getActivity(),
                    "你确定要删除所选菜品吗", 0, "确定", "取消",
                    false, new AlertDialogView.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            deleteSelected();
                        }

                        @Override
                        public void clickNegative() {
                        }
                    });
        }
    }

    // 删除所有选中的菜品
    private void deleteSelected() {
        // While the for-each runs, deletions go only to local data, so the list is not changed
        // under the loop; it is reread afterwards.
        for (OrderCartDetailInfo item : dishesCartOrderList) {
            if (item.isCheck()) {
                // A line with meals order number 0 is removed by its UUID. A set meal goes
                // through the meals delete, keyed by dish id and meals order number.
                if (item.getMealsOrderNo() == 0) {
                    OrderCartDetailLocalData.deleteOrderCartDetail(item.getOrderNo(), item.getUUID());
                } else {
                    OrderCartDetailLocalData.deleteOrderCartMealsDetail(item.getOrderNo(), item.getDishId(), item.getMealsOrderNo());
                }
            }
        }
        // The reread list no longer holds the deleted lines or the set-meal lines removed with
        // their parent; totals and the activity badge follow it.
        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        this.getCartOrderTotalPrice();
        ((DishActivity) getActivity()).updateBadgeNumber();
    }

    // 删除购物车中的全部菜品
    private void showDeleteAllDialog() {
        // Every top-level line is checked first so the list shows what will go. deleteAll itself
        // removes every line of the order without reading the flags.
        this.selectedAll();
        AlertDialogView.showAlertDialog(getActivity(),
                "你确定要清空所有商品吗?", R.drawable.ic_warning_orange_24dp, "确定", "取消",
                false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        deleteAll();
                    }

                    @Override
                    public void clickNegative() {
                        // Cancelling clears the check on every top-level line, so a selection made
                        // before the dialog opened is cleared too.
                        revertSelected();
                    }
                });
    }

    private void deleteAll() {
        // Clears the order's lines in local data and reloads, which leaves an empty list, zero
        // totals and an updated badge.
        OrderCartDetailLocalData.deleteAllOrderCartDetail(orderNo);
        dishesCartOrderList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        cartOrderedAdapter.refresh(dishesCartOrderList);
        this.getCartOrderTotalPrice();
        ((DishActivity) getActivity()).updateBadgeNumber();
    }

    // 进行下单操作
    private void showSaveOrderDialog() {
        // The empty-list test blocks ordering a cart with no lines; checked lines play no part in
        // what is sent.
        int number = this.getCheckNum();
        if (number < 0 || dishesCartOrderList.isEmpty()) {
            ToastUtils.toast("请先点餐，再下单");
        } else {
            AlertDialogView.showAlertDialog(getActivity(),
                    "你确定要下单吗？", 0, "确定", "取消",
                    false, new AlertDialogView.AlertDialogBtnClickListener() {
                        @Override
                        public void clickPositive() {
                            saveOrder();
                        }

                        @Override
                        public void clickNegative() {

                        }
                    });
        }
    }

    // 获取选中的菜品数量
    private int getCheckNum() {
        // Counts lines whose check flag is set; the result is zero or more.
        int selection = 0;
        for (OrderCartDetailInfo item : dishesCartOrderList) {
            if (item.isCheck()) {
                selection++;
            }
        }
        return selection;
    }

    /**
     * Returns the first checked index, or -1 when none is checked. Callers use it after confirming
     * that exactly one line is checked.
     */
    private int getCheckPosition() {
        int position = -1;
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            if (dishesCartOrderList.get(i).isCheck()) {
                return i;
            }
        }
        return position;
    }

    /**
     * Recomputes the footer totals from the in-memory list. Money and score count only paid
     * top-level lines, while quantity counts every line. Example: a 12.5 dish times 2, a free dish
     * times 1 and a child line times 1 give 25.0 元 and a quantity of 4.
     */
    private void getCartOrderTotalPrice() {
        double total_price = 0;
        double total_num = 0;
        double total_score = 0;
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo item = dishesCartOrderList.get(i);
            double selectNum = item.getSelectNumber();
            if (!item.isFree() && item.getParentDishId() == 0) {
                double price = item.getOrderPrice();
                double sale_score = item.getSaleScore();
                double total_money = price * Double.valueOf(selectNum);
                double total_sale_score = sale_score * Double.valueOf(selectNum);
                total_price += total_money;
                total_score += total_sale_score;
            }
            total_num += selectNum;
        }
        // Each total is rounded to two decimals: 10.456 times 100 is 1045.6, which rounds to 1046
        // and shows as 10.46.
        total_price = (double) Math.round(total_price * 100) / 100;
        total_num = (double) Math.round(total_num * 100) / 100;
        total_score = (double) Math.round(total_score * 100) / 100;
        TextUtil.showText(tv_total_price, total_price + " 元");
        TextUtil.showText(tv_total_num, String.valueOf(total_num));
        // The score label shows the total only when it is positive and is cleared otherwise.
        if (total_score > 0) {
            TextUtil.showText(tv_total_score, total_score + "积分");
        } else {
            tv_total_score.setText("");
        }
    }

    /**
     * Toggles the check flag of a top-level line. Taps on child lines, those with a non-zero
     * parent dish id, are ignored, so they cannot be acted on one by one.
     */
    private void selectedItem(int position) {
        OrderCartDetailInfo item = dishesCartOrderList.get(position);
        if (item.getParentDishId() == 0) { // 必选菜和选加菜是不作为整单选择的对象
            if (item.isCheck()) {
                item.setCheck(false);
            } else {
                item.setCheck(true);
            }
            dishesCartOrderList.set(position, item);
            cartOrderedAdapter.refresh(dishesCartOrderList);
        }
    }

    // 对所有的菜品进行选择
    private void selectedAll() {
        // Only top-level lines are checked, which matches what a single tap can select.
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo item = dishesCartOrderList.get(i);
            if (item.getParentDishId() == 0) {
                item.setCheck(true);
            }
            dishesCartOrderList.set(i, item);
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
    }

    // 所有选择都返回
    private void revertSelected() {
        for (int i = 0; i < dishesCartOrderList.size(); i++) {
            OrderCartDetailInfo item = dishesCartOrderList.get(i);
            if (item.getParentDishId() == 0) {
                item.setCheck(false);
            }
            dishesCartOrderList.set(i, item);
        }
        cartOrderedAdapter.refresh(dishesCartOrderList);
    }

    /**
     * Builds the submission from local data rather than from the in-memory list, so what is sent
     * is what has been persisted. Check flags and sale scores are not copied into the outgoing
     * lines.
     */
    private void saveOrder() {
        // 【1】检查是否有选择桌台
        if (deskId <= 0) {
            ToastUtils.toast("请先选择桌台再下单");
            return;
        }

        // 【2】获取当前设备ID
        String deviceId = ShopDeviceLocalData.getDeviceId();

        // Header fields come from the state set in setCartData, plus the device id read just above
        // and all_remarks as the order remark.
        OrderCartResultInfo resultInfo = new OrderCartResultInfo();
        resultInfo.setStoreId(this.storeId);
        resultInfo.setStaffId(this.staffId);
        resultInfo.setOrderNo(this.orderNo);
        resultInfo.setRemarks(this.all_remarks);
        resultInfo.setMergeId(this.mergeId);
        resultInfo.setOptRegistrationId(deviceId);

        List<OrderCartDetailViewModel> cartResultList = new ArrayList<>();

        List<OrderCartDetailInfo> orderCartDetailInfosList = OrderCartDetailLocalData.getOrderCartDetailListByOrderNo(orderNo);
        // A null or empty read still submits, with an empty detail list.
        if (orderCartDetailInfosList != null && orderCartDetailInfosList.size() > 0) {
            for (OrderCartDetailInfo info : orderCartDetailInfosList) {
                OrderCartDetailViewModel item = new OrderCartDetailViewModel();
                item.setClassId(info.getClassId());
                item.setDishId(info.getDishId());
                item.setDishName(info.getDishName());
                item.setNormsName(info.getNormsName());
                item.setOrderNo(info.getOrderNo());
                item.setOrderPrice(info.getOrderPrice());
                item.setPrice(info.getPrice());
                item.setRemarks(info.getRemarks());
                item.setSelectNumber(info.getSelectNumber());
                item.setTasteList(info.getTasteName());
                item.setUnit(info.getUnit());
                item.setWaitCall(info.isWaitCall());
                item.setFree(info.isFree());
                item.setAllowedChangPrice(info.isAllowedChangPrice());
                item.setAllowDiscount(info.isAllowDiscount());
                item.setMealsOrderNo(info.getMealsOrderNo());
                item.setParentDishId(info.getParentDishId());
                cartResultList.add(item);
            }
        }

        resultInfo.setOrderCartDetailList(cartResultList);

        // 【3】提交服务器
        this.saveOrderToServer(resultInfo);
    }

    // 提交服务器
    private void saveOrderToServer(OrderCartResultInfo info) {
        // A null body in a success reply is treated as an invalid request, and nothing is cleared
        // or printed.
        OrderDataManager dishesDataManager = new OrderDataManager(getContext());
        dishesDataManager.orderAdd(info, new RetrofitDataCallback<OrderPrintTicketResult>() {
            @Override
            public void onSuccess(OrderPrintTicketResult result) {
                if (result != null) {
                    // 删除本地购物车，打印订单，打印厨务单，关闭购物抽屉
                    saveOrderSuccess(result);
                } else {
                    ToastUtils.toast(getString(R.string.request_invalid));
                }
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

    /**
     * Runs the post-order steps in order: it deletes the local cart for the returned order number,
     * prints the customer ticket, starts the kitchen service when receiveType equals 1, closes the
     * drawer, and tells DishActivity last.
     */
    private void saveOrderSuccess(OrderPrintTicketResult result) {
        // 【1】删除对应订单号的本地购物车数据
        OrderCartLocalData.deleteOrderCartAll(result.getOrderNo());

        // 【2】打印小票
        PrintTicket printTicket = new PrintTicket(getContext());
        printTicket.printTangFoodTicket(this.storeId, result.getTicketListContent());

        // 【3】打印厨务单
        if (result.getReceiveType() == 1) {
            Intent intent = new Intent(getContext(), KitchenPrintService.class);
            // The extras carry the order, batch and detail ids from the reply, and ticketType is
            // sent as a string.
            intent.putExtra("orderNo", result.getOrderNo());
            intent.putExtra("orderBatchUId", result.getOrderBatchUId());
            intent.putExtra("payBatchUId", result.getPayBatchUId());
            intent.putExtra("ticketType", String.valueOf(result.getTicketType()));
            intent.putExtra("detailId", result.getDetailId());
            getContext().startService(intent);
        }

        // 【4】关闭抽屉布局
        drawer_layout.closeDrawer(Gravity.END);
        // 【5】通知下单完成
        ((DishActivity) getActivity()).saveOrderSuccessComplete();
    }
}
