/*
 * Shows a quick-order dish screen inside QuickDishActivity: a five-column dish grid beside a
 * vertical class list, both filled from one dishList request made when the view is created.
 * Tapping a class filters the grid by its UID. Tapping a dish, or a search keyword sent by the
 * activity, routes the dish by stock, dish type, taste list and price type to one of four paths: a
 * direct one-unit add, a quantity dialog, a taste/spec dialog or a set-meal dialog. Every non-meal
 * path ends in updateDishesAdapter, which builds an OrderCartDetailInfo, stores it in
 * OrderCartDetailLocalData and asks the activity to redraw the cart. The fragment casts its host
 * to QuickDishActivity and registers itself there as the search listener, so it must be hosted by
 * that activity.
 */
package cn.raldaro.foodpad.activity.quick;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.dinner.DishAddCartDialog;
import cn.raldaro.foodpad.activity.dinner.DishMealsAddCartDialog;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.dish.DishPosClassListAdapter;
import cn.raldaro.lib.adapter.dish.DishQuickAdapter;
import cn.raldaro.lib.model.ViewModel.dish.DishResultListInfo;
import cn.raldaro.lib.model.ViewModel.dish.DishSukViewModel;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;
import cn.raldaro.lib.model.gson.DishesJson;
import cn.raldaro.lib.network.api.apiData.DishDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.SnowFlake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickDishContentFragment extends Fragment implements QuickDishActivity.OnToQuickDishContentFragmentListener {
    /**
     * Full list from the last load; searchData scans this list, while what the grid shows is
     * decided by the adapter's filter.
     */
    private List<DishInfo> searchDishesList = new ArrayList<>();
    /**
     * orderNo is copied into every cart row and handed to the set-meal dialog; it stays null when
     * the no-argument constructor is used.
     */
    private String orderNo, KeywordDish;
    private long storeId;
    private RecyclerView rv_search_dish_recyclerView, rv_dish_class_list;
    private DishQuickAdapter searchDishAdapter;
    private GridLayoutManager searchGridlayoutManager;
    private DishPosClassListAdapter dishClassListAdapter;
    private List<DishClassInfo> dishesClassList = new ArrayList<>();
    private LinearLayoutManager dishClassLinearLayoutManager;

    public QuickDishContentFragment() {
        this.storeId = BaseApplication.instance.getStoreId();
    }

    public QuickDishContentFragment(String orderNo) {
        this.orderNo = orderNo;
        this.storeId = BaseApplication.instance.getStoreId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before adapters and listeners are attached, and the network load starts
        // last, so its callback always finds both adapters in place.
        View view = inflater.inflate(R.layout.quick_dish_content_fragment, container, false);
        initSearchDishesView(view);
        initSearchDishesAdapter();
        initSearchDishesEvent();
        initSearchDishesData();
        setListener();
        return view;
    }

    /**
     * 设置侦听器
     */
    private void setListener() {
        ((QuickDishActivity) getActivity()).setOnToQuickDishContentFragmentListener(this);
    }

    /**
     * 初始化View
     * @param view
     */
    private void initSearchDishesView(View view) {
        rv_search_dish_recyclerView = view.findViewById(R.id.rv_dish_search_item);
        rv_dish_class_list = view.findViewById(R.id.rv_dish_class_list);
    }

    private void initSearchDishesAdapter() {
        // Five dishes per grid row.
        searchGridlayoutManager = new GridLayoutManager(getContext(), 5);
        rv_search_dish_recyclerView.setLayoutManager(searchGridlayoutManager);
        searchDishAdapter = new DishQuickAdapter(getContext());
        rv_search_dish_recyclerView.setAdapter(searchDishAdapter);

        dishClassLinearLayoutManager = new LinearLayoutManager(getContext());
        dishClassLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_dish_class_list.setLayoutManager(dishClassLinearLayoutManager);
        dishClassListAdapter = new DishPosClassListAdapter(getContext(), false);
        rv_dish_class_list.setAdapter(dishClassListAdapter);
    }

    private void initSearchDishesEvent() {
        searchDishAdapter.setOnItemClickListener(new DishQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DishInfo dishModel) {
                updateRecyclerViewDataList(dishModel);
            }

        });

        dishClassListAdapter.setOnItemClickListener(new DishPosClassListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DishClassInfo dishClassModel, int position) {
                // The highlight moves before filtering, so the selected class shows even while the
                // grid refreshes.
                dishClassListAdapter.setSelectedPosition(position);
                String classUID = dishClassModel.getClassUID();
                //搜索分类
                searchClassData(classUID);
            }
        });
    }

    /**
     * 更新适配器
     * @param dishModel
     */
    private void updateRecyclerViewDataList(DishInfo dishModel) {
        // Only a stock of exactly 0 counts as sold out; any other value goes on to the add paths.
        if (dishModel.getStock() == 0) {
            ToastUtils.toast("此菜品已售完");
        } else {
            double price = dishModel.getPrice();
            double selectNumber = dishModel.getSelectNumber();
            int dishType = dishModel.getDishType();
            if (dishType == 2) {
                //套餐
                showDishMealsAddCartDialog(dishModel);
            } else {
                String tasteList = dishModel.getTasteList();
                int priceType = dishModel.getPriceType();

                // A dish with no taste list and a priceType other than 2 is added without a dialog
                // by bumping its running count, e.g. a selectNumber of 2 becomes 3 and that 3 is
                // sent at the base price with spec id 0 and empty spec, taste and remark.
                if (TextUtils.isEmpty(tasteList) && priceType != 2) {
                    double newNumber = selectNumber + 1;
                    dishModel.setSelectNumber(newNumber);
                    updateDishesAdapter(dishModel, newNumber, 0L, "", price, "", "");
                } else {
                    // Dishes with tastes, or priceType 2, need the taste/spec dialog to pick
                    // options and price.
                    showDishAddCartNumberDialog(dishModel);
                }
            }
        }
    }

    private void showDishAddCartNumberDialog(DishInfo addCartNumberDishModel) {
        // Repeats the sold-out check, so the dialog never opens for stock 0 whichever caller
        // reaches it.
        if (addCartNumberDishModel.getStock() == 0) {
            ToastUtils.toast("此菜品已售完");
        } else {
            // The dialog gets only the dish id; the chosen quantity, spec, taste, price and remark
            // come back through the callback.
            DishAddCartDialog dialog = DishAddCartDialog.newInstance(addCartNumberDishModel.getDishId());
            dialog.setOnAddCartNumberCompleted(new DishAddCartDialog.OnAddCartNumberCompleted() {
                @Override
                public void onAddCartNumberComplete(DishSukViewModel dishSukViewModel) {
                    addCartNumberComplete(dishSukViewModel, addCartNumberDishModel);
                }
            });

            // All three dialogs in this class are shown through the parent fragment manager with a
            // fade transition and the same tag "df".
            FragmentManager ft = getParentFragmentManager();
            //设置显示隐藏动画
            FragmentTransaction transaction = ft.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            dialog.show(transaction,"df");
        }
    }
    private void addCartNumberComplete(DishSukViewModel dishSukViewModel, DishInfo addCartNumberDishModel) {
        // A quantity of zero is still passed on to the cart; only negative results are dropped,
        // and then nothing is added.
        if (dishSukViewModel.getSelNumber() >= 0) {
            addCartNumberDishModel.setSelectNumber(dishSukViewModel.getSelNumber());
            String tasteName = dishSukViewModel.getTasteName();
            double orderPrice = dishSukViewModel.getOrderPrice();
            String normsName = dishSukViewModel.getNormsName();
            long normsId = dishSukViewModel.getNormsId();
            updateDishesAdapter(addCartNumberDishModel, dishSukViewModel.getSelNumber(), normsId, normsName,
                    orderPrice, tasteName, dishSukViewModel.getRemarksName());
        }
    }

    /**
     * 更新菜品数据
     * @param dishModel 订单菜品
     * @param selectNumber  选择的数量
     * @param normsId 规格ID
     * @param normsName 规格名称
     * @param orderPrice 价格
     * @param tasteName 口味名称集合
     * @param remarksName 备注
     */
    private void updateDishesAdapter(DishInfo dishModel, double selectNumber, long normsId, String normsName
            , double orderPrice, String tasteName, String remarksName) {
        // A new cart row is built on each call rather than an existing one being updated.
        OrderCartDetailInfo orderCartDetailInfo = new OrderCartDetailInfo();
        orderCartDetailInfo.setOrderNo(orderNo);
        orderCartDetailInfo.setClassId(dishModel.getDishClassId());
        orderCartDetailInfo.setDishId(dishModel.getDishId());
        orderCartDetailInfo.setDishName(dishModel.getDishName());

        // Both price and orderPrice take the chosen price, which for dialog adds is the spec price
        // the dialog returns.
        orderCartDetailInfo.setPrice(orderPrice);
        orderCartDetailInfo.setNormsId(normsId);
        orderCartDetailInfo.setNormsName(normsName);
        orderCartDetailInfo.setTasteName(tasteName);

        orderCartDetailInfo.setOrderPrice(orderPrice);
        orderCartDetailInfo.setSelectNumber(selectNumber);
        // The stored quantity ends up as the dish's own selectNumber; every caller sets that to
        // the same value just before calling, so the two agree.
        orderCartDetailInfo.setSelectNumber(dishModel.getSelectNumber());

        orderCartDetailInfo.setUnit(dishModel.getUnit());
        orderCartDetailInfo.setAllowedChangPrice(dishModel.isAllowedChangPrice());
        orderCartDetailInfo.setAllowDiscount(dishModel.isAllowDiscount());
        orderCartDetailInfo.setCheck(false);
        orderCartDetailInfo.setFree(false);
        orderCartDetailInfo.setRemarks(remarksName);
        orderCartDetailInfo.setParentDishId(0L); // 这里是添加普通菜品，也不是添加套餐条目
        // Zero marks the row as not belonging to a set-meal order.
        orderCartDetailInfo.setMealsOrderNo(0L);

        updateCartOrderList(orderCartDetailInfo);
    }

    /**
     * 更新订单购物车数据
     * @param dishOrderCartModel 订单购物车菜品信息
     */
    private void updateCartOrderList(OrderCartDetailInfo dishOrderCartModel) {
        SnowFlake snowFlake = new SnowFlake(0, 0);
        //全局唯一ID
        long id = snowFlake.nextId();
        dishOrderCartModel.setUUID(id);
        // The row is written to the local cart cache before the activity redraws, so the redraw
        // includes it.
        OrderCartDetailLocalData.addToOrderCartDetail(dishOrderCartModel);
        QuickDishActivity activity = (QuickDishActivity) getActivity();
        activity.updateOrderCart();
        // After an add made while a keyword is active, the activity's search text is cleared and
        // the grid filter is reset.
        if (!TextUtils.isEmpty(KeywordDish)) {
            activity.clearKeyword();
            refreshDishDataAdapter(); //刷新
        }
    }
    private void showDishMealsAddCartDialog(DishInfo mDishModel) {
        if (mDishModel.getStock() == 0) {
            ToastUtils.toast("此菜品已售完");
        } else {
            // The set-meal dialog gets the order number and handles its own cart writes; this
            // fragment only asks for a cart redraw when it completes.
            DishMealsAddCartDialog dialog = DishMealsAddCartDialog.newInstance(mDishModel.getDishId(), orderNo);
            dialog.setOnAddCartMealsCompleted(new DishMealsAddCartDialog.OnAddCartMealsCompleted() {
                @Override
                public void onAddCartMealsComplete() {
                    addCartMealsComplete();
                }
            });

            FragmentManager ft = getParentFragmentManager();
            //设置显示隐藏动画
            FragmentTransaction transaction = ft.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            dialog.show(transaction,"df");
        }
    }

    /**
     * No cart row is built here, unlike the other paths.
     */
    private void addCartMealsComplete() {
         QuickDishActivity activity = (QuickDishActivity) getActivity();
         activity.updateOrderCart();
    }

    /**
     * 初始化数据
     */
    private void initSearchDishesData() {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("platform", 2);
        map.put("isDishClass", 1);
        DishDataManager dishDataManager = new DishDataManager(getContext());
        // One response carries both the class list and the dish list, which refreshData splits.
        dishDataManager.dishList(map, new RetrofitDataCallback<DishResultListInfo>() {
            @Override
            public void onSuccess(DishResultListInfo dishModel) {
                // A null body leaves both lists as they were; failure and authorization callbacks
                // only show non-empty messages.
                if (dishModel != null) {
                    refreshData(dishModel.getDishClassList(), dishModel.getDishList());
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
     * 刷新数据
     * @param dishClassListModels   菜品分类集合
     * @param dishModels    菜品信息集合
     */
    private void refreshData(List<DishClassInfo> dishClassListModels, List<DishInfo> dishModels) {
        // Classes are converted first because the dish conversion takes the converted class list
        // as input.
        dishesClassList = DishesJson.getPosClassDataAdapter(dishClassListModels);
        dishClassListAdapter.setData(dishesClassList);
        searchDishesList = DishesJson.getPosDishesDataAdapter(dishModels, dishesClassList);
        searchDishAdapter.refresh(searchDishesList);
    }

    /**
     * 刷新适配器数据
     */
    private void refreshDishDataAdapter() {
        // Filters with an empty constraint; it is called after a keyword add to undo the keyword
        // filter.
        searchDishAdapter.getFilter().filter("");
    }

    /**
     * 搜索对应的分类
     *
     * @param classId
     */
    private void searchClassData(String classId) {
        searchDishAdapter.getFilter().filter(classId);
    }

    /**
     * Matches the keyword as a substring of the third-party goods id, the pinyin code or the class
     * UID. Exactly one hit goes straight to the add flow. Zero or several hits only filter the
     * grid: a keyword found on two dishes shows both, while one found on a single dish opens its
     * dialog.
     */
    private void searchData(String keyword) {
        List<DishInfo> dishesList = new ArrayList<>();
        for (int i = 0; i < searchDishesList.size(); i++) {
            DishInfo item = searchDishesList.get(i);
            if (item.getThirdGoodsId().contains(keyword) || item.getGoodsPy().contains(keyword) || item.getDishClassUId().contains(keyword)) {
                dishesList.add(item);
            }
        }
        if (dishesList.size() == 1) {
            fastDishUpdateRecyclerViewDataList(dishesList.get(0));
        } else {
            searchDishAdapter.getFilter().filter(keyword);
        }
    }

    /**
     * 更新适配器
     *
     * @param dishModel
     */
    private void fastDishUpdateRecyclerViewDataList(DishInfo dishModel) {
        // Unlike a tap, this path never bumps the count directly; a plain dish opens a quantity
        // dialog instead.
        if (dishModel.getStock() == 0) {
            ToastUtils.toast("此菜品已售完");
        } else {
            int dishType = dishModel.getDishType();
            if (dishType == 2) {
                //套餐
                showDishMealsAddCartDialog(dishModel);
            } else {
                String tasteList = dishModel.getTasteList();

                int priceType = dishModel.getPriceType();
                if (TextUtils.isEmpty(tasteList) && priceType != 2) {
                    showFastDishNumberDialog(dishModel);
                } else {
                    showDishAddCartNumberDialog(dishModel);
                }
            }
        }
    }

    private void showFastDishNumberDialog(DishInfo fastDishInfo) {
        // Price is passed as text and shown as-is next to the unit.
        QuickNumberDialog dialog = QuickNumberDialog.newInstance(fastDishInfo.getDishName(), fastDishInfo.getUnit(), String.valueOf(fastDishInfo.getPrice()));
        dialog.setOnModifyNumberCompleted(new QuickNumberDialog.OnModifyNumberCompleted() {
            @Override
            public void onModifyNumberComplete(double number) {
                // The entered number replaces the running count instead of adding to it, e.g. a
                // count of 2 with 3 entered sends 3.
                fastDishInfo.setSelectNumber(number);
                double price = fastDishInfo.getPrice();
                updateDishesAdapter(fastDishInfo, number, 0L, "", price, "", "");
            }
        });

        FragmentManager ft = getParentFragmentManager();
        //设置显示隐藏动画
        FragmentTransaction transaction = ft.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction,"df");
    }

    /**
     * 侦听到搜索
     *
     * @param keyword
     */
    @Override
    public void toQuickDishSearch(String keyword) {
        // The activity calls this with each search keyword.
        searchData(keyword);
    }

}
