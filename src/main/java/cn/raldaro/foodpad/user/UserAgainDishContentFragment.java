/*
 * Shows the dish menu for the order in orderNo and writes each dish the user picks into the local
 * cart for that order. initDishesData fetches dishes for the store and fills dishesList, a mixed
 * list of class headers and dishes shared by position with the grid adapter. Navigation uses
 * either a flat class list or an expandable category and subclass list, chosen by isBigClass. Add
 * and remove clicks go through stock, taste, norms and score checks before updateDishesAdapter
 * builds a cart entry and updateCartOrderList stores it and asks the host activity to refresh its
 * cart count. The host must be UserAgainDishActivity, because it is cast to that type; it pushes
 * the member id and score through toDishMemberId.
 */
package cn.raldaro.foodpad.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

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
 * Implements the activity's listener so the activity can hand member details to this fragment
 * after it has been created.
 */
public class UserAgainDishContentFragment extends Fragment implements UserAgainDishActivity.OnToUserDishContentFragmentListener {

    /**
     * Read from BaseApplication in the constructor; the store configuration lookups and the dish
     * request both use it.
     */
    private long storeId;
    /**
     * Stays 0 until toDishMemberId runs or saved state restores it; a value of 0 or less blocks
     * dishes that cost score.
     */
    private long memberId;
    /**
     * Read from the canteen config; 1 selects the expandable category layout and the big-class
     * data shape, and any other value selects the flat class list.
     */
    private int isBigClass;
    /**
     * The member's available score; the running cart score plus a dish's score must not exceed it.
     */
    private double memberScore;
    private double orderScore;
    private String orderNo;
    /**
     * When 0, the dish request adds the isFirstOrder flag.
     */
    private int isAgainDish;
    private LinearLayout linear_dish_class_list_layout;
    private LinearLayout linear_expand_list_layout;
    private RecyclerView rv_dish_class_item;
    private RecyclerView rv_dishes_item;
    private DishClassListAdapter dishClassListAdapter;
    private LinearLayoutManager dishClassLinearLayoutManager;

    /**
     * Flat-mode class tabs; each entry's getMoveToPosition is an index into dishesList pointing at
     * that class's header.
     */
    private List<DishClassInfo> dishesClassList = new ArrayList<>();
    /**
     * Big-class mode categories, each with a subclass list; each subclass's getMoveToPosition is
     * also an index into dishesList.
     */
    private List<DishCategoryInfo> dishCategoryList = new ArrayList<>();

    private DishAdapter dishesAdapter;
    /**
     * Holds DishClassInfo headers and DishInfo dishes side by side; click handlers cast the item
     * at the clicked position to DishInfo.
     */
    private List<Object> dishesList = new ArrayList<>();
    private GridLayoutManager dishGridlayoutManager;
    /**
     * Number of grid columns and the span given to full-row headers.
     */
    private int padShowDishNum = 2;

    private ExpandableListView expand_list_view;
    private DishExpandableListViewAdapter dishExpandableListviewAdapter;

    /**
     * Used when the system recreates the fragment; the order fields start empty and onCreateView
     * restores them from the saved bundle.
     */
    public UserAgainDishContentFragment() {
        this(null, 0, 0);
    }

    /**
     * Config comes from local canteen data for the current store, so it is read fresh on every
     * construction. A column count of 0 or less falls back to 2, for example a stored 0 gives a
     * two-column grid.
     */
    public UserAgainDishContentFragment(String orderNo, int isAgainDish, double orderScore) {
        this.orderNo = orderNo;
        this.isAgainDish = isAgainDish;
        this.orderScore = orderScore;
        this.storeId = BaseApplication.instance.getStoreId();
        this.padShowDishNum = CanteenConfigLocalData.getPadShowDishNum(storeId);
        if (this.padShowDishNum <= 0) {
            this.padShowDishNum = 2;
        }
        this.isBigClass = CanteenConfigLocalData.getIsShowBigClass(this.storeId);
    }

