/*
 * Shows a store's dish menu as a grid with a category panel, and turns taps on the grid's add and
 * remove buttons into cart lines kept locally for the current order. On view creation it restores
 * the saved order fields, wires views and adapters, then requests the dish list. The reply fills
 * one flat list, dishesList, which mixes class headers and dishes and backs the grid. Taps are
 * routed by dish type, taste list and norms into either a count change here or one of two dialogs,
 * with stock and member-score checks before an increase. Each accepted change rewrites the grid
 * row, stores an OrderCartDetailInfo locally and asks the host DishActivity to refresh its cart
 * count.
 */
package cn.raldaro.foodpad.activity.dinner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.quick.QuickDishActivity;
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
import cn.raldaro.lib.utils.LogUtil;
import cn.raldaro.lib.utils.RecyclerViewMoveToMiddle;
import cn.raldaro.lib.utils.SnowFlake;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Must be hosted by DishActivity, because setListener and the cart-open and cart-count calls all
 * cast getActivity() to it. Implementing OnToDishContentFragmentListener lets the activity push a
 * newly bound member's id and score in after creation.
 */
public class DishContentFragment extends Fragment implements View.OnClickListener, DishActivity.OnToDishContentFragmentListener{

    private TextView btn_search;
    private LinearLayout linear_dish_class_list_layout, linear_expand_list_layout;
    private ExpandableListView expand_list_view;
    private RecyclerView rv_dish_class_item, rv_dishes_item;
    private DishClassListAdapter dishClassListAdapter;
    private DishExpandableListViewAdapter dishExpandableListviewAdapter;
    private DishAdapter dishesAdapter;
    /**
     * Top-level categories with their sub-class lists, filled only when isBigClass is 1. Group and
     * child positions from the expandable list index straight into it.
     */
    private List<DishCategoryInfo> dishCategoryList = new ArrayList<>();
    /**
     * Flat sidebar classes, filled only when isBigClass is not 1. Each item's moveToPosition is a
     * position in dishesList.
     */
    private List<DishClassInfo> dishesClassList = new ArrayList<>();
    /**
     * Backing list for the dish grid, holding DishClassInfo headers and DishInfo rows in display
     * order. Positions from adapter callbacks index straight into it, so it must stay in step with
     * what dishesAdapter shows.
     */
    private List<Object> dishesList = new ArrayList<>();

    private String orderNo;
    /**
     * A memberId of zero or less blocks any dish with a positive sale score. storeId comes from
     * the application, not from arguments or saved state.
     */
    private long mergeId, memberId, storeId;
    /**
     * Upper bound for the order's cart score plus the score of the dish being added.
     */
    private double memberScore;
    private GridLayoutManager dishGridlayoutManager;
    private LinearLayoutManager dishClassLinearLayoutManager;
    /**
     * Grid column count, and also the span that a type-1 grid item takes so it fills a whole line.
     */
    private int padShowDishNum = 2;
    /**
     * True when the store's order-add type is 2. Then the sidebar only jumps to classes whose
     * isFirstOrder is 1, and the dish request carries isFirstOrder 2.
     */
    private boolean isLockClass;
    /**
     * 1 switches navigation to the two-level expandable category list. Any other value uses the
     * flat class sidebar.
     */
    private int isBigClass;

    public DishContentFragment() {
        // Used by the system on recreation. The null order and zero ids set here are replaced from
        // the saved Bundle in onCreateView.
        this(null, 0, 0, 0);
    }

    /**
     * Store config is read once at construction, so the layout mode, column count and class lock
     * stay fixed for this fragment's life.
     */
    public DishContentFragment(String orderNo, long mergeId, long memberId, double memberScore) {
        this.orderNo = orderNo;
        this.mergeId = mergeId;
        this.memberId = memberId;
        this.memberScore = memberScore;
        storeId = BaseApplication.instance.getStoreId();

        isLockClass = CanteenConfigLocalData.getOrderAddType(storeId) == 2;
        padShowDishNum = CanteenConfigLocalData.getPadShowDishNum(storeId);
        // A configured count of zero or less falls back to two columns, so GridLayoutManager
        // always gets at least one span.
        if(padShowDishNum <= 0) padShowDishNum = 2;
        isBigClass = CanteenConfigLocalData.getIsShowBigClass(storeId);
    }

