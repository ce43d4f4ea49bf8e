/*
 * Shows the dish menu for one order and turns taps on dishes into cart detail records kept in
 * local storage. A network request loads the dishes. The reply is flattened into dishesList, where
 * class entries and dish entries share one index space; the grid adapter, the scroll listener and
 * every add or remove handler use the same positions. Categories appear either as a flat tab list
 * or as an expandable list grouped by large category, and scrolling the grid moves the highlight
 * to match. Before a count changes, add and remove go through checks on stock, member login and
 * member score. Each accepted change writes a cart record and asks the host UserDishActivity to
 * refresh its cart count.
 */
package cn.raldaro.foodpad.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.dinner.DishAddCartDialog;
import cn.raldaro.foodpad.activity.dinner.DishMealsAddCartDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.dish.DishAdapter;
import cn.raldaro.lib.adapter.dish.DishClassListAdapter;
import cn.raldaro.lib.adapter.dish.DishExpandableListViewAdapter;
import cn.raldaro.lib.model.ViewModel.dish.DishResultListInfo;
import cn.raldaro.lib.model.ViewModel.dish.DishSukViewModel;
import cn.raldaro.lib.model.bean.dish.DishCategoryInfo;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.model.bean.dish.DishNormsPriceInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;
import cn.raldaro.lib.model.gson.DishesJson;
import cn.raldaro.lib.network.api.apiData.DishDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.RecyclerViewMoveToMiddle;
import cn.raldaro.lib.utils.SnowFlake;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Must be hosted by UserDishActivity, because several methods cast getActivity() to it. The
 * activity pushes member changes in through toDishMemberId once setListener has registered this
 * instance.
 */
public class UserDishContentFragment extends Fragment implements UserDishActivity.OnToUserDishContentFragmentListener {

    /**
     * Goes into every cart record, the meal dialog and the cart score lookup. It is null when the
     * fragment is built through the no-argument constructor and nothing is restored from a bundle.
     */
    private String orderNo;
    /**
     * A value of zero or less blocks adding any dish whose sale score is above zero.
     */
    private long memberId;
    /**
     * Upper bound for the score total of the cart plus the dish being added.
     */
    private double memberScore;
    private long storeId;//餐厅Id
    /**
     * True when the store's order add type is 2. In that case only classes flagged with
     * isFirstOrder == 1 react to taps, and the request also sends isFirstOrder.
     */
    private boolean isLockClass;//是否锁定分类
    /**
     * Column count of the dish grid, also passed to DishAdapter; never below 1 once the
     * constructor has run.
     */
    private int padShowDishNum;
    /**
     * Chooses between the expandable category layout (value 1) and the flat tab list (any other
     * value).
     */
    private int isBigClass; //1 按大类展开显示分类

    private DishAdapter dishesAdapter;//菜品适配器
    private DishExpandableListViewAdapter dishExpandableListviewAdapter;//展开列表的适配器
    private DishClassListAdapter dishClassListAdapter;//分类适配器
    private GridLayoutManager dishGridlayoutManager;//布局管理器
    private LinearLayoutManager dishClassLinearLayoutManager;//布局管理器

    private LinearLayout linear_dish_class_list_layout;
    private LinearLayout linear_expand_list_layout;
    private RecyclerView rv_dish_class_item;//分类
    private RecyclerView rv_dishes_item;//菜品
    private ExpandableListView expand_list_view;//分类展开列表

    /**
     * Only filled in large-category mode; getClassScrollPosition and the child click handler index
     * into it.
     */
    private List<DishCategoryInfo> dishCategoryList = new ArrayList<>();
    /**
     * Only filled in flat mode; tab positions from DishClassListAdapter index into it.
     */
    private List<DishClassInfo> dishesClassList = new ArrayList<>();//菜品分类
    /**
     * Holds DishClassInfo and DishInfo entries mixed together. Grid positions index it directly,
     * so casting an entry to DishInfo relies on that position holding a dish.
     */
    private List<Object> dishesList = new ArrayList<>();//菜品列表