    /**
     * storeId, padShowDishNum and isBigClass are not saved because the constructor reads them
     * again on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderNo", orderNo);
        outState.putInt("isAgainDish", isAgainDish);
        outState.putDouble("orderScore", orderScore);
        outState.putLong("memberId", memberId);
        outState.putDouble("memberScore", memberScore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Brought back when the system recreates the fragment through the no-argument constructor.
        if (savedInstanceState != null) {
            orderNo = savedInstanceState.getString("orderNo");
            isAgainDish = savedInstanceState.getInt("isAgainDish");
            orderScore = savedInstanceState.getDouble("orderScore");
            memberId = savedInstanceState.getLong("memberId");
            memberScore = savedInstanceState.getDouble("memberScore");
        }
        View root = inflater.inflate(R.layout.user_dish_content_fragment, container, false);

        // The order matters: the adapters need the views, the event setup attaches listeners to
        // the adapters, and the data load fills adapters that must already exist.
        initDishesView(root);
        initDishesAdapter();
        initDishesEvent();
        initDishesData();
        setListener();

        return root;
    }

    /**
     * The cast means this fragment only works inside UserAgainDishActivity.
     */
    private void setListener() {
        ((UserAgainDishActivity) getActivity()).setOnToUserDishContentFragmentListener(UserAgainDishContentFragment.this);
    }

    private void initDishesView(View root) {
        linear_dish_class_list_layout = root.findViewById(R.id.linear_dish_class_list_layout);
        linear_expand_list_layout = root.findViewById(R.id.linear_expand_list_layout);
        rv_dishes_item = root.findViewById(R.id.rv_dishes_item);
        rv_dish_class_item = root.findViewById(R.id.rv_dish_class_item);
        expand_list_view = root.findViewById(R.id.expand_list_view);
        // Only one navigation panel is visible at a time, matching the data shape chosen later in
        // initDishesData.
        if (isBigClass == 1) {
            linear_expand_list_layout.setVisibility(View.VISIBLE);
            linear_dish_class_list_layout.setVisibility(View.GONE);
        } else {
            linear_expand_list_layout.setVisibility(View.GONE);
            linear_dish_class_list_layout.setVisibility(View.VISIBLE);
        }
    }

