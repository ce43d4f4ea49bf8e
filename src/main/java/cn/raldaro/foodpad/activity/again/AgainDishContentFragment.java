/*
 * Shows a store's dish menu for adding more dishes to an existing order, with a class navigator
 * beside a grid of dishes. The constructor reads per-store settings, and onCreateView sets up
 * views, adapters and listeners before it requests the dish list from the server. Add and remove
 * taps go through stock checks, taste or set-meal dialogs and member point checks. Accepted
 * changes end in updateDishesAdapter, which refreshes the grid row, stores a cart detail record
 * locally and asks the host activity to update its cart count. The host must be AgainDishActivity,
 * which pushes member changes back through toDishMemberId.
 */
package cn.raldaro.foodpad.activity.again;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.dinner.DishAddCartDialog;
import cn.raldaro.foodpad.activity.dinner.DishMealsAddCartDialog;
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
import cn.raldaro.lib.utils.RecyclerViewMoveToMiddle;
import cn.raldaro.lib.utils.SnowFlake;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements the host's listener interface so AgainDishActivity can hand this fragment a newly
 * bound member and that member's points.
 */
public class AgainDishContentFragment extends Fragment implements View.OnClickListener, AgainDishActivity.OnToDishContentFragmentListener {
    /**
     * Big categories, each with its own subclass list. Filled only when isBigClass is 1, and its
     * group and child indexes match the expandable list positions used in onChildClick and
     * getClassScrollPosition.
     */
    private List<DishCategoryInfo> dishCategoryList  = new ArrayList<>();
    /**
     * Flat class list used when isBigClass is not 1. An entry's index is its row in
     * rv_dish_class_item, and getMoveToPosition gives where its header sits in dishesList.
     */
    private List<DishClassInfo> dishesClassList = new ArrayList<>();
    /**
     * Mixed grid data holding DishClassInfo headers and DishInfo dishes, with indexes equal to
     * adapter positions. The update methods cast the clicked position to DishInfo, so they rely on
     * clicks coming only from dish rows.
     */
    private List<Object> dishesList = new ArrayList<>();

    private DishClassListAdapter dishClassListAdapter;
    private DishExpandableListViewAdapter dishExpandableListviewAdapter;

    private LinearLayout linear_dish_class_list_layout;
    private RecyclerView rv_dish_class_item;
    private LinearLayoutManager dishClassLinearLayoutManager;

    private LinearLayout linear_expand_list_layout;
    private ExpandableListView expand_list_view;

    private RecyclerView rv_dishes_item;
    private GridLayoutManager dishGridlayoutManager;
    private DishAdapter dishesAdapter;

    private long storeId;
    private long mergeId;
    private String orderNo;

    /**
     * Number of grid columns per row, read from store config in the constructor.
     */
    private int padShowDishNum = 2;
    /**
     * 1 shows big categories and subclasses together in the expandable list, and any other value
     * shows the flat class list.
     */
    private int isBigClass;
    private int isAgainDish;

    private TextView btn_search;
    /**
     * A value of 0 or less means no member is bound, which blocks dishes that carry a sale score.
     * It is replaced by toDishMemberId.
     */
    private long memberId;
    /**
     * The member's available points, compared against the cart's order score plus the score being
     * added.
     */
    private double memberScore;
    private double orderScore;

    /**
     * Used when the system recreates the fragment. Order fields start empty or zero and are filled
     * from saved state in onCreateView, while store settings are still re-read by the delegated
     * constructor.
     */
    public AgainDishContentFragment() {
        this(null, 0, 0, 0, 0, 0);
    }

    /**
     * Store id and store config are read here instead of being saved, so every construction picks
     * up the current settings.
     */
    public AgainDishContentFragment(String orderNo,long mergeId,int isAgainDish,long memberId,double memberScore,
                                    double orderScore) {
        this.orderNo = orderNo;
        this.mergeId = mergeId;
        this.isAgainDish = isAgainDish;
        this.memberId = memberId;
        this.memberScore = memberScore;
        this.orderScore = orderScore;
        storeId = BaseApplication.instance.getStoreId();
        //平板每行默认显示菜品数量
        padShowDishNum = CanteenConfigLocalData.getPadShowDishNum(storeId);
        // A setting of 0 or -1 falls back to 2 columns, and a setting of 4 stays 4.
        padShowDishNum = padShowDishNum <= 0 ? 2 : padShowDishNum;
        isBigClass = CanteenConfigLocalData.getIsShowBigClass(storeId);
     }

