/*
 * Lets the user pick pot items for one order: it loads the store's dishes and dish classes over
 * the network, lists the classes vertically and shows the chosen class's dishes in a grid.
 * Choosing a class deletes the order's pot entries from the local cart and resets every selection
 * count. Each add or remove tap is checked against stock and the class's pot limit, the dish and
 * norm counts are changed in memory, and the result is written to the local cart as a new entry.
 * The host activity must implement OnAddCartNumListener, because it is cast in onAttach and told
 * of every cart change and class switch.
 */
package cn.raldaro.foodpad.user;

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
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.PotOrderCartDetailLocalData;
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
 * The order number is the key for every local cart read and write, so a null orderNo reaches all
 * of those calls unchanged.
 */
public class UserPotContentFragment extends Fragment {
    private TextView tv_pot_class_name;
    private TextView tv_alert_info;
    private RecyclerView rv_dishes_item;
    private RecyclerView rv_dish_class_item;
    private DishPotAdapter dishesAdapter;
    private DishClassListAdapter dishClassListAdapter;
    private GridLayoutManager dishGridlayoutManager;
    private LinearLayoutManager dishClassLinearLayoutManager;

    /**
     * Classes from the last successful load; click positions from the class adapter index into
     * this same list.
     */
    private List<DishClassInfo> dishesClassList = new ArrayList<>();
    /**
     * Dishes of every class for this order; the grid shows a filtered view of it, and its DishInfo
     * objects hold the live selection counts.
     */
    private List<DishInfo> dishesList = new ArrayList<>();
    private List<DishInfo> oldDishesList = new ArrayList<>();
    private String orderNo;
    /**
     * Pot limit of the selected class, set only in swapDish; until then it is 0, so every add is
     * refused because any cart count is at least 0.
     */
    private int selPotMaxNumber;
    private long storeId;
    /**
     * True when the store's order add type is 2; it is passed to the class adapter and adds
     * isFirstOrder to the dish request.
     */
    private boolean isLockClass;
    /**
     * Grid column count; the config value is used only when it is positive, otherwise 2.
     */
    private int padShowDishNum = 2;

    /**
     * Used when the system recreates the fragment; orderNo starts as null and is restored in
     * onCreateView from the saved state.
     */
    public UserPotContentFragment() {
        this(null);
    }

    /**
     * Store id and config are read once at construction, so later config changes do not reach an
     * existing fragment.
     */
    public UserPotContentFragment(String orderNo) {
        this.orderNo = orderNo;
        this.storeId = BaseApplication.instance.getStoreId();
        int type = CanteenConfigLocalData.getOrderAddType(this.storeId);

        this.isLockClass = type == 2;

        padShowDishNum = CanteenConfigLocalData.getPadShowDishNum(this.storeId);
        if (padShowDishNum <= 0) {
            padShowDishNum = 2;
        }
    }

    /**===================================================================
     * 界面交互回调接口
     =====================================================================*/
    private OnAddCartNumListener mOnUpdateCartListener;

    /**
     * Callbacks to the host activity, which can refresh its cart count and class title from them.
     */
    public interface OnAddCartNumListener {
        void OnUpdateCartNum(String orderNo);
        void OnUpdateSelectClass(DishClassInfo dishClassInfo, String dishTypeName);
    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Casts the activity, not the given context; an activity that does not implement the
        // interface makes this throw ClassCastException.
        this.mOnUpdateCartListener = (OnAddCartNumListener)getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the cart key across recreation, since the no-argument constructor leaves it null.
        outState.putString("orderNo", orderNo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Brought back when the system recreates the fragment through the no-argument constructor.
        if (savedInstanceState != null) {
            orderNo = savedInstanceState.getString("orderNo");
        }
        View root = inflater.inflate(R.layout.user_pot_content_fragment, container, false);
        // The order matters: adapters need the recycler views, listeners need the adapters, and
        // the data callback writes into the class adapter.
        initDishesView(root);
        initDishesAdapter();
        initDishesEvent();
        initDishesData();

        return root;
    }


    private void initDishesView(View root) {
        tv_pot_class_name = root.findViewById(R.id.tv_pot_class_name);
        tv_alert_info = root.findViewById(R.id.tv_alert_info);
        rv_dishes_item = root.findViewById(R.id.rv_dishes_item);
        rv_dish_class_item = root.findViewById(R.id.rv_dish_class_item);
    }