    /**
     * Called by the host activity after a member is bound. Later score checks read these fields,
     * so the change applies to the next tap without reloading the menu.
     */
    @Override
    public void toDishMemberId(long memberId, double memberScore) {
        this.memberId = memberId;
        this.memberScore = memberScore;

        LogUtil.d("memberId2", String.valueOf(memberId));
        LogUtil.d("memberscore2", String.valueOf(memberScore));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putString("orderNo", orderNo);
        outState.putLong("mergeId", mergeId);
        outState.putLong("memberId", memberId);
        outState.putDouble("memberScore", memberScore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Brought back when the system recreates the fragment through the no-argument constructor.
        if (savedInstanceState != null) {
            orderNo = savedInstanceState.getString("orderNo");
            mergeId = savedInstanceState.getLong("mergeId");
            memberId = savedInstanceState.getLong("memberId");
            memberScore = savedInstanceState.getDouble("memberScore");
        }
        View view = inflater.inflate(R.layout.dish_content_fragment, container, false);
        // Order matters here: views must be found before adapters are set on them, adapters must
        // exist before listeners are attached, and the data request comes last so its callback
        // finds the adapters ready.
        initDishesView(view);
        initDishesAdapter();
        initDishesEvent();
        initDishesData();
        // Registers with the host last. From here on the activity can push member changes into
        // this fragment.
        setListener();
        return view;
    }

    private void setListener() {
        ((DishActivity) getActivity()).setOnToDishContentFragmentListener(this);
    }

    private void initDishesView(View view){
        btn_search = (TextView) view.findViewById(R.id.btn_search);
        linear_dish_class_list_layout = (LinearLayout) view.findViewById(R.id.linear_dish_class_list_layout);
        linear_expand_list_layout = (LinearLayout) view.findViewById(R.id.linear_expand_list_layout);
        rv_dishes_item = (RecyclerView) view.findViewById(R.id.rv_dishes_item);
        rv_dish_class_item = (RecyclerView) view.findViewById(R.id.rv_dish_class_item);
        expand_list_view = (ExpandableListView) view.findViewById(R.id.expand_list_view);
        // Only one navigation panel is visible at a time. The other stays in the layout but is
        // gone.
        if(isBigClass == 1){
            linear_expand_list_layout.setVisibility(View.VISIBLE);
            linear_dish_class_list_layout.setVisibility(View.GONE);
        }else {
            linear_expand_list_layout.setVisibility(View.GONE);
            linear_dish_class_list_layout.setVisibility(View.VISIBLE);
        }
    }

    private void initDishesAdapter() {
        dishGridlayoutManager = new GridLayoutManager(getContext(), padShowDishNum);
        rv_dishes_item.setLayoutManager(dishGridlayoutManager);
        dishesAdapter = new DishAdapter(getContext(), padShowDishNum);
        rv_dishes_item.setAdapter(dishesAdapter);

        // Items of view type 1 span all padShowDishNum columns and type 2 items take one column.
        // With 3 columns, a type-1 item followed by five type-2 items lays out as one full line,
        // then lines of 3 and 2.
        dishGridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = 0;
                int itemType = dishesAdapter.getItemViewType(position);
                if (itemType == 1){
                    spanCount = padShowDishNum;
                } else if (dishesAdapter.getItemViewType(position) == 2){
                    spanCount = 1;
                }
                return spanCount;
            }
        });

        //菜品分类
        dishClassLinearLayoutManager = new LinearLayoutManager(getContext());
        dishClassLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_dish_class_item.setLayoutManager(dishClassLinearLayoutManager);
        // isLockClass is handed to the adapter as well as checked in the sidebar click handler
        // below.
        dishClassListAdapter = new DishClassListAdapter(getContext(), isLockClass);
        rv_dish_class_item.setAdapter(dishClassListAdapter);

        dishExpandableListviewAdapter = new DishExpandableListViewAdapter(getContext());
        expand_list_view.setAdapter(dishExpandableListviewAdapter);

    }

    private void initDishesEvent() {
        btn_search.setOnClickListener(this);
        // A tap highlights the class, centres it in the sidebar and scrolls the grid so the row at
        // the class's moveToPosition sits at the top. When classes are locked, a class whose
        // isFirstOrder is not 1 ignores the tap entirely.
        dishClassListAdapter.setOnItemClickListener(new DishClassListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(isLockClass){
                    if(dishesClassList.get(position).getIsFirstOrder() == 1){
                        dishClassListAdapter.setSelectedPosition(position);
                        RecyclerViewMoveToMiddle.moveToMiddle(rv_dish_class_item, position);
                        int moveToPosition = dishesClassList.get(position).getMoveToPosition();
                        dishGridlayoutManager.scrollToPositionWithOffset(moveToPosition, 0);
                    }
                }else {
                    dishClassListAdapter.setSelectedPosition(position);
                    RecyclerViewMoveToMiddle.moveToMiddle(rv_dish_class_item, position);
                    int moveToPosition = dishesClassList.get(position).getMoveToPosition();
                    dishGridlayoutManager.scrollToPositionWithOffset(moveToPosition, 0);
                }

            }
        });

        // Each add button maps to addType 1 and each remove button to addType 2. The norms
        // variants pass the DishInfo itself along with its grid position.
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
            public void onItemAddNormsCircleClick(DishInfo dishInfo, int position) {
                updateNormsDataList(dishInfo, position, 1);
            }

            @Override
            public void onItemRemoveNormsCircleClick(DishInfo dishInfo, int position) {
                updateNormsDataList(dishInfo, position, 2);
            }
        });

        // Keeps the navigation panel in step with scrolling. The highlight only moves when the
        // first visible grid item is a class header: either to the matching child in the
        // expandable list or to the header's tabPosition in the sidebar.
        rv_dishes_item.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int firstVisibleItemPosition = dishGridlayoutManager.findFirstVisibleItemPosition();
                if(dishesList.get(firstVisibleItemPosition) instanceof DishClassInfo){
                    DishClassInfo dishClassInfo = (DishClassInfo) dishesList.get(firstVisibleItemPosition);
                    if(isBigClass == 1){
                        getClassScrollPosition(dishClassInfo);
                    }else {
                        dishClassListAdapter.setSelectedPosition(dishClassInfo.getTabPosition());
                        RecyclerViewMoveToMiddle.moveToMiddle(rv_dish_class_item, dishClassInfo.getTabPosition());
                    }

                }

            }
        });

        expand_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list handle the tap itself, so groups expand and
                // collapse as usual.
                return false;
            }
        });

        expand_list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Jumps the grid to the tapped sub-class. Returning true marks the click as
                // handled.
                int moveToPosition = dishCategoryList.get(groupPosition).getSubClassList().get(childPosition).getMoveToPosition();
                dishGridlayoutManager.scrollToPositionWithOffset(moveToPosition, 0);
                return true;
            }
        });

        expand_list_view.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        expand_list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
    }

    /**
     * Finds the group index of the header's category and the child index of its class by linear
     * search. Example: a header in the second category, matching the third sub-class, gives parent
     * 1 and child 2. If the matched category has no sub-classes, or no category matches,
     * indexChild stays -1 and nothing is selected.
     */
    private void getClassScrollPosition(DishClassInfo dishClassInfo) {
        int indexParent = -1, indexChild = -1;
        for (DishCategoryInfo categoryModel : dishCategoryList){
            ++indexParent;
            if(categoryModel.getCateId() == dishClassInfo.getCateId()){
                if(categoryModel.getSubClassList()!= null && categoryModel.getSubClassList().size()>0){
                    for(DishClassInfo dishClass : categoryModel.getSubClassList()){
                        ++indexChild;
                        if(dishClass.getDishClassId() == dishClassInfo.getDishClassId()) break;
                    }
                }
                break;
            }
        }
        if(indexParent >= 0 && indexChild >= 0){
            setItemChecked(indexParent, indexChild);
        }
    }

    private void setItemChecked(int parent, int child){
        // Returns quietly if the list view has not been bound yet.
        if(expand_list_view == null) return;
        expand_list_view.setSelectedChild(parent, child, true);
    }

    /**
     * Builds the query for the store's dish list with class and count data. isBigClass and the
     * class lock are forwarded so the reply fits the layout mode chosen at construction.
     */
    private void initDishesData() {
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("isDishClass", 1);
        params.put("isDishNum", 1);
        params.put("platform", 2);
        params.put("isBigClass", isBigClass);   //是否显示大类
        if(isLockClass) {
            params.put("isFirstOrder", 2);
        }
        DishDataManager dishDataManager = new DishDataManager(getContext());
        dishDataManager.dishList(params, new RetrofitDataCallback<DishResultListInfo>() {
            @Override
            public void onSuccess(DishResultListInfo m) {
                // A null reply leaves the current lists and grid as they are.
                if (m != null){
                    if(isBigClass == 1){
                        // In two-level mode the reply's category list replaces the field and
                        // DishesJson flattens the reply into the grid list. The first group is
                        // then opened so children show at once.
                        dishCategoryList = m.getDishCategoryList();
                        dishesList = DishesJson.getBigClassDishesDataAdapter(Objects.requireNonNull(m), isLockClass, orderNo);
                        dishExpandableListviewAdapter.addNewData(dishCategoryList, dishCategoryList);
                        expand_list_view.expandGroup(0);
                    }else {
                        // In flat mode the sidebar gets the reply's class list, and the grid list
                        // is built from the same reply.
                        dishesList = DishesJson.getDishesDataAdapter(Objects.requireNonNull(m), isLockClass, orderNo);
                        dishesClassList = m.getDishClassList();
                        dishClassListAdapter.setData(dishesClassList);
                    }
                    // The grid is refreshed in both modes with the new flat list, so adapter
                    // positions match dishesList from here on.
                    dishesAdapter.refresh(dishesList, false);
                }
            }

            @Override
            public void onFailure(String m) {
                // An empty failure message is dropped. Otherwise it is shown as a toast.
                if (!TextUtils.isEmpty(m)){
                    ToastUtils.toast(m);
                }
            }

            @Override
            public void onGrantAuthorization(String m) {
                // Handled the same way as onFailure: a non-empty message becomes a toast.
                if (!TextUtils.isEmpty(m)){
                    ToastUtils.toast(m);
                }
            }
        });
    }

    /**
     * change position data in the list
     * @param position change data position in the list
     */
    private void updateRecyclerViewDataList(int position, int addType){
        // The position must point at a DishInfo rather than a class header, or this cast fails.
        // The adapter's add and remove buttons supply it.
        DishInfo dishInfo = (DishInfo) dishesList.get(position);
        //菜品库存
        int dishStock = dishInfo.getStock();
        // A stock of exactly zero blocks both add and remove with a sold-out toast. A negative
        // stock is treated as unlimited further down, because the upper-bound check only runs when
        // stock is positive.
        if(dishStock == 0){
            ToastUtils.toast("此菜品已售完");
            return;
        }

        double price = dishInfo.getPrice(); //当前的菜品价格
        double selectNumber = dishInfo.getSelectNumber(); //当前展示的数据
        // Dish type 2 does not change the count here. Add opens the meals dialog, which updates
        // the row when it completes, and remove opens the host's cart instead.
        if(dishInfo.getDishType() == 2){
            if(addType == 1){
                showDishMealsAddCartDialog(dishInfo, position);
            }else if(addType == 2){
                ((DishActivity) getActivity()).OnOpenDishCart();
            }
        }else {
            if(addType == 1){
                // A non-empty taste list sends the add through the number dialog, which sets the
                // final count and cart line itself.
                if(!TextUtils.isEmpty(dishInfo.getTasteList())){
                    //这里要加并且弹出框
                    showDishAddCartNumberDialog(position);
                }else {
                    // Example: with stock 5 and 5 already selected, the count becomes 6, which is
                    // over stock and raises an alert. The DishInfo keeps 5 because nothing is
                    // written before the check passes.
                    selectNumber++;
                    double dishScore = dishInfo.getSaleScore();
                    if(dishStock > 0){
                        //判断库存数
                        if(selectNumber > dishStock){
                            showAlertDish("选择的数量不能大于"+dishStock);
                        }else {
                            checkScoreDishesAdapter(dishInfo, position, selectNumber, dishScore, price);
                        }
                    }else {
                        checkScoreDishesAdapter(dishInfo, position, selectNumber, dishScore, price);
                    }
                }

            }else if(addType == 2){
                // The count never goes below zero here. Below one the user gets an alert instead.
                if(selectNumber >= 1){
                    // Remove writes the lower count and stores a cart line with norms id 0, no
                    // taste and the dish's list price.
                    selectNumber--;
                    dishInfo.setSelectNumber(selectNumber);
                    updateDishesAdapter(dishInfo, position, selectNumber, 0, "", price, "", "");
                }else {
                    showAlertDish("选择的数量不能小于0");
                }
            }
        }
    }

    /**
     * Follows updateRecyclerViewDataList for dishes with a norms price list, with three
     * differences. The DishInfo comes from the callback rather than dishesList, over-stock is a
     * toast rather than an alert, and the count change goes through updateNormsData so the
     * selected norms entry moves with it. For dish type 2, any addType other than 1 opens the
     * cart.
     */
    private void updateNormsDataList(DishInfo dishInfo, int position,int addType){
        //菜品库存
        int dishStock = dishInfo.getStock();
        if(dishStock == 0){
            ToastUtils.toast("此菜品已售完");
            return;
        }

        double selectNumber = dishInfo.getSelectNumber();
        if(dishInfo.getDishType() == 2){
            if(addType == 1){
                showDishMealsAddCartDialog(dishInfo, position);
            }else {
                ((DishActivity) getActivity()).OnOpenDishCart();
            }
        }else {
            if(addType == 1){
                if(!TextUtils.isEmpty(dishInfo.getTasteList())){
                    //这里要加并且弹出框
                    showDishAddCartNumberDialog(position);
                }else {
                    selectNumber ++;
                    double dishScore = dishInfo.getSaleScore();
                    if(dishStock > 0){
                        //判断库存数
                        if(selectNumber > dishStock){
                            ToastUtils.toast("选择的数量不能大于"+dishStock);
                        }else {
                            checkScoreNormsData(dishInfo, position, dishScore, selectNumber);
                        }
                    }else {
                        checkScoreNormsData(dishInfo, position, dishScore, selectNumber);
                    }
                }
            }else if(addType == 2){
                // The check uses the dish's total count. updateNormsData then lowers both the
                // selected norms entry and that total by one.
                if(selectNumber > 0){
                    updateNormsData(dishInfo, position, addType);
                }else {
                    ToastUtils.toast("选择的数量不能小于0");
                }
            }
        }
    }

    /**
     * For a dish with a positive sale score, the add goes ahead only when a member is bound and
     * the order's cart score plus one unit's score fits within memberScore. Example: cart score
     * 80, dish score 30 and member score 100 give 110 > 100, so an alert shows and the count is
     * not written. Dishes without a score skip both checks.
     */
    private void checkScoreDishesAdapter(DishInfo dishInfo, int position, double selectNumber, double dishScore, double price) {
        if(dishScore > 0) {
            if(memberId <= 0){
                showAlertDish("此订单未绑定会员,请先绑定会员再点餐。");
                return;
            }
            double orderTotalScore = getOrderTotalScore();
            if(orderTotalScore + dishScore > memberScore){
                showAlertDish("您的积分不足");
            }else {
                dishInfo.setSelectNumber(selectNumber);
                updateDishesAdapter(dishInfo, position, selectNumber, 0, "", price, "", "");
            }
        }else {
            dishInfo.setSelectNumber(selectNumber);
            updateDishesAdapter(dishInfo, position, selectNumber, 0, "", price, "", "");
        }
    }

    /**
     * Applies the same member and score checks as checkScoreDishesAdapter, then lets
     * updateNormsData raise both the selected norms entry and the dish total by one.
     */
    private void checkScoreNormsData(DishInfo dishInfo, int position, double dishScore, double selectNumber) {
        if(dishScore > 0){
            if(memberId <= 0){
                showAlertDish("此订单未绑定会员,请先绑定会员再点餐。");
                return;
            }
            double orderTotalScore = getOrderTotalScore();
            if(orderTotalScore + dishScore > memberScore){
                showAlertDish("您的积分不足");
            }else {
                updateNormsData(dishInfo, position, 1);
            }
        }else {
            updateNormsData(dishInfo, position, 1);
        }

    }

    /**
     * Moves every norms entry marked selected by one in the addType direction, clamped at zero,
     * and keeps the id, name and sale price of the last selected entry for the cart line. Example:
     * a selected entry at 1 with addType 2 drops to 0, and a second remove keeps it at 0. If no
     * entry is selected, the cart line goes out with norms id 0, an empty name, price 0 and count
     * 0.
     */
    private void updateNormsData(DishInfo dishInfo, int position, int addType){
        long normsId = 0;
        double price = 0;
        String normsName = "";
        double selectNumber = 0;
        for(int i = 0; i < dishInfo.getNormsPriceList().size(); i++){
            DishNormsPriceInfo normsPriceInfo = dishInfo.getNormsPriceList().get(i);
            if(normsPriceInfo.isSelected()){
                normsId = normsPriceInfo.getNormsId();
                normsName = normsPriceInfo.getNormsName();
                selectNumber = normsPriceInfo.getSelectNumber();
                if(addType == 1){
                    selectNumber += 1;
                }else if(addType == 2){
                    selectNumber -= 1;
                }
                if(selectNumber <= 0) selectNumber = 0;

                normsPriceInfo.setSelectNumber(selectNumber);
                dishInfo.getNormsPriceList().set(i, normsPriceInfo);
                price = normsPriceInfo.getSalePrice();
            }
        }

        // The dish total then moves by one in the same direction. The cart line records the norms
        // entry's new count rather than this total.
        double dishSelectNumber = dishInfo.getSelectNumber();
        if(addType == 1){
            dishSelectNumber ++;
            dishInfo.setSelectNumber(dishSelectNumber);

        }else if(addType == 2){
            dishSelectNumber --;
            dishInfo.setSelectNumber(dishSelectNumber);
        }
        updateDishesAdapter(dishInfo, position, selectNumber, normsId, normsName, price, "", "");
    }

    private void showDishMealsAddCartDialog(DishInfo dishInfo, int position) {
        // Stock is checked here as well as in the callers, so the meals dialog is never opened for
        // a sold-out dish.
        if(dishInfo.getStock() == 0){
            ToastUtils.toast("此菜品已售完");
            return;
        }
        // The row is only updated through the completion callback below, which receives the same
        // dishInfo and position.
        DishMealsAddCartDialog meatsDialog = DishMealsAddCartDialog.newInstance(dishInfo.getDishId(), orderNo);
        meatsDialog.setOnAddCartMealsCompleted(new DishMealsAddCartDialog.OnAddCartMealsCompleted() {
            @Override
            public void onAddCartMealsComplete() {
                addCartMealsComplete(dishInfo, position);
            }
        });
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Both dialogs in this class are shown under the same tag through the parent fragment
        // manager.
        meatsDialog.show(transaction, "df");
    }

    //套餐加入成功
    private void addCartMealsComplete(DishInfo dishInfo, int position) {
        // Raises the row's count by one and redraws it. Unlike updateDishesAdapter, no cart line
        // is built here; only the host's cart count is refreshed.
        double selectNumber = dishInfo.getSelectNumber();
        selectNumber ++;
        dishInfo.setSelectNumber(selectNumber);
        dishesList.set(position, dishInfo);
        // The new count is passed as the change payload, so only this row is rebound.
        dishesAdapter.notifyItemChanged(position, selectNumber);

        //update cart number
        ((DishActivity) getActivity()).OnUpdateCartNum(orderNo);
    }

    /**
     * Show dish Add Product Cart Number And weight Dialog View
     */
    private void showDishAddCartNumberDialog(int position){
        DishInfo dishInfo = (DishInfo) dishesList.get(position);
        if(dishInfo.getStock() == 0){
            ToastUtils.toast("此菜品已售完");
            return;
        }

        // Only the dish id goes in. The dialog hands back the count, taste, norms, price and
        // remarks in a DishSukViewModel.
        DishAddCartDialog dialog = DishAddCartDialog.newInstance(dishInfo.getDishId());
        dialog.setOnAddCartNumberCompleted(new DishAddCartDialog.OnAddCartNumberCompleted() {
            @Override
            public void onAddCartNumberComplete(DishSukViewModel dishSukViewModel) {
                // The completion handler looks the dish up again by this position, so the position
                // must still point at the same DishInfo when the dialog finishes.
                addCartNumberComplete(dishSukViewModel, position);
            }
        });
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    private void addCartNumberComplete(DishSukViewModel dishSukViewModel, int position) {
        // A negative count from the dialog is ignored. Zero still goes through and is applied by
        // the rules below.
        if(dishSukViewModel.getSelNumber() < 0)  return;

        DishInfo dishInfo = (DishInfo) dishesList.get(position);
        double selectNumber = dishInfo.getSelectNumber();
        String tasteName = dishSukViewModel.getTasteName();
        double orderPrice = dishSukViewModel.getOrderPrice();
        String normsName = dishSukViewModel.getNormsName();
        long normsId = dishSukViewModel.getNormsId();
        double cartNumberTotal;
        // For price type 2 the dialog count is added to the current count. Otherwise it replaces
        // the current count. Example: current 2, dialog 3 gives 5 for type 2 and 3 for any other
        // type. With type 2 and a non-negative dialog count the total never goes down, so the
        // second branch below lowers the count only for other price types.
        if(dishInfo.getPriceType() == 2){
            cartNumberTotal = dishSukViewModel.getSelNumber() + selectNumber;
        }else {
            cartNumberTotal = dishSukViewModel.getSelNumber();
        }
        //判断是减还是加
        if(selectNumber < cartNumberTotal){
            //加了
            double dishSaleScore = dishInfo.getSaleScore();
            // Only a rise in count is checked against the member score, and the check weighs the
            // whole new total, not just the added units. Example: score 10 per unit, a total of 3,
            // cart score 50 and member score 75 give 50 + 30 = 80 > 75, so an alert shows.
            if(dishSaleScore > 0){
                if (memberId <= 0) {
                    showAlertDish("此订单未绑定会员,请先绑定会员再点餐。");
                } else {
                    double totalDishScore = dishSaleScore * cartNumberTotal;
                    double orderTotalScore = getOrderTotalScore();
                    if(orderTotalScore + totalDishScore > memberScore){
                        showAlertDish("您的积分不足");
                    }else {
                        dishInfo.setSelectNumber(cartNumberTotal);
                        // The row gets the combined total, while the cart line gets the dialog's
                        // own count.
                        updateDishesAdapter(dishInfo, position, dishSukViewModel.getSelNumber(), normsId, normsName, orderPrice, tasteName, dishSukViewModel.getRemarksName());
                    }
                }
            }else {
                dishInfo.setSelectNumber(cartNumberTotal);
                updateDishesAdapter(dishInfo, position, dishSukViewModel.getSelNumber(), normsId, normsName, orderPrice, tasteName, dishSukViewModel.getRemarksName());
            }
        }else {
            //减了
            dishInfo.setSelectNumber(cartNumberTotal);
            // A drop, or an unchanged count, is written without any score check.
            updateDishesAdapter(dishInfo, position, dishSukViewModel.getSelNumber(), normsId, normsName, orderPrice, tasteName, dishSukViewModel.getRemarksName());
        }
    }

    /**
     * update Number in adapter
     * @param dishInfo dish info
     * @param position position
     * @param selectNumber dish cart number
     */
    private void updateDishesAdapter(DishInfo dishInfo, int position, double selectNumber, long normsId, String normsName, double orderPrice,String tasteName, String remarksName){
        // Writes the row back and redraws it with the count as payload, then builds a new cart
        // line from the dish plus the passed norms, taste, price and remarks.
        dishesList.set(position, dishInfo);
        dishesAdapter.notifyItemChanged(position, selectNumber);
        //point Dishes Add to cart
        OrderCartDetailInfo orderCartDetailModel = new OrderCartDetailInfo();
        orderCartDetailModel.setOrderNo(orderNo);
        orderCartDetailModel.setClassId(dishInfo.getDishClassId());
        orderCartDetailModel.setDishId(dishInfo.getDishId());
        orderCartDetailModel.setDishName(dishInfo.getDishName());
        orderCartDetailModel.setUnit(dishInfo.getUnit());
        orderCartDetailModel.setAllowedChangPrice(dishInfo.isAllowedChangPrice());
        orderCartDetailModel.setAllowDiscount(dishInfo.isAllowDiscount());
        orderCartDetailModel.setSaleScore(dishInfo.getSaleScore());
        // Both price and order price on the line are set to the passed orderPrice, not the dish's
        // own price field.
        orderCartDetailModel.setPrice(orderPrice);
        orderCartDetailModel.setNormsId(normsId);
        orderCartDetailModel.setNormsName(normsName);

        orderCartDetailModel.setTasteName(tasteName);
        orderCartDetailModel.setOrderPrice(orderPrice);
        orderCartDetailModel.setSelectNumber(selectNumber);
        orderCartDetailModel.setCheck(false);
        orderCartDetailModel.setFree(false);
        orderCartDetailModel.setRemarks(remarksName);
        // Parent dish id and meals order number are both zero for every line built here.
        orderCartDetailModel.setParentDishId(0);
        orderCartDetailModel.setMealsOrderNo(0);
        updateCartOrderList(orderCartDetailModel);
    }

    /**
     * 点菜后更新订单的产品列表数据
     * @param orderCartDetailModel 订单产品数据
     */
    private void updateCartOrderList(OrderCartDetailInfo orderCartDetailModel) {
        // Each line gets its id from a new SnowFlake(0, 0) before it is stored. The host's cart
        // count for this order is then refreshed.
        orderCartDetailModel.setUUID(new SnowFlake(0, 0).nextId());
        OrderCartDetailLocalData.addToOrderCartDetail(orderCartDetailModel);

        //update cart number
        ((DishActivity) getActivity()).OnUpdateCartNum(orderNo);
    }

    /**
     * 获取该订单的订单产品的总积分额度
     * @return total score
     */
    private double getOrderTotalScore(){
        // Reads the order's total score from the locally stored cart totals. The score checks add
        // the dish's score on top of this.
        return OrderCartDetailLocalData.getTotalPrice(orderNo).getTotalOrderScore();
    }

    @Override
    public void onClick(View v) {
        // Only the search button is handled. Taps from any other view fall through.
        switch (v.getId()){
            case R.id.btn_search:
                searchData();
            break;
        }
    }

    private void searchData() {

        // Search runs in QuickDishActivity for the same order and merge id, not in this fragment.
        QuickDishActivity.actionStart(getContext(), orderNo, 1, mergeId);
    }

    /**
     * Show Alert Info Dialog View
     * @param title title which to show
     */
    private void showAlertDish(String title){
        // Shows a one-button alert with a red cancel icon. Both button handlers are empty, so the
        // dialog only informs the user.
        AlertDialogView.showAlert(getContext(), title, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {

            }

            @Override
            public void clickNegative() {

            }
        });
    }
}