    /**
     * The framework needs this constructor to recreate the fragment. The order fields start empty
     * here and are refilled from the saved bundle in onCreateView.
     */
    public UserDishContentFragment() {
        this(null, 0, 0);
    }

    /**
     * Store settings are read once, at construction, so a settings change only shows up in a new
     * fragment instance.
     */
    public UserDishContentFragment(String orderNo, long memberId, double memberScore){
        this.orderNo = orderNo;
        this.memberId = memberId;
        this.memberScore = memberScore;
        this.storeId = BaseApplication.instance.getStoreId();
        this.isLockClass = CanteenConfigLocalData.getOrderAddType(storeId) == 2;//创建订单后是否锁定分类，2 锁定
        this.padShowDishNum = CanteenConfigLocalData.getPadShowDishNum(storeId);//pad端一排显示的菜品数
        // A missing or invalid setting of 0 or below falls back to two dishes per row.
        if (padShowDishNum <= 0) padShowDishNum = 2;
        this.isBigClass = CanteenConfigLocalData.getIsShowBigClass(storeId);
    }

    /**
     * Only affects checks made after this call; counts already in the cart are not checked again.
     */
    @Override
    public void toDishMemberId(long memberId, double memberScore){
        this.memberId = memberId;
        this.memberScore = memberScore;
    }