    private void initDishesAdapter() {
        // The grid's span count and the adapter both receive padShowDishNum, so a header can fill
        // exactly one row. With 3 columns, a header spans 3 cells and each dish takes 1.
        dishGridlayoutManager = new GridLayoutManager(getContext(), padShowDishNum);
        rv_dishes_item.setLayoutManager(dishGridlayoutManager);
        dishesAdapter = new DishAdapter(getContext(), padShowDishNum);
        rv_dishes_item.setAdapter(dishesAdapter);

        dishGridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 spans the full row, type 2 takes one cell
                int spanCount = 0;
                if (dishesAdapter.getItemViewType(position) == 1) {
                    spanCount = padShowDishNum;
                } else if (dishesAdapter.getItemViewType(position) == 2) {
                    spanCount = 1;
                }
                return spanCount;
            }
        });

        // The vertical class tab list used in flat mode.
        dishClassLinearLayoutManager = new LinearLayoutManager(getContext());
        dishClassLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_dish_class_item.setLayoutManager(dishClassLinearLayoutManager);

        dishClassListAdapter = new DishClassListAdapter(getContext(), false);
        rv_dish_class_item.setAdapter(dishClassListAdapter);

        dishExpandableListviewAdapter = new DishExpandableListViewAdapter(getContext());
        expand_list_view.setAdapter(dishExpandableListviewAdapter);
    }

    private void initDishesEvent() {

        dishClassListAdapter.setOnItemClickListener(new DishClassListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dishClassListAdapter.setSelectedPosition(position);
                RecyclerViewMoveToMiddle.moveToMiddle(rv_dish_class_item, position);

                // Scrolls the grid so the chosen class's header sits at the top with no offset.
                int moveToPosition = dishesClassList.get(position).getMoveToPosition();
                dishGridlayoutManager.scrollToPositionWithOffset(moveToPosition, 0);
            }
        });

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

        // Keeps the navigation in step with the grid. Only a header as the first visible item
        // changes the selection; when a dish is first, the current selection stays.
        rv_dishes_item.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int first = dishGridlayoutManager.findFirstVisibleItemPosition();

                if (dishesList.get(first) instanceof DishClassInfo) {
                    DishClassInfo dishData = (DishClassInfo) dishesList.get(first);

                    if (isBigClass == 1) {
                        // In big-class mode the matching category and subclass are looked up and
                        // selected in the expandable list.
                        getClassScrollPosition(dishData);
                    } else {
                        // In flat mode the header already carries its tab index, so the tab is
                        // highlighted and centred directly.
                        dishClassListAdapter.setSelectedPosition(dishData.getTabPosition());
                        RecyclerViewMoveToMiddle.moveToMiddle(rv_dish_class_item, dishData.getTabPosition());
                    }
                }

            }
        });

        expand_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves group expand and collapse to ExpandableListView's default
                // handling.
                return false;
            }
        });

        expand_list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Jumps the grid to the header of the tapped subclass; returning true marks the
                // click as handled.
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
     * Walks the categories, counting parentPos, until one has the header's cateId. It then counts
     * childPos through that category's subclasses until the class id matches. For example, a match
     * in the second category at its third subclass gives parentPos 1 and childPos 2. If the
     * matched category has no subclasses, childPos stays -1 and nothing is selected.
     */
    private void getClassScrollPosition(DishClassInfo dishData) {

        int parentPos = -1;
        int childPos = -1;
        for (DishCategoryInfo categoryInfo : dishCategoryList) {
            ++parentPos;
            if (categoryInfo.getCateId() == dishData.getCateId()) {
                if (categoryInfo.getSubClassList() != null && categoryInfo.getSubClassList().size() > 0) {
                    for (DishClassInfo classInfo : categoryInfo.getSubClassList()) {
                        ++childPos;
                        if (classInfo.getDishClassId() == dishData.getDishClassId()) {
                            break;
                        }
                    }
                }
                break;
            }
        }

        if (parentPos >= 0 && childPos >= 0) {
            setItemChecked(parentPos, childPos);
        }
    }

    private void setItemChecked(int parentPos, int childPos) {
        if (expand_list_view == null) {
            return;
        }
        // The true flag makes ExpandableListView expand the group if needed before selecting the
        // child.
        expand_list_view.setSelectedChild(parentPos, childPos, true);
    }

    /**
     * Builds the request parameters; isBigClass is sent so the server returns the matching list
     * shape.
     */
    private void initDishesData() {
        Map<String, Object> dict = new HashMap<>();
        dict.put("storeId", storeId);
        dict.put("isDishClass", 1);
        dict.put("isDishNum", 1);
        dict.put("isBigClass", isBigClass);
        if (isAgainDish == 0) {
            // Only sent when isAgainDish is 0; otherwise the key is left out entirely.
            dict.put("isFirstOrder", 1);
        }
        dict.put("platform", 2);
        DishDataManager dishDataManager = new DishDataManager(getContext());
        dishDataManager.dishList(dict, new RetrofitDataCallback<DishResultListInfo>() {
            @Override
            public void onSuccess(DishResultListInfo data) {
                if (data != null) {
                    // In big-class mode the grid items come from the category tree, and the first
                    // group is expanded so its subclasses show at once.
                    if (isBigClass == 1) {
                        dishCategoryList = data.getDishCategoryList();
                        dishesList = DishesJson.getBigClassDishesDataAdapter(Objects.requireNonNull(data), false, orderNo);
                        dishExpandableListviewAdapter.addNewData(dishCategoryList, dishCategoryList);
                        expand_list_view.expandGroup(0);
                    } else {
                        // In flat mode the grid items come from the flat class list, which also
                        // fills the tab adapter.
                        dishesList = DishesJson.getDishesDataAdapter(Objects.requireNonNull(data), false, orderNo);
                        dishesClassList = data.getDishClassList();
                        dishClassListAdapter.setData(dishesClassList);
                    }
                    // Both branches replace dishesList, so the grid adapter is refreshed with the
                    // new list here.
                    dishesAdapter.refresh(dishesList, false);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Empty failure messages are dropped silently.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                // Authorization prompts are shown the same way as failures, as a toast.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    /**
     * actionType 1 adds and 2 removes. A stock of 0 means sold out, and a negative stock is
     * treated as unlimited, since only positive stock is compared. With stock 3 and 3 already
     * selected, adding gives temp 4 > 3 and is refused with a toast.
     */
    private void updateRecyclerViewDataList(int position, int actionType) {
        DishInfo dishInfo = (DishInfo) dishesList.get(position);
        int stock = dishInfo.getStock();
        if (stock == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }
        double price = dishInfo.getPrice();
        double selectNumber = dishInfo.getSelectNumber();
        // Dish type 2 goes to the meals dialog on add; on remove the host activity is asked to
        // open the cart instead of changing a count here.
        if (dishInfo.getDishType() == 2) {
            if (actionType == 1) {
                showDishMealsAddCartDialog(dishInfo, position);
            } else {
                ((UserAgainDishActivity) getActivity()).OnOpenDishCart();
            }
            return;
        } else {
            if (actionType == 1) {
                // Dishes with tastes take their count from a dialog, so the plain plus-one path
                // only applies when the taste list is empty.
                if (!TextUtils.isEmpty(dishInfo.getTasteList())) {
                    showDishAddCartNumberDialog(position);
                } else {
                    double temp = selectNumber + 1;
                    double saleScore = dishInfo.getSaleScore();
                    if (stock > 0) {
                        if (temp > stock) {
                            ToastUtils.toast("选择的数量不能大于" + stock);
                        } else {
                            checkScoreDishesAdapter(dishInfo, position, temp, saleScore, price);
                        }
                    } else {
                        checkScoreDishesAdapter(dishInfo, position, temp, saleScore, price);
                    }
                }
            } else if (actionType == 2) {
                if (selectNumber > 0) {
                    // Removal lowers the local count by one and stores a cart entry carrying the
                    // new total, with no norms, tastes or remarks.
                    selectNumber -= 1;
                    dishInfo.setSelectNumber(selectNumber);
                    updateDishesAdapter(dishInfo, position, selectNumber, 0, "", price, "", "");
                } else {
                    ToastUtils.toast("选择锅底的数量不能小于0");
                }
            }
        }

    }

    /**
     * Same stock, meals and taste routing as updateRecyclerViewDataList, but counts are changed
     * per selected norm through updateNormsData. The DishInfo comes straight from the adapter
     * callback rather than from dishesList.
     */
    private void updateNormsDataList(DishInfo dishInfo, int position, int actionType) {
        int stock = dishInfo.getStock();
        if (stock == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }
        double selectNumber = dishInfo.getSelectNumber();
        if (dishInfo.getDishType() == 2) {
            if (actionType == 1) {
                showDishMealsAddCartDialog(dishInfo, position);
            } else {
                ((UserAgainDishActivity) getActivity()).OnOpenDishCart();
            }
        } else {
            if (actionType == 1) {
                if (!TextUtils.isEmpty(dishInfo.getTasteList())) {
                    showDishAddCartNumberDialog(position);
                } else {
                    double temp = selectNumber + 1;
                    double saleScore = dishInfo.getSaleScore();
                    if (stock > 0) {
                        if (temp > stock) {
                            ToastUtils.toast("选择的数量不能大于" + stock);
                        } else {
                            checkScoreNormsData(dishInfo, position, saleScore, temp);
                        }
                    } else {
                        checkScoreNormsData(dishInfo, position, saleScore, temp);
                    }

                }
            } else if (actionType == 2) {
                // Removal is allowed only while the dish-level count is above zero.
                if (selectNumber > 0) {
                    updateNormsData(dishInfo, position, actionType);
                } else {
                    ToastUtils.toast("选择的数量不能小于0");
                }
            }
        }
    }

    /**
     * Dishes with a positive saleScore need a logged-in member and enough score for one more unit.
     * With memberScore 10, a cart total of 8 and saleScore 3, the sum 11 > 10 blocks the add.
     * Dishes without score skip both checks.
     */
    private void checkScoreDishesAdapter(DishInfo dishInfo, int position, double temp, double saleScore, double price) {
        if (saleScore > 0) {
            if (memberId <= 0) {
                showAlertDish("您尚未登录，请先登录再点餐，如果不是会员请先注册。");
                return;
            }
            if (((getOrderTotalScore() + saleScore) > memberScore)) {
                showAlertDish("您的积分不足");
                return;
            }
            dishInfo.setSelectNumber(temp);
            updateDishesAdapter(dishInfo, position, temp, 0, "", price, "", "");
        } else {
            dishInfo.setSelectNumber(temp);
            updateDishesAdapter(dishInfo, position, temp, 0, "", price, "", "");
        }
    }

    /**
     * Same login and score gate as checkScoreDishesAdapter, after which one unit is added to the
     * selected norm.
     */
    private void checkScoreNormsData(DishInfo dishInfo, int position, double saleScore, double temp) {
        if (saleScore > 0) {
            if (memberId <= 0) {
                showAlertDish("您尚未登录，请先登录再点餐，如果不是会员请先注册。");
                return;
            }
            if (((getOrderTotalScore() + saleScore) > memberScore)) {
                showAlertDish("您的积分不足");
                return;
            }
            updateNormsData(dishInfo, position, 1);
        } else {
            updateNormsData(dishInfo, position, 1);
        }
    }

    /**
     * Each selected norm has its count changed by one and clamped at 0, and the id, name and sale
     * price of the last selected norm are recorded. The dish-level count also moves by one. The
     * cart entry receives the norm's count, not the dish total. For example, a norm at 2 with a
     * dish total of 5 becomes 3 and 6 on add, and the entry gets 3. If no norm is selected, the
     * entry gets id 0, an empty name, price 0 and count 0.
     */
    private void updateNormsData(DishInfo dishInfo, int position, int actionType) {
        //Update the sale norms price list data
        double selectNum = 0;
        double price = 0.0;
        long normsId = 0;
        String normsName = "";
        for (int j = 0; j < dishInfo.getNormsPriceList().size(); j++) {
            DishNormsPriceInfo normsPriceInfo = dishInfo.getNormsPriceList().get(j);
            if (normsPriceInfo.isSelected()) {
                normsId = normsPriceInfo.getNormsId();
                normsName = normsPriceInfo.getNormsName();
                selectNum = normsPriceInfo.getSelectNumber();
                if (actionType == 1) {
                    selectNum += 1;
                } else if (actionType == 2) {
                    selectNum -= 1;
                }
                if (selectNum <= 0) {
                    selectNum = 0;
                }
                normsPriceInfo.setSelectNumber(selectNum);
                dishInfo.getNormsPriceList().set(j, normsPriceInfo);

                price = normsPriceInfo.getSalePrice();
            }
        }

        double selectNumber = dishInfo.getSelectNumber();
        if (actionType == 1) {
            selectNumber += 1;
            dishInfo.setSelectNumber(selectNumber);
        } else if (actionType == 2) {
            selectNumber -= 1;
            dishInfo.setSelectNumber(selectNumber);
        }
        updateDishesAdapter(dishInfo, position, selectNum, normsId, normsName, price, "", "");
    }

    private void showDishMealsAddCartDialog(DishInfo model, int pos) {
        if (model.getStock() == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }
        // The dialog receives orderNo along with the dish id; once it finishes, the callback bumps
        // this dish's count.
        DishMealsAddCartDialog dialog = DishMealsAddCartDialog.newInstance(model.getDishId(), orderNo);
        dialog.setOnAddCartMealsCompleted(new DishMealsAddCartDialog.OnAddCartMealsCompleted() {
            @Override
            public void onAddCartMealsComplete() {
                addCartMealsComplete(model, pos);
            }
        });
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "df");
    }

    /**
     * Adds one to the shown count for each completed meals dialog and stores no cart entry here;
     * the activity only refreshes its cart count for the order.
     */
    private void addCartMealsComplete(DishInfo model, int position) {
        double newNumber = model.getSelectNumber();
        newNumber += 1;
        model.setSelectNumber(newNumber);
        dishesList.set(position, model);

        // Passes the new count as the payload so the adapter can do a partial rebind of that item.
        dishesAdapter.notifyItemChanged(position, newNumber);
        //Now update the cart number
        ((UserAgainDishActivity) getActivity()).OnUpdateCartNum(orderNo);
    }

    /**
     * The position is captured in the callback, so the result is applied to whatever item is at
     * that position in dishesList when the dialog completes.
     */
    private void showDishAddCartNumberDialog(int position) {
        DishInfo model = (DishInfo) dishesList.get(position);
        if (model.getStock() == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }
        DishAddCartDialog dialog = DishAddCartDialog.newInstance(model.getDishId());
        dialog.setOnAddCartNumberCompleted(new DishAddCartDialog.OnAddCartNumberCompleted() {
            @Override
            public void onAddCartNumberComplete(DishSukViewModel info) {
                addCartNumberComplete(info, position);
            }
        });
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "df");
    }

    private void addCartNumberComplete(DishSukViewModel info, int position) {
        // A negative count from the dialog is ignored.
        if (info.getSelNumber() >= 0) {
            DishInfo model = (DishInfo) dishesList.get(position);
            double orderNum = model.getSelectNumber();
            String tasteNames = info.getTasteName();
            double orderPrice = info.getOrderPrice();
            String normsName = info.getNormsName();
            long normsId = info.getNormsId();
            double selNumber = info.getSelNumber();
            // For price type 2 the dialog count is added to the existing count; for other types it
            // replaces the existing count. For example, an existing 2 plus a dialog count of 1
            // gives a total of 3.
            if (model.getPriceType() == 2) {
                selNumber = orderNum + info.getSelNumber();
            }
            // The score check runs only when the total grows, and it charges saleScore times the
            // whole new total. With saleScore 2 and a total of 3, it adds 6 to the cart score
            // before comparing with memberScore.
            if (orderNum < selNumber) {
                double saleScore = model.getSaleScore();
                if (saleScore > 0) {
                    if (memberId <= 0) {
                        showAlertDish("您尚未登录，请先登录再点餐，如果不是会员请先注册。");
                        return;
                    }
                    if (((getOrderTotalScore() + saleScore * selNumber) > memberScore)) {
                        showAlertDish("您的积分不足");
                        return;
                    }
                    model.setSelectNumber(selNumber);
                    // The cart entry carries the dialog's own count, not the combined total stored
                    // on the dish.
                    updateDishesAdapter(model, position, info.getSelNumber(), normsId, normsName, orderPrice, tasteNames, info.getRemarksName());
                } else {
                    model.setSelectNumber(selNumber);
                    updateDishesAdapter(model, position, info.getSelNumber(), normsId, normsName, orderPrice, tasteNames, info.getRemarksName());
                }

            } else {
                model.setSelectNumber(selNumber);
                updateDishesAdapter(model, position, info.getSelNumber(), normsId, normsName, orderPrice, tasteNames, info.getRemarksName());
            }
        }
    }

    /**
     * Writes the dish back to dishesList and rebinds that item with the count as the payload, then
     * copies the dish details plus the chosen price, norms, tastes and remarks into a new cart
     * entry. The same price is used as both price and orderPrice.
     */
    private void updateDishesAdapter(DishInfo model, int position, double selectNumber, long normsId, String normsName, double price, String tastes, String remarksName) {
        dishesList.set(position, model);
        dishesAdapter.notifyItemChanged(position, selectNumber);

        OrderCartDetailInfo cartInfo = new OrderCartDetailInfo();
        cartInfo.setOrderNo(orderNo); //Order Number
        cartInfo.setClassId(model.getDishClassId()); //Class ID
        cartInfo.setDishId(model.getDishId()); //Dish ID
        cartInfo.setDishName(model.getDishName());
        cartInfo.setUnit(model.getUnit());
        cartInfo.setAllowedChangPrice(model.isAllowedChangPrice());
        cartInfo.setAllowDiscount(model.isAllowDiscount());
        cartInfo.setSaleScore(model.getSaleScore());
        cartInfo.setPrice(price); //Dish Price
        cartInfo.setNormsId(normsId);
        cartInfo.setNormsName(normsName);
        cartInfo.setTasteName(tastes);
        cartInfo.setOrderPrice(price);
        cartInfo.setSelectNumber(selectNumber);
        cartInfo.setCheck(false);
        cartInfo.setFree(false);
        cartInfo.setRemarks(remarksName);

        //--- For Meals
        cartInfo.setParentDishId(0);
        // The parent dish id and the meals order number are both set to 0 for entries created
        // here.
        cartInfo.setMealsOrderNo(0);

        updateCartOrderList(cartInfo);
    }

    // Update the order data
    private void updateCartOrderList(OrderCartDetailInfo orderCartInfo) {
        SnowFlake snowFlake = new SnowFlake(0, 0);
        long uuid = snowFlake.nextId(); //unique id for the cart entry
        orderCartInfo.setUUID(uuid);
        // The entry goes to local storage for this order, and the host activity then recounts the
        // cart items.
        OrderCartDetailLocalData.addToOrderCartDetail(orderCartInfo);
        ((UserAgainDishActivity) getActivity()).OnUpdateCartNum(orderNo);
    }

    /**
     * Reads the score total of everything already in the local cart for this order; the score
     * checks add the pending dish's score to it.
     */
    private double getOrderTotalScore() {
        return OrderCartDetailLocalData.getTotalPrice(orderNo).getTotalOrderScore();
    }

    //Shows an alert with a single confirm button
    private void showAlertDish(String msg) {
        // Only the positive button has a label, and both callbacks are empty, so the dialog does
        // nothing further after it is closed.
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
     * Called by the host activity. These values also go into the saved instance state, so they
     * survive recreation of the fragment.
     */
    @Override
    public void toDishMemberId(long memberId, double memberScore) {
        this.memberId = memberId;
        this.memberScore = memberScore;
    }
}