    private void initDishesAdapter() {
        //构建grid布局
        dishGridlayoutManager = new GridLayoutManager(getContext(), padShowDishNum);
        rv_dishes_item.setLayoutManager(dishGridlayoutManager);
        //设置Adapter
        dishesAdapter = new DishPotAdapter(getContext(), padShowDishNum);

        rv_dishes_item.setAdapter(dishesAdapter);

        // With 3 columns, a dish row of type 1 spans all 3 cells and its norm items of type 2 sit
        // three to a row.
        dishGridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // 1 菜品项占满一行，2 规格项占一格
                if (dishesAdapter.getItemViewType(position) == 1) {
                    return padShowDishNum;
                } else if (dishesAdapter.getItemViewType(position) == 2) {
                    return 1;
                }
                return 0;
            }
        });

        //菜品分类
        dishClassLinearLayoutManager = new LinearLayoutManager(getContext());
        dishClassLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_dish_class_item.setLayoutManager(dishClassLinearLayoutManager);
        //设置Adapter
        dishClassListAdapter = new DishClassListAdapter(getContext(), this.isLockClass);
        rv_dish_class_item.setAdapter(dishClassListAdapter);
    }

    private void initDishesEvent() {
        dishClassListAdapter.setOnItemClickListener(new DishClassListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Only classes whose isPot is 1 react to a tap; taps on other classes do nothing.
                final DishClassInfo dishClassInfo = dishesClassList.get(position);

                if (dishClassInfo.getIsPot() == 1) {
                    initDishTitleClass(dishClassInfo, position);
                }
            }
        });

        dishesAdapter.setOnItemClickListener(new DishPotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DishInfo dishInfo, int position) {
                // Tapping a dish and tapping its add button both add one.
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

            @Override
            public void onItemAddNormsCircleClick(DishInfo dishInfo, int position) {
                // Items with norms take their own path, which changes the chosen norm's count as
                // well as the dish total.
                updateNormsDataList(dishInfo, position, 1);
            }

            @Override
            public void onItemRemoveNormsCircleClick(DishInfo dishInfo, int position) {
                updateNormsDataList(dishInfo, position, 2);
            }
        });

    }


    private void initDishesData() {
        // storeId goes in as a long; the other flags are fixed ints.
        Map<String,Object> params = new HashMap<>();
        params.put("storeId",storeId);
        params.put("isDishClass", 1);
        params.put("isDishNum", 1);
        params.put("platform", 2);
        if(isLockClass) {
            params.put("isFirstOrder", 2);
        }


        DishDataManager dishDataManager = new DishDataManager(getContext());
        dishDataManager.dishList(params, new RetrofitDataCallback<DishResultListInfo>() {
            @Override
            public void onSuccess(DishResultListInfo data) {
                if (data != null) {
                    // Replaces the whole dish list with one built for this order, then selects the
                    // first class, which also clears the order's pot entries in the cart.
                    dishesList =  DishesJson.getPotDishesDataAdapter(Objects.requireNonNull(data), orderNo);
                    dishesClassList = data.getDishClassList();
                    dishClassListAdapter.setData(dishesClassList);
                    initDish();
                }
            }

            @Override
            public void onFailure(String msg) {

                // Empty failure or authorization messages show no toast.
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


    private void initDish() {
        // 初始默认选中第1个分类
        if (dishesClassList != null && dishesClassList.size() > 0) {
            // Goes through swapDish directly, with no confirmation, even when the cart already
            // holds pot entries.
            DishClassInfo dishClassInfo = dishesClassList.get(0);

            swapDish(dishClassInfo,0);
        }
    }


    /**
     * 切换分类前确认是否更换锅底
     */
    private void initDishTitleClass(final DishClassInfo dishClassInfo, final int position) {

        // 判断切换分类是否已有数据？
        int num = PotOrderCartDetailLocalData.getPotNotContainClassNumByOrderNo(orderNo, dishClassInfo.getDishClassId());
        // Because swapDish deletes the order's pot entries, a positive count from the local cart
        // for this order and class first asks the user to confirm the switch.
        if (num > 0) {
            AlertDialogView.showAlertDialog(
                getActivity(),
                "你要更换锅底吗？",
                R.drawable.ic_baseline_error_outline_24,
                "确定",
                "取消",
                false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        swapDish(dishClassInfo, position);
                    }

                    @Override
                    public void clickNegative() {
                    }
                }
            );

        } else {
            swapDish(dishClassInfo, position);
        }


    }


    /**
     * 切换分类
     * @param dishClassInfo
     * @param position
     */
    private void swapDish(DishClassInfo dishClassInfo, int position) {
        // 清空购物车里的锅底
        PotOrderCartDetailLocalData.deleteAllPotDetail(orderNo);

        // 清空选择数据
        clearDishData();
        // 展示类别的位置
        dishClassListAdapter.setSelectedPosition(position);

        // 当前菜品类别ID
        String classId = String.valueOf(dishClassInfo.getDishClassId());
        // 当前菜品类别名称
        String dishTypeName = dishClassInfo.getDishTypeName();
        // 获取单个美食类别的 锅底数
        selPotMaxNumber = dishClassInfo.getMaxNumber();

        // 刷新新数据
        dishesAdapter.refresh(dishesList);
        // 筛选分类
        dishesAdapter.getFilter().filter(classId);
        // 获取单个美食类别的 锅底数
        selPotMaxNumber = dishClassInfo.getMaxNumber();
        // A class maxNumber of 3 shows as "3 个".
        String tv_alert_info_str = selPotMaxNumber + " 个";

        // 当前菜品类别名称
        tv_pot_class_name.setText(dishTypeName);
        // 锅底数
        tv_alert_info.setText(tv_alert_info_str);

        // Called on every switch, including the first automatic one after loading.
        mOnUpdateCartListener.OnUpdateSelectClass(dishClassInfo, dishTypeName);
    }

    /**
     * 菜品数据的数量改变
     * @param dishInfo     菜品项目
     * @param position     更新菜品位置
     * @param updateType   更新方式 1 表示添加  2 表示删除
     */
    private void updateRecyclerViewDataList(DishInfo dishInfo, int position, int updateType) {
        // 条件1 此菜品是否已售完
        int stock = dishInfo.getStock(); // 0 表示已售完
        if (stock == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }

        double price = dishInfo.getPrice();
        double selectNum = dishInfo.getSelectNumber();

        // 如果是添加
        if (updateType == 1) {
            // 选择菜品的总个数
            // 锅底总数量
            int number = PotOrderCartDetailLocalData.getPotNumByOrderNo(orderNo);
            // The limit counts every pot entry of the order in the cart, so with a limit of 2 and
            // 2 pots already in the cart, a third add is refused.
            if (number >= selPotMaxNumber) {
                ToastUtils.toast("锅底数不能大于" + selPotMaxNumber);
                return;
            }


            selectNum = selectNum + 1;
            if (stock > 0) {
                // 数量信息
                if (selectNum > stock) {
                    ToastUtils.toast("选择的数量不能大于" + stock);
                    return;
                }
                dishInfo.setSelectNumber(selectNum);
                // Plain dishes go to the cart with norms id 0, empty names and the dish's own
                // price, along with the dish's total count.
                updateDishesAdapter(dishInfo, position, selectNum, 0, "", price, "", "");
            } else {

                dishInfo.setSelectNumber(selectNum);
                updateDishesAdapter(dishInfo, position, selectNum, 0, "", price, "", "");
            }

        } else if (updateType == 2) {
            // Removing never checks the pot limit; it only keeps the count from going below 0.
            if (selectNum > 0) {
                selectNum = selectNum - 1;
                dishInfo.setSelectNumber(selectNum);
                updateDishesAdapter(dishInfo, position, selectNum, 0, "", price, "", "");
            } else {
                ToastUtils.toast("选择的数量不能小于0");
            }
        }


    }


    /**
     * 更新规格数据
     * @param dishInfo     菜品项目
     * @param position     更新菜品位置
     * @param updateType   更新方式 1 表示添加  2 表示删除
     */
    private void updateNormsDataList(DishInfo dishInfo, int position, int updateType) {
        // 条件1 此菜品是否已售完
        int stock = dishInfo.getStock(); // 0 表示已售完
        if (stock == 0) {
            ToastUtils.toast("此菜品已售完");
            return;
        }


        double selectNumber = 0;

        if (updateType == 1) {
            // 选择菜品的总个数
            // 锅底总数量
            int number = PotOrderCartDetailLocalData.getPotNumByOrderNo(orderNo);
            if (number >= selPotMaxNumber) {
                ToastUtils.toast("锅底数不能大于" + selPotMaxNumber);
                return;
            }


            selectNumber = dishInfo.getSelectNumber();
            selectNumber = selectNumber + 1;
            if (stock > 0) {
                if (selectNumber > stock) {
                    ToastUtils.toast("选择的数量不能大于" + stock);
                    return;
                }

                updateNormsData(dishInfo, position, updateType);
            } else {
                updateNormsData(dishInfo, position, updateType);
            }


        } else if (updateType == 2) {
            selectNumber = dishInfo.getSelectNumber();
            if (selectNumber > 0) {
                updateNormsData(dishInfo, position, updateType);
            } else {
                ToastUtils.toast("选择的数量不能小于0");
            }
        }


    }


    /**
     * 更新菜品规格数据
     * @param dishInfo
     * @param position
     * @param updateType
     */
    private void updateNormsData(DishInfo dishInfo, int position, int updateType) {
        DishNormsPriceInfo dishNormsPriceInfo;

        double price = 0;
        String normsName = "";
        long normsId = 0;
        double normsSelectNumber = 0;
        // 筛选被选择的规格
        for (int j = 0; j < dishInfo.getNormsPriceList().size(); j++) {
            // 此菜品的所有规格
            dishNormsPriceInfo = dishInfo.getNormsPriceList().get(j);
            if (dishNormsPriceInfo.isSelected() == true) {
                // 获取规格数量
                normsId = dishNormsPriceInfo.getNormsId();
                normsName = dishNormsPriceInfo.getNormsName();
                normsSelectNumber = dishNormsPriceInfo.getSelectNumber();
                if (updateType == 1) {
                    normsSelectNumber += 1;
                } else if (updateType == 2) {
                    normsSelectNumber -= 1;
                }
                // A norm's count is clamped at 0 on removal.
                if (normsSelectNumber <= 0) {
                    normsSelectNumber = 0;
                }
                dishNormsPriceInfo.setSelectNumber(normsSelectNumber);
                dishInfo.getNormsPriceList().set(j, dishNormsPriceInfo);
                // 获取当前规格售价
                price = dishNormsPriceInfo.getSalePrice();
            }
        }


        // 菜品数量
        double selectNumber = dishInfo.getSelectNumber();
        // The dish total moves by one together with the norm: with norm A at 1 and B at 2 the dish
        // holds 3, and adding to A gives A 2 and the dish 4.
        if (updateType == 1) {
            dishInfo.setSelectNumber(selectNumber+1);
        } else if (updateType == 2) {
            dishInfo.setSelectNumber(selectNumber-1);
        }

        // The cart entry carries the chosen norm's count, not the dish total.
        updateDishesAdapter(dishInfo, position, normsSelectNumber, normsId, normsName, price, "", "");
    }

    /**
     * 更新规格数量 更新购物车
     */
    private void updateDishesAdapter(DishInfo dishInfo, int position, double number, long normsId, String normsName, double price,
                                     String tasteName, String remarks) {
        // The count is sent as a payload, so the adapter can rebind only part of the item.
        dishesAdapter.notifyItemChanged(position, number);

        // Every change builds a fresh cart entry; in this fragment, taste name and remarks are
        // always empty strings.
        PotOrderCartDetailInfo orderDetailInfo = new PotOrderCartDetailInfo();
        orderDetailInfo.setOrderNo(orderNo);
        orderDetailInfo.setClassId(dishInfo.getDishClassId());
        orderDetailInfo.setDishId(dishInfo.getDishId());
        orderDetailInfo.setDishName(dishInfo.getDishName());
        orderDetailInfo.setUnit(dishInfo.getUnit());
        orderDetailInfo.setAllowDiscount(dishInfo.isAllowDiscount());
        orderDetailInfo.setNormsId(normsId);
        orderDetailInfo.setNormsName(normsName);
        orderDetailInfo.setPrice(price);
        orderDetailInfo.setTasteName(tasteName);
        // Order price is set to the unit price itself.
        orderDetailInfo.setOrderPrice(price);
        orderDetailInfo.setSelectNumber(number);
        orderDetailInfo.setRemarks(remarks);
        orderDetailInfo.setTasteList(dishInfo.getTasteList());

        // 更新购物车
        updateCartOrderList(orderDetailInfo);

    }


    /**
     * 更新购物车
     */
    private void updateCartOrderList(PotOrderCartDetailInfo cartDetail) {
        // 更新购物车UUID
        SnowFlake snowFlake = new SnowFlake(0, 0);
        long uuid = snowFlake.nextId();
        cartDetail.setUUID(uuid);

        // 更新購物車裏的鍋底
        PotOrderCartDetailLocalData.addPotToCart(cartDetail);
        // The host is told after the cart write, so it can read the updated count.
        mOnUpdateCartListener.OnUpdateCartNum(orderNo);
    }


    /**
     * 菜品换类型时，重置之前选择的菜品的规格以及数据
     */
    private void clearDishData() {
        DishInfo dishInfo;
        DishNormsPriceInfo dishNormsPriceInfo;
        for (int i = 0; i < dishesList.size(); i++) {
            dishInfo = dishesList.get(i);

            // 改变菜品数量
            if (dishInfo.getSelectNumber() > 0) {
                dishInfo.setSelectNumber(0);
            }

            // 所有规格重置
            if (dishInfo.getNormsPriceList() != null) {
                if (dishInfo.getNormsPriceList().size() > 0) {
                    for (int j = 0; j < dishInfo.getNormsPriceList().size(); j++) {
                        dishNormsPriceInfo = dishInfo.getNormsPriceList().get(j);
                        dishNormsPriceInfo.setSelected(false);
                        dishNormsPriceInfo.setSelectNumber(0);
                        dishInfo.getNormsPriceList().set(j, dishNormsPriceInfo);
                    }
                }
            }

            dishesList.set(i, dishInfo);
        }
    }


    // 对外方法实现
    public void setInitDish() {
        initDish();
    }
}