    /**
     * Saves only the order and member values. Store settings need no saving, because the
     * no-argument constructor reads them again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderNo", orderNo);
        outState.putLong("memberId", memberId);
        outState.putDouble("memberScore", memberScore);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Brought back when the system recreates the fragment through the no-argument constructor.
        if (savedInstanceState != null) {
            orderNo = savedInstanceState.getString("orderNo");
            memberId = savedInstanceState.getLong("memberId");
            memberScore = savedInstanceState.getDouble("memberScore");
        }
        // The order of these steps matters. Views must be found before adapters attach to them,
        // and adapters must exist before listeners are set on them. The data request goes last, so
        // its callback finds everything wired.
        View view = inflater.inflate(R.layout.user_dish_content_fragment, container, false);
        initDishesView(view);
        initDishesAdapter();
        initDishesEvent();
        initDishesData();
        setListener();
        return view;
    }

    private void setListener(){
        ((UserDishActivity) getActivity()).setOnToUserDishContentFragmentListener(this);
    }

    private void initDishesView(View view){
        linear_dish_class_list_layout = view.findViewById(R.id.linear_dish_class_list_layout);
        linear_expand_list_layout = view.findViewById(R.id.linear_expand_list_layout);
        rv_dishes_item = view.findViewById(R.id.rv_dishes_item);
        rv_dish_class_item = view.findViewById(R.id.rv_dish_class_item);
        expand_list_view = view.findViewById(R.id.expand_list_view);

        // Only one of the two category layouts is visible; both adapters are still created.
        if (isBigClass == 1){
            linear_expand_list_layout.setVisibility(View.VISIBLE);
            linear_dish_class_list_layout.setVisibility(View.GONE);
        }else {
            linear_expand_list_layout.setVisibility(View.GONE);
            linear_dish_class_list_layout.setVisibility(View.VISIBLE);
        }
    }

    private void initDishesAdapter(){
        dishGridlayoutManager = new GridLayoutManager(getContext(), padShowDishNum);
        rv_dishes_item.setLayoutManager(dishGridlayoutManager);
        dishesAdapter = new DishAdapter(getContext(), padShowDishNum);
        rv_dishes_item.setAdapter(dishesAdapter);

        // An item of view type 1 takes a whole row and one of type 2 takes a single cell. With 3
        // columns, a type-1 entry fills the row and the next three type-2 entries share the row
        // below.
        dishGridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = dishesAdapter.getItemViewType(position);
                return type == 1 ?
                        padShowDishNum : (dishesAdapter.getItemViewType(position) == 2 ? 1 : 0);
            }
        });

        dishClassLinearLayoutManager = new LinearLayoutManager(getContext());
        dishClassLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_dish_class_item.setLayoutManager(dishClassLinearLayoutManager);
        // The adapter gets the lock flag so it can draw the classes that can and cannot be tapped.
        dishClassListAdapter = new DishClassListAdapter(getContext(), isLockClass);
        rv_dish_class_item.setAdapter(dishClassListAdapter);

        dishExpandableListviewAdapter = new DishExpandableListViewAdapter(getContext());
        expand_list_view.setAdapter(dishExpandableListviewAdapter);
    }

    private void initDishesEvent(){

        dishClassListAdapter.setOnItemClickListener(new DishClassListAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {

                // When classes are locked, taps on classes without isFirstOrder == 1 do nothing.
                // Otherwise the tab is highlighted and centred, and the grid is scrolled so the
                // class's moveToPosition entry sits at the top with no offset.
                if (isLockClass){
                    //锁定分类时，只有可点的分类才会执行
                    if (dishesClassList.get(position).getIsFirstOrder() == 1) {
                        dishClassListAdapter.setSelectedPosition(position);
                        RecyclerViewMoveToMiddle.moveToMiddle(rv_dish_class_item,position);
                        int moveToPosition = dishesClassList.get(position).getMoveToPosition();
                        dishGridlayoutManager.scrollToPositionWithOffset(moveToPosition, 0);
                    }
                }else{
                    dishClassListAdapter.setSelectedPosition(position);
                    RecyclerViewMoveToMiddle.moveToMiddle(rv_dish_class_item,position);
                    int moveToPosition = dishesClassList.get(position).getMoveToPosition();
                    dishGridlayoutManager.scrollToPositionWithOffset(moveToPosition, 0);
                }
            }
        });

        //菜品列表增加减少事件
        dishesAdapter.setOnItemClickListener(new DishAdapter.OnItemClickListener() {
            @Override
            public void onItemAddCircleClick(View view, int position) {
                updateRecyclerViewDataList(position, 1);
            }

            @Override
            public void onItemRemoveCircleClick(View view, int position) {
                updateRecyclerViewDataList(position, 2);
            }

            @Override
            public void onItemAddNormsCircleClick(DishInfo model, int position) {
                updateNormsDataList(model, position, 1);
            }

            @Override
            public void onItemRemoveNormsCircleClick(DishInfo model, int position) {
                updateNormsDataList(model, position, 2);
            }
        });

        // Keeps the category selector in step with the grid. Only when the first visible entry is
        // a class entry does it move the highlight: to the matching expandable child in
        // large-category mode, or to the entry's tab position in flat mode.
        rv_dishes_item.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                int firstVisibleItemPosition =dishGridlayoutManager.findFirstVisibleItemPosition();
                if (dishesList.get(firstVisibleItemPosition) instanceof DishClassInfo){
                    DishClassInfo dishClassInfo = (DishClassInfo)dishesList.get(firstVisibleItemPosition);
                    if (isBigClass == 1){
                        getClassScrollPosition(dishClassInfo);
                    }else{
                        dishClassListAdapter.setSelectedPosition(dishClassInfo.getTabPosition());
                        RecyclerViewMoveToMiddle.moveToMiddle(rv_dish_class_item, dishClassInfo.getTabPosition());
                    }
                }
            }
        });


        // Returning false leaves expand and collapse to the list's default handling.
        expand_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return false;
            }
        });

        // Jumps the grid to the tapped subclass. Returning true tells the list that the click was
        // handled.
        expand_list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

                DishCategoryInfo dishCategoryInfo = dishCategoryList.get(groupPosition);
                DishClassInfo dishClassInfo = dishCategoryInfo.getSubClassList().get(childPosition);
                int moveToPosition = dishClassInfo.getMoveToPosition();
                dishGridlayoutManager.scrollToPositionWithOffset(moveToPosition, 0);
                return true;
            }
        });

        //分类折叠收缩
        expand_list_view.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {

            }
        });
        //分类展开
        expand_list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {

            }
        });
    }

    /**
     * 滑动屏幕联动
     */
    private void getClassScrollPosition(DishClassInfo dishClassInfo){
        // Walks the categories until one has the same cateId, counting groups as it goes. It then
        // counts that category's subclasses until dishClassId matches. Example: categories [A, B],
        // target class y in B with subclasses [x, y, z], gives groupPosition 1 and childPosition
        // 1. With no matching category, or a matching category without subclasses, childPosition
        // stays -1 and nothing is selected.
        int one = -1, groupPosition = -1, childPosition = -1;
        for (DishCategoryInfo info : dishCategoryList) {
            groupPosition++;
            if (info.getCateId() == dishClassInfo.getCateId()){
                if (info.getSubClassList() != null && info.getSubClassList().size() > 0){
                    for (DishClassInfo model : info.getSubClassList()) {
                        one++;
                        childPosition = one;
                        if (model.getDishClassId() == dishClassInfo.getDishClassId()) {
                            break;
                        }
                    }
                }
                break;
            }
        }
        if (groupPosition >= 0 && childPosition >= 0) setItemChecked(groupPosition, childPosition);
    }