    /**
     * Saves the six constructor values under the keys onCreateView reads back. storeId and the
     * config values are left out because the constructor computes them again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderNo", orderNo);
        outState.putLong("mergeId", mergeId);
        outState.putInt("isAgainDish", isAgainDish);
        outState.putLong("memberId", memberId);
        outState.putDouble("memberScore", memberScore);
        outState.putDouble("orderScore", orderScore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Brought back when the system recreates the fragment through the no-argument constructor.
        if (savedInstanceState != null) {
            orderNo = savedInstanceState.getString("orderNo");
            mergeId = savedInstanceState.getLong("mergeId");
            isAgainDish = savedInstanceState.getInt("isAgainDish");
            memberId = savedInstanceState.getLong("memberId");
            memberScore = savedInstanceState.getDouble("memberScore");
            orderScore = savedInstanceState.getDouble("orderScore");
        }
        View view = inflater.inflate(R.layout.dish_content_fragment, container, false);
        // Order matters: adapters attach to the views found here, the events register on those
        // adapters, and the data callback fills them, so each step needs the one before it.
        initDishesView(view);
        initDishesAdapter();
        initDishesEvent();
        initDishesData();
        setListener();

        return view ;
    }

    /**
     * Casts the host to AgainDishActivity, which throws if the fragment sits in any other
     * activity. Once registered, the activity can call toDishMemberId.
     */
    private void setListener(){
        ((AgainDishActivity) getActivity()).setOnToDishContentFragmentListener(this);
    }

    private void initDishesView(View view){
        btn_search = view.findViewById(R.id.btn_search);

        linear_dish_class_list_layout = view.findViewById(R.id.linear_dish_class_list_layout);
        linear_expand_list_layout = view.findViewById(R.id.linear_expand_list_layout);

        rv_dishes_item = (RecyclerView)view.findViewById(R.id.rv_dishes_item);
        rv_dish_class_item = (RecyclerView)view.findViewById(R.id.rv_dish_class_item);

        expand_list_view = view.findViewById(R.id.expand_list_view);

        // Only one of the two navigators is visible, chosen once when the view is built.
        if(isBigClass == 1){//大小类同屏显示
            linear_expand_list_layout.setVisibility(View.VISIBLE);
            linear_dish_class_list_layout.setVisibility(View.GONE);
        }else{//大小类分屏显示
            linear_expand_list_layout.setVisibility(View.GONE);
            linear_dish_class_list_layout.setVisibility(View.VISIBLE);
        }

    }

