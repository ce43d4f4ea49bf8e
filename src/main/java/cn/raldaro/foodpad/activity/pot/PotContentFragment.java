/*
 * Lets the user pick hot-pot base dishes for one order: it loads dishes and dish classes from the
 * server, lists the classes, and shows a grid of the dishes filtered to the chosen class.
 * onCreateView finds the views, builds the adapters, attaches click handlers and then starts the
 * asynchronous dish request, whose success callback selects the first class through swapDish.
 * Every add or remove click changes the counts stored on the DishInfo objects in dishesList, then
 * writes a new cart detail record to local storage for orderNo and tells the host activity. The
 * host activity must implement OnAddCartNumListener, because onAttach casts it to that interface.
 */
package cn.raldaro.foodpad.activity.pot;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.dish.DishClassListAdapter;
import cn.raldaro.lib.adapter.dish.DishPotAdapter;
import cn.raldaro.lib.model.ViewModel.dish.DishResultListInfo;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.model.bean.dish.DishNormsPriceInfo;
import cn.raldaro.lib.model.bean.order.PotOrderCartDetailInfo;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.PotOrderCartDetailLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.model.gson.DishesJson;
import cn.raldaro.lib.network.api.apiData.DishDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.SnowFlake;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 点餐窗口-点菜
 *
 */
public class PotContentFragment extends Fragment{

    // 分类
    private TextView tv_pot_class_name, tv_alert_info;

    // 分类
    private RecyclerView rv_dish_class_item;
    /**
     * Its selected row is set by swapDish, and its click positions index into dishesClassList.
     */
    private DishClassListAdapter dishClassListAdapter;
    private LinearLayoutManager dishClassLinearLayoutManager;
    /**
     * Replaced by the server's class list in onSuccess, so adapter positions and list indices
     * match only after that call.
     */
    private List<DishClassInfo> dishesClassList = new ArrayList<>();
    // 菜品
    private RecyclerView rv_dishes_item;
    /**
     * Refreshed with the whole dishesList on each class switch, then filtered by the class id
     * string.
     */
    private DishPotAdapter dishesAdapter;
    private GridLayoutManager dishGridlayoutManager;
    /**
     * The DishInfo objects here are changed in place: selectNumber and the norm selections live on
     * them, and clearDishData resets them.
     */
    private List<DishInfo> dishesList = new ArrayList<>(), oldDishesList = new ArrayList<>();

    // pad 菜品显示一行个数
    private int padShowDishNum = 2;

    /**
     * Assigned in onAttach from the host activity; swapDish and updateCartOrderList call it
     * without a null check.
     */
    private OnAddCartNumListener mOnUpdateCartListener;
    // 订单编号
    private String orderNo;
    // 选中的锅底的总数
    private int selPotMaxNumber;

    private ShopInfo shopInfo;
    /**
     * Read from the application at construction, then used for every config lookup and as the
     * storeId request parameter.
     */
    private long storeId;
    private long mergeId;
    /**
     * True when the store's order add type config equals 2; it is passed to the class adapter and
     * adds isFirstOrder=2 to the dish request.
     */
    private boolean isLockClass;

    /**
     * Used when the system recreates the fragment: orderNo is null and mergeId is 0 until
     * onCreateView restores them from the saved bundle.
     */
    public PotContentFragment() {
        this(null, 0);
    }