    /**
     * 设置子选项选中
     * @param groupPosition 分类位置（父）
     * @param childPosition 子分类位置（子）
     */
    private void setItemChecked(int groupPosition, int childPosition){
        // Guards against the view having been released.
        if (expand_list_view == null) return;
        expand_list_view.setSelectedChild(groupPosition, childPosition, true);
    }

    /**
     * 获取数据
     */
    private void initDishesData(){

        // Request parameters for the dish list: class data and dish counts are asked for, and
        // isFirstOrder is sent only when classes are locked.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("isDishClass", 1);
        map.put("isDishNum", 1);
        map.put("platform", 2);
        map.put("isBigClass", isBigClass);
        if (isLockClass) map.put("isFirstOrder", 2);
        new DishDataManager(getContext()).dishList(map, new RetrofitDataCallback<DishResultListInfo>() {
            @Override
            public void onSuccess(DishResultListInfo response) {

                // A null reply leaves the old lists and adapters unchanged.
                if (response != null){
                    if (isBigClass == 1){
                        // In large-category mode the category tree is kept for the expandable
                        // adapter and for the scroll mapping, while DishesJson builds the flat
                        // grid list from the same reply.
                        dishCategoryList = response.getDishCategoryList();
                        dishesList = DishesJson.getBigClassDishesDataAdapter(Objects.requireNonNull(response), isLockClass, orderNo);
                        dishExpandableListviewAdapter.addNewData(dishCategoryList, dishCategoryList);

                        // 默认展开第一个分类
                        expand_list_view.expandGroup(0);
                    }else{
                        // In flat mode the grid list and the tab list come from the same reply, so
                        // each class entry's tab position lines up with dishesClassList.
                        dishesList = DishesJson.getDishesDataAdapter(Objects.requireNonNull(response), isLockClass, orderNo);
                        dishesClassList = response.getDishClassList();
                        dishClassListAdapter.setData(dishesClassList);
                    }
                    //adapter刷新数据
                    dishesAdapter.refresh(dishesList, false);
                }
            }

            @Override
            public void onFailure(String message) {
                // Failures and authorization replies only show a toast, and only when they carry a
                // message.
                if (!TextUtils.isEmpty(message)) ToastUtils.toast(message);
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) ToastUtils.toast(message);
            }
        });
    }

    /**
     * 更新数据list, 判断加减，然后更新数据
     */
    private void updateRecyclerViewDataList(int position, int type){

        // type 1 means add and type 2 means remove. A stock of exactly 0 ends here as sold out. A
        // negative stock skips the upper-bound check below, so the count is not capped.
        DishInfo model = (DishInfo)dishesList.get(position);
        int stock = model.getStock();//库存
        if (stock == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }
        double price = model.getPrice();//普通价格
        double selNumber = model.getSelectNumber();//已选的数量

        // Set meals are never counted here: an add opens the meal dialog and a remove opens the
        // cart.
        if (model.getDishType() == 2){//套餐类型

            if (type == 1){
                //加入购物车
                showDishMealsAddCartDialog(model, position);
            }else if (type == 2){
                //购物车
                ((UserDishActivity) getActivity()).OnOpenDishCart();
            }
        }else{
            // Dishes with tastes go through the number dialog. Other dishes add one, capped by a
            // positive stock. Example: stock 5 with 5 already chosen gives 6 > 5, so a toast is
            // shown and nothing changes.
            if (type == 1){
                //如果有口味直接弹框输入数量
                if (!TextUtils.isEmpty(model.getTasteList())){
                    showDishAddCartNumberDialog(position);
                }else{
                    //如果没有口味直接 +1
                    double number = selNumber + 1;
                    double score = model.getSaleScore();
                    if (stock > 0){
                        if (number > stock){
                            ToastUtils.toast("选择的数量不能大于" + stock);
                        }else{
                            checkScoreDishesAdapter(model, position, number, score, price);
                        }
                    }else{
                        checkScoreDishesAdapter(model, position, number, score, price);
                    }
                }
            }else if (type == 2){
                // A remove writes a cart record with the reduced count and sale score 0; only a
                // count above zero can be reduced.
                if (selNumber > 0) {
                    double number = selNumber - 1;
                    model.setSelectNumber(number);
                    updateDishesAdapter(model, position, number, 0, "", price, "", "");
                }else{
                    ToastUtils.toast("选择的数量不能小于0");
                }
            }
        }
    }

    /**
     * 更新规格数据
     */
    private void updateNormsDataList(DishInfo model, int position, int type){
        // Same gating as updateRecyclerViewDataList, but counts are kept on the selected norms
        // entry through updateNormsData instead of on the dish alone.
        int stock = model.getStock();
        if (stock == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }

        double selNumber = model.getSelectNumber();//已选的数量
        if (model.getDishType() == 2){//套餐类型

            if (type == 1){
                //加入购物车
                showDishMealsAddCartDialog(model, position);
            }else{
                //购物车
                ((UserDishActivity) getActivity()).OnOpenDishCart();
            }
        }else{
            if (type == 1){
                //如果有口味直接弹框输入数量
                if (!TextUtils.isEmpty(model.getTasteList())){
                    showDishAddCartNumberDialog(position);
                }else{
                    //如果没有口味直接 +1
                    double number = selNumber + 1;
                    double score = model.getSaleScore();
                    if (stock > 0){
                        if (number > stock){
                            ToastUtils.toast("选择的数量不能大于" + stock);
                        }else{
                            checkScoreNormsData(model, position, score, number);
                        }
                    }else{
                        checkScoreNormsData(model, position, score, number);
                    }
                }
            }else if (type == 2){
                if (selNumber > 0){
                    updateNormsData(model, position, type);
                }else{
                    ToastUtils.toast("选择的数量不能小于0");
                }
            }
        }
    }

    /**
     * Checks only one unit of score against the cart total. Example: cart score 80, dish score 30,
     * member score 100 gives 110 > 100, so the "score not enough" alert is shown. The count is
     * stored and the cart written only when every check passes.
     */
    private void checkScoreDishesAdapter(DishInfo model, int position, double number, double score, double price){
        if (score > 0){
            if (memberId <= 0){
                showAlertDish("您尚未登录，请先登录再点餐，如果不是会员请先注册。");
                return;
            }else{
                if ( (getOrderTotalScore() + score ) > memberScore){
                    showAlertDish("您的积分不足");
                    return;
                }
            }
        }
        model.setSelectNumber(number);
        updateDishesAdapter(model, position, number, 0, "", price, "", "");
    }

    /**
     * The number argument only feeds the checks; updateNormsData recomputes the count from the
     * selected norms entry.
     */
    private void checkScoreNormsData(DishInfo model, int position, double score, double number){
        if (score > 0){
            if (memberId <= 0){
                showAlertDish("您尚未登录，请先登录再点餐，如果不是会员请先注册。");
                return;
            }else{
                if ( (getOrderTotalScore() + score ) > memberScore){
                    showAlertDish("您的积分不足");
                    return;
                }
            }
        }
        updateNormsData(model, position, 1);
    }


    /**
     * 更新规格数据
     */
    private void updateNormsData(DishInfo model, int position, int type){
        // For each selected norms entry, the count moves by one and is clamped at 0, and that
        // entry's id, name and sale price are taken. If several entries are selected, the last one
        // wins. Example: a norms count of 2 with type 2 becomes 1, and the dish's own count also
        // drops by one. If no entry is selected, norms id 0, price 0 and count 0 go into the cart
        // record.
        double number = 0;
        long normsId = 0;
        String normsName = "";
        double dishPrice = 0;
        for (int i = 0; i < model.getNormsPriceList().size(); i++) {
            DishNormsPriceInfo normsPriceInfo = model.getNormsPriceList().get(i);
            if (normsPriceInfo.isSelected()){
                normsId = normsPriceInfo.getNormsId();
                normsName = normsPriceInfo.getNormsName();
                number = normsPriceInfo.getSelectNumber();

                if (type == 1){
                    number = number + 1;
                }else if (type == 2){
                    number = number - 1;
                }
                if (number <= 0){
                    number = 0;
                }
                normsPriceInfo.setSelectNumber(number);

                model.getNormsPriceList().set(i, normsPriceInfo);
                dishPrice = normsPriceInfo.getSalePrice();
            }
        }

        double selNumber = model.getSelectNumber();//已选的数量
        if (type == 1){
            model.setSelectNumber(selNumber + 1);
        }else if (type == 2){
            model.setSelectNumber(selNumber - 1);
        }

        updateDishesAdapter(model, position, number, normsId, normsName, dishPrice, "", "");
    }

    /**
     * 显示套餐对话框
     */
    private void showDishMealsAddCartDialog(DishInfo model, int pos) {
        // The meal dialog takes the order number. Once it confirms, only the displayed count rises
        // here; no cart record is written by this fragment.
        if (model.getStock() == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }
        DishMealsAddCartDialog mealsAddCartDialog = DishMealsAddCartDialog.newInstance(model.getDishId(), orderNo);
        mealsAddCartDialog.setOnAddCartMealsCompleted(new DishMealsAddCartDialog.OnAddCartMealsCompleted() {
            @Override
            public void onAddCartMealsComplete() {
                addCartMealsComplete(model, pos);
            }
        });
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        mealsAddCartDialog.show(transaction, "df");
    }

    /**
     * 套餐对话框确定后回调
     */
    private void addCartMealsComplete( DishInfo model, int pos){
        double number = model.getSelectNumber();
        number += 1;
        model.setSelectNumber(number);
        dishesList.set(pos, model);
        // Passing the count as payload lets the adapter rebind the row partly instead of redrawing
        // it fully.
        dishesAdapter.notifyItemChanged(pos, number);
        ((UserDishActivity) getActivity()).OnUpdateCartNum(orderNo);
    }

    /**
     * 显示加入对话框，有口味的话弹出该对话框
     */
    private void showDishAddCartNumberDialog(int pos){
        // Reads the dish again from dishesList so the sold-out check uses the current entry at
        // that position.
        DishInfo model = (DishInfo) dishesList.get(pos);
        if (model.getStock() == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }

        DishAddCartDialog addCartDialog = DishAddCartDialog.newInstance(model.getDishId());
        addCartDialog.setOnAddCartNumberCompleted(new DishAddCartDialog.OnAddCartNumberCompleted() {
            @Override
            public void onAddCartNumberComplete(DishSukViewModel sukViewModel) {
                addCartNumberComplete(sukViewModel, pos);
            }
        });

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        addCartDialog.show(transaction, "df");
    }

    /**
     * 有口味的加入对话框回调
     */
    private void addCartNumberComplete(DishSukViewModel model, int pos){
        // When the dish's price type is 2, the dialog count is added to the displayed count.
        // Example: 2 shown plus 3 chosen gives 5. Otherwise the dialog count replaces it. The
        // score check runs only when the count grows and uses score times the whole new count. The
        // cart record receives the dialog count, not the accumulated total.
        if (model.getSelNumber() >= 0){

            DishInfo dishInfo = (DishInfo) dishesList.get(pos);
            double disNumber = dishInfo.getSelectNumber();
            String tastName = model.getTasteName();
            double price = model.getOrderPrice();
            String normsName = model.getNormsName();
            long normsId = model.getNormsId();

            double number = model.getSelNumber();

            if (dishInfo.getPriceType() == 2){//累加已选数量
                number = disNumber + model.getSelNumber();
            }

            //数量增加时校验积分
            if (disNumber < number){
                double score = dishInfo.getSaleScore();
                if (score > 0){
                    if (memberId <= 0){
                        showAlertDish("您尚未登录，请先登录再点餐，如果不是会员请先注册。");
                        return;
                    }else{
                        if ( (getOrderTotalScore() + score*number ) > memberScore){
                            showAlertDish("您的积分不足");
                            return;
                        }
                    }
                }
                dishInfo.setSelectNumber(number);
            }else{
                dishInfo.setSelectNumber(number);
            }

            updateDishesAdapter(dishInfo, pos, model.getSelNumber(), normsId, normsName, price, tastName,
                    model.getRemarksName());
        }
    }


    /**
     * 更新数据列表
     */
    private void updateDishesAdapter(DishInfo model,
                                     int pos, double number, long normsId,
                                     String normsName, double price, String tastStr, String remarksStr) {

        // Refreshes the row first, then builds a standalone cart record. Price and order price are
        // both the given price, check and free are false, and parent dish and meal order ids are
        // zero.
        dishesList.set(pos, model);
        dishesAdapter.notifyItemChanged(pos, number);
        OrderCartDetailInfo cartOrder = new OrderCartDetailInfo();
        cartOrder.setOrderNo(orderNo);
        cartOrder.setClassId(model.getDishClassId());
        cartOrder.setDishId(model.getDishId());
        cartOrder.setDishName(model.getDishName());
        cartOrder.setUnit(model.getUnit());
        cartOrder.setAllowedChangPrice(model.isAllowedChangPrice());
        cartOrder.setAllowDiscount(model.isAllowDiscount());
        cartOrder.setSaleScore(model.getSaleScore());
        cartOrder.setPrice(price);
        cartOrder.setNormsId(normsId);
        cartOrder.setNormsName(normsName);
        cartOrder.setTasteName(tastStr);
        cartOrder.setOrderPrice(price);
        cartOrder.setSelectNumber(number);
        cartOrder.setCheck(false);
        cartOrder.setFree(false);
        cartOrder.setRemarks(remarksStr);
        cartOrder.setParentDishId(0L);
        cartOrder.setMealsOrderNo(0L);

        updateCartOrderList(cartOrder);
    }

    /**
     * 更新到购物车明细
     */
    private void updateCartOrderList(OrderCartDetailInfo cartOrder){
        // Each record gets an id from a new SnowFlake generator before it is stored. The
        // activity's cart count is refreshed only after the local store has been updated.
        cartOrder.setUUID(new SnowFlake(0L, 0L).nextId());
        OrderCartDetailLocalData.addToOrderCartDetail(cartOrder);
        ((UserDishActivity) getActivity()).OnUpdateCartNum(orderNo);
    }

    /**
     * Total score of every cart detail already stored for this order, as computed by
     * OrderCartDetailLocalData.
     */
    private double getOrderTotalScore(){
        return OrderCartDetailLocalData.getTotalPrice(orderNo).getTotalOrderScore();
    }

    /**
     * Shows a message with a single confirm button; both callbacks are empty, so confirming just
     * closes the dialog.
     */
    private void showAlertDish(String msg){
        AlertDialogView.showAlert(getContext(), msg, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener(){

            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }
}