    private void initDishesAdapter() {
        //每行显示数量
        dishGridlayoutManager = new GridLayoutManager(getContext(), padShowDishNum);
        rv_dishes_item.setLayoutManager(dishGridlayoutManager);
        dishesAdapter = new DishAdapter(getContext(), padShowDishNum);
        rv_dishes_item.setAdapter(dishesAdapter);
        // A view type 1 row (a class header) fills the whole row, and a type 2 row (a dish) takes
        // one column. With 3 columns, a header takes a full row and the dishes below it run 3 to a
        // row.
        dishGridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = dishesAdapter.getItemViewType(position);
                if (viewType == 1) {
                    return padShowDishNum;
                } else if (dishesAdapter.getItemViewType(position) == 2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        /****************************************小类adapter******************************************/
        dishClassLinearLayoutManager = new LinearLayoutManager(getContext());
        dishClassLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_dish_class_item.setLayoutManager(dishClassLinearLayoutManager);
        dishClassListAdapter = new DishClassListAdapter(getContext(), false);
        rv_dish_class_item.setAdapter(dishClassListAdapter);
        /************************************大小类扩展ListViewAdapter***********************************/
        dishExpandableListviewAdapter = new DishExpandableListViewAdapter(getContext());
        expand_list_view.setAdapter(dishExpandableListviewAdapter);
    }

    private void initDishesEvent() {
        btn_search.setOnClickListener(this);
        /****************************************点击小类事件*****************************************/
        dishClassListAdapter.setOnItemClickListener(new DishClassListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Highlights the tapped class and centers it, then scrolls the grid so that
                // class's header sits at the top with no offset.
                dishClassListAdapter.setSelectedPosition(position);
                //Item点击事件，item移到中间
                RecyclerViewMoveToMiddle.moveToMiddle(rv_dish_class_item, position);
                int moveToPosition = dishesClassList.get(position).getMoveToPosition();
                dishGridlayoutManager.scrollToPositionWithOffset(moveToPosition, 0);
            }
        });
        /*******************************************菜品点击事件**************************************/
        dishesAdapter.setOnItemClickListener(new DishAdapter.OnItemClickListener() {
            @Override
            public void onItemAddCircleClick(View view, int position) {
                updateRecyclerViewDataList(position,1);
            }
            @Override
            public void onItemRemoveCircleClick(View view, int position) {
                updateRecyclerViewDataList(position,2);
            }
            @Override
            public void onItemAddNormsCircleClick(DishInfo model, int position) {
                updateNormsDataList(model,position,1);
            }
            @Override
            public void onItemRemoveNormsCircleClick(DishInfo model, int position) {
                updateNormsDataList(model,position,2);
            }
        });