    /**
     * Store config is read here, not from the bundle, so a recreated instance reads it again. A
     * config column count of 0 or less falls back to 2 columns, e.g. 0 gives a 2-column grid.
     */
    public PotContentFragment(String orderNo, long mergeId) {
        this.orderNo = orderNo;
        this.mergeId = mergeId;
        this.storeId = BaseApplication.instance.getStoreId();
        this.shopInfo = ShopLocalData.getShopInfo(storeId);
        this.isLockClass = CanteenConfigLocalData.getOrderAddType(storeId) == 2;
        padShowDishNum = CanteenConfigLocalData.getPadShowDishNum(storeId);
        if (padShowDishNum <= 0) padShowDishNum = 2;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A ClassCastException is thrown here if the host activity does not implement
        // OnAddCartNumListener.
        mOnUpdateCartListener = (OnAddCartNumListener) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these two values survive recreation; the dish lists and counts are rebuilt by the
        // new dish request.
        outState.putString("orderNo", orderNo);
        outState.putLong("mergeId", mergeId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Brought back when the system recreates the fragment through the no-argument constructor.
        if (savedInstanceState != null) {
            orderNo = savedInstanceState.getString("orderNo");
            mergeId = savedInstanceState.getLong("mergeId");
        }
        // The order matters: adapters need the RecyclerViews found first, listeners are set on
        // those adapters, and the data callback uses both the adapters and the TextViews.
        View view = inflater.inflate(R.layout.pot_content_fragment, container, false);
        this.initDishesView(view);
        this.initDishesAdapter();// 菜品适配器
        this.initDishesEvent(); // 菜品、点菜事件
        this.initDishesData();// 菜品数据
        return view;
    }


    // region ====================点菜控件及事件 start=============================================
    // 控件
    private void initDishesView(View view) {
        tv_pot_class_name = view.findViewById(R.id.tv_pot_class_name);
        tv_alert_info = view.findViewById(R.id.tv_alert_info);
        rv_dishes_item = view.findViewById(R.id.rv_dishes_item);
        rv_dish_class_item = view.findViewById(R.id.rv_dish_class_item);
    }

    // 适配器
    private void initDishesAdapter() { // 菜品适配器
        // The span count equals padShowDishNum, so each dish cell (view type 2) takes one column
        // of that many.
        dishGridlayoutManager = new GridLayoutManager(getContext(), padShowDishNum);
        rv_dishes_item.setLayoutManager(dishGridlayoutManager);
        dishesAdapter = new DishPotAdapter(getContext(), padShowDishNum);
        rv_dishes_item.setAdapter(dishesAdapter);
        // getSpanSize asks the adapter for the view type of the position. With 3 columns, a type 1
        // row takes all 3 spans, a type 2 dish takes 1, and any other type gets 0.
        dishGridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型 1 占满一行，类型 2 占一格，其他不占位
                return dishesAdapter.getItemViewType(position) == 1 ? padShowDishNum : dishesAdapter.getItemViewType(position) == 2 ? 1 : 0;
            }
        });
        // 分类
        dishClassLinearLayoutManager = new LinearLayoutManager(getContext());
        dishClassLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_dish_class_item.setLayoutManager(dishClassLinearLayoutManager);
        // isLockClass lets the class adapter change how it shows classes when only the locked
        // classes are loaded.
        dishClassListAdapter = new DishClassListAdapter(getContext(), isLockClass);
        rv_dish_class_item.setAdapter(dishClassListAdapter);
    }

    // 点菜事件
    private void initDishesEvent() {
        // Only classes whose isPot is 1 react to a click; clicks on other classes do nothing.
        dishClassListAdapter.setOnItemClickListener(new DishClassListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DishClassInfo classInfo = dishesClassList.get(position);
                if (classInfo.getIsPot() == 1) {
                    initDishTitleClass(classInfo, position);
                }
            }
        });
        // 操作类型：1=添加，2=删除
        dishesAdapter.setOnItemClickListener(new DishPotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DishInfo dishInfo, int position) {
                // A plain item click and the add button both add one unit.
                updateRecyclerViewDataList(dishInfo, position, 1);
            }

            @Override
            public void onItemAddCircleClick(DishInfo dishInfo, int position) {
                updateRecyclerViewDataList(dishInfo, position, 1);
            }

            @Override
            public void onItemRemoveCircleClick(DishInfo dishInfo, int position) {
                updateRecyclerViewDataList(dishInfo, position, 2);
            }

            // Norm buttons go through updateNormsDataList, which checks stock and the pot limit
            // before updateNormsData changes any counts.
            @Override
            public void onItemAddNormsCircleClick(DishInfo dishInfo, int position) {
                updateNormsDataList(dishInfo, position, 1);
            }

            @Override
            public void onItemRemoveNormsCircleClick(DishInfo dishInfo, int position) {
                updateNormsDataList(dishInfo, position, 2);
            }

        });
    }

    // 数据项目
    private void initDishesData() {
        // Request parameters for the dish list; isDishClass=1 is needed because the class list
        // drives the whole screen.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId); // 门店id
        map.put("isDishClass", 1); // 是否返回菜品类别，0=不返回，1=返回
        map.put("isDishNum", 1);// 是否显示销售量，0=不显示，1=显示
        map.put("platform", 2); // 认证平台
        if (isLockClass) {// 获取允许加菜分类，2=只获取是否锁定分类为新分类的菜品
            map.put("isFirstOrder", 2);
        }
        DishDataManager dishDataManager = new DishDataManager(getContext());
        // The call is asynchronous. When data is null, the lists and views stay as they were and
        // no class is selected.
        dishDataManager.dishList(map, new RetrofitDataCallback<DishResultListInfo>() {
            @Override
            public void onSuccess(DishResultListInfo data) {
                if (data != null) {
                    // 获取当前类所有菜品，并且转化成所需要数据格式
                    dishesList = DishesJson.getPotDishesDataAdapter(Objects.requireNonNull(data), orderNo);
                    dishesClassList = data.getDishClassList(); // 分类信息
                    dishClassListAdapter.setData(dishesClassList);// 显示分类菜品的适配器
                    initDish(); // 新点菜设置默认分类的菜品
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Empty error messages give no toast, so the screen stays empty without any
                // notice.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.toast(errorMsg);
                }
            }
        });
    }

    /**
     * 新点菜设置默认分类的菜品
     */
    private void initDish() {
        // A null or empty class list leaves the dish adapter unrefreshed, and no class is
        // selected.
        if (dishesClassList != null && dishesClassList.size() > 0) {
            swapDish(dishesClassList.get(0), 0);
        }
    }

    /**
     * 切换锅底分类，已选其他分类的锅底时先确认
     */
    private void initDishTitleClass(DishClassInfo dishClassInfo, int position) {
        // When the count stored for this order and class id is positive, a confirmation dialog
        // appears first. Choosing cancel leaves the selection and the cart as they are.
        int classNum = PotOrderCartDetailLocalData.getPotNotContainClassNumByOrderNo(orderNo, dishClassInfo.getDishClassId());
        if (classNum > 0) { // 换锅底
            AlertDialogView.showAlertDialog(getActivity(), "你要更换锅底吗？", R.drawable.ic_baseline_error_outline_24, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
                @Override
                public void clickPositive() {
                    swapDish(dishClassInfo, position);
                }

                @Override
                public void clickNegative() {

                }
            });
        } else { // 未选其他分类的锅底，直接切换
            swapDish(dishClassInfo, position);
        }
    }

    /**
     * 更换锅底，清空所有已选锅底
     */
    private void swapDish(DishClassInfo dishClassInfo, int position) {
        // Switching first deletes every stored pot detail for orderNo and zeroes the in-memory
        // counts, so the cart and the grid agree before the new class's dishes are shown.
        PotOrderCartDetailLocalData.deleteAllPotDetail(orderNo);
        clearDishData(); // 清除所有已选菜品数据
        dishClassListAdapter.setSelectedPosition(position); // 当前选中的分类

        String dishClassId = String.valueOf(dishClassInfo.getDishClassId());
        String dishTypeName = dishClassInfo.getDishTypeName();
        this.selPotMaxNumber = dishClassInfo.getMaxNumber();
        // The full list is handed over first so the filter runs over every dish, not over the
        // previous class's subset.
        dishesAdapter.refresh(dishesList);
        dishesAdapter.getFilter().filter(dishClassId); // 过滤菜品
        selPotMaxNumber = dishClassInfo.getMaxNumber(); // 选中锅底的总数
        // e.g. a class maxNumber of 3 shows "3 个" next to the class name.
        String strMax = selPotMaxNumber + " 个";
        tv_pot_class_name.setText(dishTypeName);
        tv_alert_info.setText(strMax);
        // The host is told after the views are updated, with the class and its display name.
        mOnUpdateCartListener.OnUpdateSelectClass(dishClassInfo, dishTypeName);
    }

    // 菜品
    private void updateRecyclerViewDataList(DishInfo dish, int position, int handleType) {
        // Stock 0 means sold out and blocks both adding and removing; a positive stock is a limit,
        // and any negative value means no limit.
        int limitNum = dish.getStock(); // 库存
        // 售完的情况，就不进行添加
        if (limitNum == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }
        double price = dish.getPrice(); // 原价 = 单价
        double selectNumber = dish.getSelectNumber(); // 计份重量（购物车保存）
        // 添加到购物车
        if (handleType == 1) {
            // The limit is checked against the pot count stored for the whole order, not this dish
            // alone. With selPotMaxNumber 2 and 2 already stored, a third add of any dish is
            // rejected. Removals are not checked.
            int potCountNum = PotOrderCartDetailLocalData.getPotNumByOrderNo(orderNo);
            if (potCountNum >= selPotMaxNumber) {
                ToastUtils.toast("锅底数不能大于" + selPotMaxNumber);
                return;
            }
            // 加1
            selectNumber = selectNumber + 1.0;
            if (limitNum > 0) { // 限量
                if (selectNumber > limitNum) {
                    ToastUtils.toast("选择的数量不能大于" + limitNum);
                    return;
                }

                // 记录选中数量
                dish.setSelectNumber(selectNumber);
                updateDishesAdapter(dish, position, selectNumber, 0L, "", price,
                        "", "");

            } else { // 否则不限量
                // 记录选中数量
                dish.setSelectNumber(selectNumber);
                updateDishesAdapter(dish, position, selectNumber, 0L, "", price,
                        "", "");
            }
        } else if (handleType == 2) { // 操作删除
            // 减1
            if (selectNumber > 0) { // 记录选中数量 大于0
                // Removal needs a count above 0, e.g. 2 becomes 1, and the record written to the
                // cart carries the new lower count.
                selectNumber = selectNumber - 1.0;

                dish.setSelectNumber(selectNumber);
                updateDishesAdapter(dish, position, selectNumber, 0L, "", price,
                        "", "");
            } else {
                ToastUtils.toast("选择的数量不能小于0");
            }
        }

    }

    // 规格
    private void updateNormsDataList(DishInfo dish, int position, int handleType) {
        // The same stock and pot-limit rules as for plain dishes, checked against the dish-level
        // count. The incremented value here is only used for the check.
        int limitNum = dish.getStock(); // 库存
        // 售完的情况，就不进行添加
        if (limitNum == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }
        double selectNumber = dish.getSelectNumber(); // 计份重量（购物车保存）
        if (handleType == 1) { // 操作规格添加
            int potCountNum = PotOrderCartDetailLocalData.getPotNumByOrderNo(orderNo);
            if (potCountNum >= selPotMaxNumber) {
                ToastUtils.toast("锅底数不能大于" + selPotMaxNumber);
                return;
            }
            // 加
            selectNumber = selectNumber + 1.0;
            if (limitNum > 0) { // 限量
                if (selectNumber > limitNum) {
                    ToastUtils.toast("选择的数量不能大于" + limitNum);
                    return;
                }
                updateNormsData(dish, position, handleType);
            } else { // 否则不限量
                updateNormsData(dish, position, handleType);
            }
        } else if (handleType == 2) { // 操作规格删除
            if (selectNumber > 0) { // 记录选中数量 大于0
                updateNormsData(dish, position, handleType);
            } else {
                ToastUtils.toast("选择的数量不能小于0");
            }
        }
    }
    // 更新规格数据
    private void updateNormsData(DishInfo dish, int position, int handleType) {
        // These defaults stay when no norm is selected: the record then gets norm id 0, an empty
        // name, count 0 and price 0, while the dish-level count still changes.
        long normsId = 0L;
        String normsName = "";
        double selectNumber = 0d;
        double price = 0d;

        for (int i = 0; i < dish.getNormsPriceList().size(); i++) {
            DishNormsPriceInfo normsInfo = dish.getNormsPriceList().get(i);

            if (normsInfo.isSelected()) { // 已选中规格
                normsId = normsInfo.getNormsId();
                normsName = normsInfo.getNormsName();
                // Each selected norm's count moves by one and never drops below 0, e.g. 0 minus 1
                // is stored as 0. When several norms are selected, the last one sets the id, name,
                // count and price of the record.
                selectNumber = normsInfo.getSelectNumber(); // 规格已选数量
                if (handleType == 1) {
                    selectNumber += 1;
                } else if (handleType == 2) {
                    selectNumber -= 1;
                }
                if (selectNumber <= 0) {
                    selectNumber = 0;
                }
                normsInfo.setSelectNumber(selectNumber);
                dish.getNormsPriceList().set(i, normsInfo);
                price = normsInfo.getSalePrice();
            }
        }
        // The dish-level count is not clamped here; updateNormsDataList only lets a removal
        // through when it is above 0.
        double dishSelectNumber = dish.getSelectNumber(); // 计份重量（购物车保存）
        if (handleType == 1) { // 操作规格添加
            dish.setSelectNumber(dishSelectNumber + 1);
        } else if (handleType == 2) { // 操作规格删除
            dish.setSelectNumber(dishSelectNumber - 1);
        }

        // The record carries the norm's count and sale price, not the dish-level count.
        updateDishesAdapter(dish, position, selectNumber, normsId, normsName, price,
                "", "");

    }

    // 更新菜品数据适配器
    private void updateDishesAdapter(DishInfo dish, int position, double selectWeight, long specId, String specName, double price,
                                     String tasteName, String tasteValue) {
        // 更新点菜界面
        dishesAdapter.notifyItemChanged(position, selectWeight);
        // 锅底信息
        PotOrderCartDetailInfo potCartOrderDetailInfo = new PotOrderCartDetailInfo();
        // Each change builds a fresh record holding the current count for this dish and norm. The
        // same price fills both price and orderPrice, and every caller here passes empty taste
        // name and remarks.
        potCartOrderDetailInfo.setOrderNo(orderNo); // 编号
        potCartOrderDetailInfo.setClassId(dish.getDishClassId());
        potCartOrderDetailInfo.setDishId(dish.getDishId()); // 菜品id
        potCartOrderDetailInfo.setDishName(dish.getDishName());  // 菜品名称
        potCartOrderDetailInfo.setUnit(dish.getUnit()); // 单位 如 元/斤 元/例
        potCartOrderDetailInfo.setAllowDiscount(dish.isAllowDiscount()); // 允许打折 false 不允许打折（原价）、true 允许（折扣价）
        potCartOrderDetailInfo.setNormsId(specId); // 规格
        potCartOrderDetailInfo.setNormsName(specName);// 规格名称
        potCartOrderDetailInfo.setPrice(price);// 原价=单价
        potCartOrderDetailInfo.setSaleScore(dish.getSaleScore()); // 赠送积分

        potCartOrderDetailInfo.setTasteName(tasteName); // 口味
        potCartOrderDetailInfo.setOrderPrice(price); // 当前订单价格
        potCartOrderDetailInfo.setSelectNumber(selectWeight); // 选中数量
        potCartOrderDetailInfo.setRemarks(tasteValue); // 备注
        potCartOrderDetailInfo.setTasteList(dish.getTasteList()); // 口味列表
        // 更新购物车数据
        updateCartOrderList(potCartOrderDetailInfo);

    }

    // 更新购物车
    private void updateCartOrderList(PotOrderCartDetailInfo potCartOrderDetailInfo) {
        // 生成唯一编号
        SnowFlake snowFlake = new SnowFlake(0L, 0L);
        // Each record gets a new id from a SnowFlake built with 0L and 0L before it is handed to
        // addPotToCart.
        potCartOrderDetailInfo.setUUID(snowFlake.nextId());
        PotOrderCartDetailLocalData.addPotToCart(potCartOrderDetailInfo);
        // 通知更新购物车数量
        mOnUpdateCartListener.OnUpdateCartNum(orderNo);
    }
    // 清空选中菜品数据
    private void clearDishData() {
        // Counts and norm selections are reset on the shared DishInfo objects, so the adapter
        // shows zero after the next refresh. Dishes with a null or empty norm list skip the inner
        // loop.
        for(int i = 0; i < dishesList.size(); i++) {
            DishInfo dish = dishesList.get(i);

            if (dish.getSelectNumber() > 0) {
                dish.setSelectNumber(0);
            }

            if (dish.getNormsPriceList() != null && dish.getNormsPriceList().size() > 0) {
                for (int j = 0; j < dish.getNormsPriceList().size(); j++) {
                    DishNormsPriceInfo normsInfo = dish.getNormsPriceList().get(j);
                    normsInfo.setSelected(false);// 是否已选择
                    normsInfo.setSelectNumber(0d); // 已经选择的数量
                    dish.getNormsPriceList().set(j, normsInfo);
                }
            }
            // 设置空数据
            dishesList.set(i, dish);
        }
    }
    // endregion ================ 点菜控件及事件 end =============================================

    public void setInitDish() {
        // Lets the host select the first class again; through swapDish this also deletes the
        // order's stored pot details.
        initDish();
    }

    // region ================ 回调 start  =============================================
    public interface OnAddCartNumListener {
        /**
         * OnUpdateCartNum is called after every cart write with the order number;
         * OnUpdateSelectClass is called after every class switch.
         */
        void OnUpdateCartNum(String potOrderNo );
        void OnUpdateSelectClass(DishClassInfo dishClassInfo, String dishTypeName );
    }

    // endregion ================ 回调 end  =============================================

}