        rv_dishes_item.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Keeps the navigator in step with the grid, using the first visible item.
                int position = dishGridlayoutManager.findFirstVisibleItemPosition();
                //菜品滑动到哪个栏目的第一个位置，栏目滚动到对应栏目位置
                if (dishesList.get(position) instanceof DishClassInfo) {
                    DishClassInfo modelInner = (DishClassInfo)dishesList.get(position);
                    if(isBigClass == 1){
                        getClassScrollPosition(modelInner);
                    }else{
                        dishClassListAdapter.setSelectedPosition(modelInner.getTabPosition());
                        RecyclerViewMoveToMiddle.moveToMiddle(rv_dish_class_item, modelInner.getTabPosition());
                    }
                }
            }
        });


        /****************************************大小类扩展ListViewAdapter****************************/
        expand_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView v, View hiew, int groupPosition, long id) {
                // Returning false lets ExpandableListView run its default expand or collapse on a
                // group tap.
                return false;
            }
        });
        expand_list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Jumps the grid to the tapped subclass's header. Returning true marks the tap as
                // handled.
                DishClassInfo modelInner = dishCategoryList.get(groupPosition).getSubClassList().get(childPosition);
                int moveToPosition = modelInner.getMoveToPosition();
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
     * Finds the expandable list position for the class whose header reached the top. It matches
     * the category by cateId, then the subclass by dishClassId.
     */
    private void getClassScrollPosition(DishClassInfo modelInner) {
        long cateId = modelInner.getCateId();
        // Both counters start at -1 and are raised before each compare, so each ends at the
        // matching index. For example, the second category and its third subclass give group 1,
        // child 2.
        int groupPosition = -1;
        int childPosition = -1;
        for (DishCategoryInfo categoryInfo : dishCategoryList) {
            groupPosition += 1;
            if (categoryInfo.getCateId() == cateId) {
                //选中大类下的子类
                List<DishClassInfo> subClassList = categoryInfo.getSubClassList();
                if (subClassList != null && subClassList.size() > 0) {
                    for (DishClassInfo classInfo : categoryInfo.getSubClassList()) {
                        childPosition += 1;
                        if (classInfo.getDishClassId() == modelInner.getDishClassId()) {
                            break;
                        }
                    }
                }
                // If the matched category has no subclasses, childPosition stays -1 and the guard
                // below skips the selection. If it has subclasses but none matches, childPosition
                // ends on the last one.
                break;
            }
        }
        if (groupPosition >= 0 && childPosition >= 0) {
            expand_list_view.setSelectedChild(groupPosition, childPosition, true);
        }
    }

    private void initDishesData() {
        Map<String,Object> queryMap = new HashMap<>();
        queryMap.put("storeId",storeId);
        queryMap.put("isDishClass",1);
        queryMap.put("isDishNum",1);
        queryMap.put("isAgainDish",1);
        //isBigClass：1-大小类同屏显示;其他-大小类分屏显示
        queryMap.put("isBigClass", isBigClass);
        queryMap.put("platform",2);
        DishDataManager dishDataManager = new DishDataManager(getContext());
        dishDataManager.dishList(queryMap, new RetrofitDataCallback<DishResultListInfo>() {
            @Override
            public void onSuccess(DishResultListInfo data) {
                // Null data leaves every list and adapter unchanged.
                if(data != null){
                    // Big-class mode feeds the expandable adapter and opens the first category.
                    // The other mode feeds the flat class list, and both then reload the grid from
                    // the rebuilt dishesList.
                    if(isBigClass == 1){
                        dishCategoryList = data.getDishCategoryList();
                        dishesList = DishesJson.getBigClassDishesDataAdapter(Objects.requireNonNull(data),false,orderNo);
                        dishExpandableListviewAdapter.addNewData(dishCategoryList,dishCategoryList);
                        expand_list_view.expandGroup(0); //默认将第一项展开
                    } else {
                        dishesList = DishesJson.getDishesDataAdapter(Objects.requireNonNull(data),false,orderNo);
                        dishesClassList = data.getDishClassList();
                        dishClassListAdapter.setData(dishesClassList);
                    }
                    dishesAdapter.refresh(dishesList,false);

                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures only show a toast when there is a message, and the menu keeps whatever
                // it already showed.
                if(!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.toast(errorMsg);
                }

            }

            @Override
            public void onGrantAuthorization(String errorMsg) {
                if(!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.toast(errorMsg);
                }

            }
        });

    }

    /**
     * Handles the plus and minus buttons on a plain dish: operation 1 adds and 2 removes. A stock
     * of 0 blocks both, while stock below 0 means no limit, since only stock above 0 is compared
     * with the new count.
     */
    private void updateRecyclerViewDataList(int position,int operation) {
        DishInfo model = (DishInfo)dishesList.get(position);
        int stock = model.getStock();
        if (stock == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }
        double price = model.getPrice();
        double selectNumber = model.getSelectNumber();
        // For a set meal, plus opens the set-meal dialog and minus opens the cart instead of
        // lowering the count here.
        if(model.getDishType() == 2){
            //选择对应的套餐
            if(operation == 1){
                showDishMealsAddCartDialog(model,position);
            }else{//打开购物车
                ((AgainDishActivity) getActivity()).OnOpenDishCart();
            }
        }else{
            if(operation == 1){
                String tasteName = model.getTasteList();
                // A dish with tastes goes through the taste dialog, which decides the count
                // itself.
                if(!TextUtils.isEmpty(tasteName)){//口味处理
                    showDishAddCartNumberDialog(position);
                }else{
                    double number = selectNumber + 1;
                    double score = model.getSaleScore();
                    if(stock > 0){//大于0才做选择数量的控制
                        // With stock 3 and 3 already chosen, the new count 4 is over 3, so only
                        // the toast is shown.
                        if(number > stock){
                            ToastUtils.toast("选择的数量不能大于"+stock);
                        }else{
                            checkScoreDishesAdapter(model,position,number,score,price);
                        }
                    }else{
                        checkScoreDishesAdapter(model,position,number,score,price);
                    }
                }
            }else if(operation == 2){
                // Removing lowers the count by one and records it with no spec, taste or remark. A
                // count below 1 is refused.
                if(selectNumber >= 1){
                    double number = selectNumber - 1;
                    model.setSelectNumber(number);
                    updateDishesAdapter(model,position,number,0,"",price,"","");
                }else{
                    ToastUtils.toast("选择锅底的数量不能小于0");
                }
            }
        }

    }

    /**
     * The same flow for dishes with specs. The model comes from the adapter callback, and accepted
     * changes go through updateNormsData, which also moves the selected spec's count.
     */
    private void updateNormsDataList(DishInfo model, int position,int operation) {
        int stock = model.getStock();
        if (stock == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }
        double selectNumber = model.getSelectNumber();
        if(model.getDishType() == 2){
            if(operation == 1){
                showDishMealsAddCartDialog(model,position);
            }else{//打开购物车
                ((AgainDishActivity) getActivity()).OnOpenDishCart();
            }
        }else{
            if(operation == 1){
                String tasteName = model.getTasteList();
                if(!TextUtils.isEmpty(tasteName)){//口味处理
                    showDishAddCartNumberDialog(position);
                }else{
                    double number = selectNumber + 1;
                    double score = model.getSaleScore();
                    if(stock > 0){//大于0才做选择数量的控制
                        if(number > stock){
                            ToastUtils.toast("选择的数量不能大于"+stock);
                        }else{
                            checkScoreNormsData(model,position,score,number);
                        }
                    }else{
                        checkScoreNormsData(model,position,score,number);
                    }

                }

            }else if(operation == 2){
                // Removing needs a count above zero, and updateNormsData lowers both the spec
                // count and the dish count by one.
                if(selectNumber > 0){
                    updateNormsData(model,position,operation);
                }else{
                    ToastUtils.toast("选择的数量不能小于0");
                }

            }
        }
    }

    /**
     * A dish with a positive sale score needs a bound member, and the cart's order score plus one
     * unit's score must not exceed memberScore. For example, cart 80 plus score 30 is 110, which
     * is over 100, so the alert is shown and nothing changes. Zero-score dishes skip the check.
     */
    private void checkScoreDishesAdapter(DishInfo model, int position, double number, double score, double price) {
        if(score > 0){
            if(memberId <= 0){
                showAlertDish("此订单未绑定会员,请先绑定会员再点餐。");
            }else{
                double total = getOrderTotalScore();
                double sumPrice = total + score;
                if(sumPrice > memberScore){
                    showAlertDish("您的积分不足");
                }else{
                    model.setSelectNumber(number);
                    updateDishesAdapter(model,position,number,0,"",price,"","");
                }
            }
        }else{
            model.setSelectNumber(number);
            updateDishesAdapter(model,position,number,0,"",price,"","");
        }
    }

    /**
     * Applies the same point rule as checkScoreDishesAdapter to a spec dish. On success
     * updateNormsData works out the new counts itself from the spec list.
     */
    private void checkScoreNormsData(DishInfo model, int position, double score, double number) {
        if(score > 0){
            if(memberId <= 0){
                showAlertDish("此订单未绑定会员,请先绑定会员再点餐。");
            }else{
                double total = getOrderTotalScore();
                double sumPrice = total + score;
                if(sumPrice > memberScore){
                    showAlertDish("您的积分不足");
                }else{
                    updateNormsData(model,position,1);
                }
            }
        }else{
            updateNormsData(model,position,1);
        }
    }

    /**
     * Changes the selected spec's count by one, clamps it at zero and takes that spec's sale
     * price. If several specs are marked selected, the last one supplies the id, name and price.
     */
    private void updateNormsData(DishInfo model, int position,int operation) {
        double orderPrice = 0;
        String normsName = "";
        long normsId = 0;
        double normsSelectNumber = 0;
        for (int j = 0; j < model.getNormsPriceList().size(); j++) {
            DishNormsPriceInfo modelInner = model.getNormsPriceList().get(j);
            if(modelInner.isSelected()){
                normsId = modelInner.getNormsId();
                normsName = modelInner.getNormsName();
                normsSelectNumber = modelInner.getSelectNumber();
                if(operation == 1){
                    normsSelectNumber += 1;
                }else if(operation == 2){
                    normsSelectNumber -= 1;
                }
                // A spec count of 0 lowered by operation 2 becomes -1 and is clamped back to 0.
                normsSelectNumber = normsSelectNumber <= 0 ? 0 : normsSelectNumber;
                modelInner.setSelectNumber(normsSelectNumber);
                //保存数据本地更新
                model.getNormsPriceList().set(j,modelInner);
                //规格价格
                orderPrice = modelInner.getSalePrice();
            }
        }
        //不管选哪个规格，主品数量会加
        double selectNumber = model.getSelectNumber();
        // With a selected spec at 2 and the dish at 5, adding gives spec 3 and dish 6, and the
        // record then carries the spec count 3 at the spec price.
        if(operation == 1){
            selectNumber += 1;
            model.setSelectNumber(selectNumber);
        }else if(operation == 2){
            selectNumber -= 1;
            model.setSelectNumber(selectNumber);
        }
        /**
         * model 原始的菜品数据
         * position 数据的位置
         * normsSelectNumber 已经选择的规格数量
         * normsId 选择的规格的id
         * normsName 选择的规格的名称
         * orderPrice 规格的价格
         * */
        updateDishesAdapter(model,position,normsSelectNumber,normsId,normsName,orderPrice,"","");

    }

    private void showDishMealsAddCartDialog(DishInfo model, int pos){
        // Checks stock again because this dialog also opens directly from the two update methods.
        if(model.getStock() == 0){
            ToastUtils.toast("此菜品已售完");
            return;
        }
        // The dialog gets the dish id and order number. When it finishes, this fragment only
        // raises the shown count and refreshes the cart badge, writing no cart record of its own.
        final DishMealsAddCartDialog dialog = DishMealsAddCartDialog.newInstance(model.getDishId(),orderNo);
        dialog.setOnAddCartMealsCompleted(new DishMealsAddCartDialog.OnAddCartMealsCompleted() {
            @Override
            public void onAddCartMealsComplete() {
                addCartMealsComplete(model,pos);
            }
        });
        // Shown through the parent fragment manager with a fade transition, under the tag "df".
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(fragmentTransaction, "df");
    }

    private void addCartMealsComplete(DishInfo model,int position){
        // Adds one to the shown count, then refreshes only that row with the new count as payload.
        double selectNumber = model.getSelectNumber() + 1;
        model.setSelectNumber(selectNumber);
        dishesList.set(position,model);
        dishesAdapter.notifyItemChanged(position, selectNumber);

        //更新底部购物车数量
        ((AgainDishActivity) getActivity()).OnUpdateCartNum(orderNo);
    }

    /**
     * 创建口味弹框
     */
    private void showDishAddCartNumberDialog(int position){
        // Reads the dish from dishesList at the stored position, both for the stock check and
        // later in addCartNumberComplete.
        final DishInfo model = (DishInfo)dishesList.get(position);
        if(model.getStock() == 0){
            ToastUtils.toast("此菜品已售完");
            return;
        }
        final DishAddCartDialog dialog = DishAddCartDialog.newInstance(model.getDishId());
        dialog.setOnAddCartNumberCompleted(new DishAddCartDialog.OnAddCartNumberCompleted() {
            @Override
            public void onAddCartNumberComplete(DishSukViewModel modelInner) {
                addCartNumberComplete(modelInner,position);
            }
        });
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(fragmentTransaction, "df");
    }

    /**
     * Applies the taste dialog result. A negative selected number is ignored.
     */
    private void addCartNumberComplete(DishSukViewModel modelInner,int position) {
        if(modelInner.getSelNumber() >= 0){
            DishInfo model = (DishInfo)dishesList.get(position);
            double selectNumber = model.getSelectNumber();
            String tasteName = modelInner.getTasteName();
            double price = modelInner.getOrderPrice();
            String normsName = modelInner.getNormsName();
            long normsId = modelInner.getNormsId();
            double number = 0;
            //priceType为2时在已选数量上累加
            int priceType = model.getPriceType();
            // When priceType is 2 the dialog count is added to the current one, and otherwise it
            // replaces it. With 2 chosen and 3 entered, type 2 gives 5 and other types give 3.
            if(priceType == 2){
                number = selectNumber + modelInner.getSelNumber();
            }else{
                number = modelInner.getSelNumber();
            }
            // Points are checked only when the count grows. The cost is score times the whole new
            // count, so a cart score of 40, score 10 and count 5 gives 90, which is allowed
            // against 100 points.
            if(selectNumber < number){//增加菜品数量
                double score = model.getSaleScore();
                if(score > 0){
                    if(memberId <= 0){
                        showAlertDish("此订单未绑定会员,请先绑定会员再点餐。");
                    }else{
                        double total = getOrderTotalScore();
                        if((total + score * number) > memberScore){
                            showAlertDish("您的积分不足");
                        }else{
                            model.setSelectNumber(number);
                            // The record carries the dialog's own count, not the combined total
                            // kept on the model.
                            updateDishesAdapter(model,position,modelInner.getSelNumber(),normsId,normsName,price,tasteName,
                                    modelInner.getRemarksName());
                        }
                    }
                }else{
                    model.setSelectNumber(number);
                    updateDishesAdapter(model,position,modelInner.getSelNumber(),normsId,normsName,price,tasteName,
                            modelInner.getRemarksName());
                }
            }else{
                model.setSelectNumber(number);
                updateDishesAdapter(model,position,modelInner.getSelNumber(),normsId,normsName,price,tasteName,
                        modelInner.getRemarksName());
            }

        }
    }

    /**
     * Final step of every accepted change: it updates the grid and stores one cart detail record.
     * selectNumber is the count for that record, which is the dish, spec or dialog count depending
     * on the caller.
     */
    private void updateDishesAdapter(DishInfo model, int position, double selectNumber,
                                     long normsId, String normsName, double orderPrice, String tasteName,String remarksName) {
        //保存数据本地更新
        dishesList.set(position,model);
        //局部刷新
        dishesAdapter.notifyItemChanged(position,selectNumber);
        //更新数据库
        OrderCartDetailInfo orderCartDetail = new OrderCartDetailInfo();
        orderCartDetail.setOrderNo(orderNo);
        orderCartDetail.setClassId(model.getDishClassId());
        orderCartDetail.setDishId(model.getDishId());
        orderCartDetail.setDishName(model.getDishName());
        orderCartDetail.setUnit(model.getUnit());
        orderCartDetail.setAllowedChangPrice(model.isAllowedChangPrice());
        orderCartDetail.setAllowDiscount(model.isAllowDiscount());
        // Price and order price both take the passed price, which is the dish price or the chosen
        // spec's sale price.
        orderCartDetail.setPrice(orderPrice);
        orderCartDetail.setNormsId(normsId);
        orderCartDetail.setNormsName(normsName);
        orderCartDetail.setTasteName(tasteName);
        orderCartDetail.setOrderPrice(orderPrice);//点餐成交金额
        orderCartDetail.setSaleScore(model.getSaleScore());
        orderCartDetail.setSelectNumber(selectNumber);
        orderCartDetail.setCheck(false);
        orderCartDetail.setFree(false);
        orderCartDetail.setRemarks(remarksName);
        // Zero parent dish and zero meal number mark this as a standalone dish, not part of a set
        // meal.
        orderCartDetail.setParentDishId(0);
        orderCartDetail.setMealsOrderNo(0); //套餐编号
        //更新添加购物车
        updateCartOrderList(orderCartDetail);
    }

    private void updateCartOrderList(OrderCartDetailInfo orderCartDetail){
        // Each record gets a fresh SnowFlake id before it is stored. The host is then asked to
        // recount the cart for this order.
        SnowFlake snowFlake = new SnowFlake(0, 0);
        orderCartDetail.setUUID(snowFlake.nextId());
        OrderCartDetailLocalData.addToOrderCartDetail(orderCartDetail);

        //更新底部购物车数量
        ((AgainDishActivity) getActivity()).OnUpdateCartNum(orderNo);
    }

    private double getOrderTotalScore() {
        // Sum of sale scores already in this order's local cart, used by every point check.
        return OrderCartDetailLocalData.getTotalPrice(orderNo).getTotalOrderScore();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_search){//菜品搜索
            searchData();
        }
    }

    private void searchData() {
        // Opens the quick search screen for the same order and merge id.
        QuickDishActivity.actionStart(getContext(), orderNo,0,mergeId);
    }

    private void showAlertDish(String msg){
        // One confirm button and empty click handlers, so the alert only informs and changes no
        // state.
        AlertDialogView.showAlert(getContext(), msg, R.drawable.ic_cancel_red_24dp,
                "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {

                    }

                    @Override
                    public void clickNegative() {

                    }
                });
    }

    /**
     * Called by the host after a member is bound. Later point checks use the new values, and later
     * saved state carries them.
     */
    @Override
    public void toDishMemberId(long memberId, double memberScore) {
        this.memberId = memberId;
        this.memberScore = memberScore;
    }
}
