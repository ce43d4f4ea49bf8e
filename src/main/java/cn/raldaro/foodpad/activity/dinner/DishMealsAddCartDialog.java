/*
 * Full-screen dialog where the user picks the sub-dishes of a set meal and adds the meal to the
 * local order cart. newInstance stores the dish id and order number as arguments, and onCreate
 * reads them back along with the store id. onCreateView binds the views, the grid adapter and the
 * clicks, then requests the dish detail. The server reply fills the dish model, the meal items,
 * the groups and a flattened adapter list that every later step indexes by position. Taps raise or
 * lower selections within each group's maximum. Confirm checks each group's minimum, writes a
 * parent cart row plus one row per selected sub-dish linked by a shared meal order id, notifies
 * the listener and dismisses.
 */
package cn.raldaro.foodpad.activity.dinner;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.dish.DishMealsAdapter;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.model.bean.dish.DishMealsGroupInfo;
import cn.raldaro.lib.model.bean.dish.DishMealsInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.model.cache.OrderCartDetailLocalData;
import cn.raldaro.lib.model.gson.DishesJson;
import cn.raldaro.lib.network.api.apiData.DishDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.SnowFlake;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DishMealsAddCartDialog extends DialogFragment implements View.OnClickListener {
    private Button btn_cancel;
    private RecyclerView rv_dish_meals_item;
    private Button btn_select_meals_enter;
    private TextView tv_meals_name;
    private TextView tv_meals_price;

    /**
     * The adapter shows dishMealsList on a 3-column grid; its view types drive the span sizes set
     * in initMealsAdapter.
     */
    private DishMealsAdapter mealsListAdapter;
    private GridLayoutManager mealsListGridlayoutManager;

    private long storeId;
    private long dishId;
    private String orderNo;
    /**
     * Replaced by the server reply; until then it is an empty DishInfo, and insertToMealsCart is
     * blocked by mealsLoaded.
     */
    private DishInfo dishModel = new DishInfo();
    /**
     * Set only after a non-null dish detail arrives, so confirm does nothing while loading or
     * after a failed request.
     */
    private boolean mealsLoaded = false;

    /**
     * Mixed-type list from DishesJson; adapter positions index into it, and only DishMealsInfo
     * entries are counted or added to the cart.
     */
    private List<Object> dishMealsList = new ArrayList<>();//所有套餐选择集合
    private List<DishMealsInfo> mealsList = new ArrayList<>();//子选套餐集合
    private List<DishMealsGroupInfo> mealsGroupList = new ArrayList<>();//套餐分组集合

    /**
     * Optional listener; insertToMealsCart checks it for null before calling it.
     */
    private OnAddCartMealsCompleted mAddCartMealsCompleted;

    //region【套餐加入购物车回调】
    public interface OnAddCartMealsCompleted {
        void onAddCartMealsComplete();
    }

    public void setOnAddCartMealsCompleted(OnAddCartMealsCompleted onAddCartMealsCompleted) {
        mAddCartMealsCompleted = onAddCartMealsCompleted;
    }
    //endregion

    public static DishMealsAddCartDialog newInstance(long dishId, String orderNo) {
        DishMealsAddCartDialog dishMealsAddCartDialog = new DishMealsAddCartDialog();
        Bundle args = new Bundle();
        // Arguments survive fragment recreation, which is why onCreate reads them back instead of
        // using constructor fields.
        args.putLong("dishId", dishId);
        args.putString("orderNo", orderNo);
        dishMealsAddCartDialog.setArguments(args);
        return dishMealsAddCartDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.orderNo = bundle.getString("orderNo");
            // A missing dishId falls back to 0.
            this.dishId = bundle.getLong("dishId", 0);
        }

        this.storeId = BaseApplication.instance.getStoreId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dish_meals_add_cart_dialog, container, false);

        this.initMealsView(rootView);
        this.initMealsAdapter();
        this.initMealsEvent();
        this.initMealsData();

        return rootView;
    }

    private void initMealsView(View rootView) {
        btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
        rv_dish_meals_item = (RecyclerView) rootView.findViewById(R.id.rv_dish_meals_item);
        btn_select_meals_enter = (Button) rootView.findViewById(R.id.btn_select_meals_enter);
        tv_meals_name = (TextView) rootView.findViewById(R.id.tv_meals_name);
        tv_meals_price = (TextView) rootView.findViewById(R.id.tv_meals_price);
    }

    private void initMealsAdapter() {
        // Three columns; span sizes below decide how many items share a row.
        mealsListGridlayoutManager = new GridLayoutManager(getContext(), 3);
        rv_dish_meals_item.setLayoutManager(mealsListGridlayoutManager);

        mealsListAdapter = new DishMealsAdapter(getContext());
        rv_dish_meals_item.setAdapter(mealsListAdapter);

        mealsListGridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes all 3 columns, so it sits alone on its row; view type 2 takes
                // 1 column, so three such items fit on a row.
                int isInt = 0;
                int mealsListAdapterItemViewType = mealsListAdapter.getItemViewType(position);
                if (mealsListAdapterItemViewType == 1) {
                    isInt = 3;
                } else if (mealsListAdapter.getItemViewType(position) == 2) {
                    isInt = 1;
                }

                return isInt;
            }
        });
    }

    private void initMealsEvent() {
        btn_cancel.setOnClickListener(this);
        btn_select_meals_enter.setOnClickListener(this);

        mealsListAdapter.setOnItemClickListener(new DishMealsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // A plain item tap and the plus button both request an add (mode 1); the minus
                // button requests a removal (mode 2).
                UpdateMealsSelect(1, position);
            }

            @Override
            public void onItemAddCircleClick(View itemView, int position) {
                UpdateMealsSelect(1, position);
            }

            @Override
            public void onItemRemoveCircleClick(View itemView, int position) {
                UpdateMealsSelect(2, position);
            }
        });
    }

    private void initMealsData() {
        Map<String, Long> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("dishId", dishId);

        DishDataManager dishDataManager = new DishDataManager(getContext());
        dishDataManager.dishFindDetail(map, new RetrofitDataCallback<DishInfo>() {
            @Override
            public void onSuccess(DishInfo dishInfo) {
                // A null reply is ignored, leaving mealsLoaded false.
                if (dishInfo != null) {
                    dishModel = dishInfo;
                    mealsList = dishModel.getMealsList();
                    mealsGroupList = dishModel.getMealsGroupList();
                    // Built from the full dish model, so group rows and item rows share one
                    // positional list for both the adapter and the selection logic.
                    dishMealsList = DishesJson.getDishesMealsDataAdapter(dishModel);
                    mealsLoaded = true;

                    initMeals();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.toast(errorMessage);
                }
            }

            @Override
            public void onGrantAuthorization(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.toast(errorMessage);
                }
            }
        });

    }

    /**
     * init Meals
     */
    private void initMeals() {
        tv_meals_name.setText(dishModel.getDishName());//设置套餐名称
        // Shows the dish price with the currency suffix appended.
        tv_meals_price.setText(dishModel.getPrice() + "元");//设置套餐售价

        mealsListAdapter.refresh(dishMealsList, false);
    }

    private void UpdateMealsSelect(int tapPointerSelect, int position) {
        // Casts without a type check, so the clicked position is expected to hold a DishMealsInfo.
        // Items with isRequired other than 0 ignore taps.
        DishMealsInfo mealModel = (DishMealsInfo) dishMealsList.get(position);
        if (mealModel.getIsRequired() == 0) {
            changeSelect(mealModel, position, tapPointerSelect);
        }
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        if (itemId == R.id.btn_cancel) {
            dismiss();
        } else if (itemId == R.id.btn_select_meals_enter) {
            insertToMealsCart();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog fill the screen in sticky full-screen mode with a transparent
        // background, centered and MATCH_PARENT in both dimensions.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = Objects.requireNonNull(window).getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
    }

    private void changeSelect(DishMealsInfo mealModel, int position, int tapPointerSelect) {
        if (mealModel.getIsRequired() == 0) {
            long groupId = mealModel.getGroupId();
            // The group's limit and its current total are taken before this change, so an add is
            // allowed only while the total is strictly below the limit.
            int allowedSelectMaxNum = getGroupAllowedSelectMaxNum(groupId);
            double selectNum = getSelectNum(groupId);

            // Items that allow more than one step their count by 1. For example, with a maximum of
            // 3 and a group total of 2, an add brings the total to 3, and the next add is refused
            // because 3 > 3 is false.
            if (mealModel.getIsCheckMore() == 1) {
                double selectNumber = mealModel.getSelectNumber();

                if (tapPointerSelect == 1) {
                    if (allowedSelectMaxNum > selectNum) {
                        selectNumber += 1;
                        mealModel.setSelectNumber(selectNumber);
                        mealModel.setSelect(true);
                        dishMealsList.set(position, mealModel);
                        // Passing the new count as a payload lets the adapter update just this row
                        // instead of rebinding it fully.
                        mealsListAdapter.notifyItemChanged(position, selectNumber);
                    }
                } else if (tapPointerSelect == 2) {
                    // Never goes below 0; UpdateChangeSelect clears the selected flag once the
                    // count reaches 0.
                    if (selectNumber > 0) {
                        selectNumber -= 1;
                        mealModel.setSelectNumber(selectNumber);

                        UpdateChangeSelect(position, mealModel);
                    }
                }
            } else {
                // Other items toggle: deselecting always works, while selecting needs room under
                // the group maximum.
                if (mealModel.isSelect()) {
                    mealModel.setSelect(false);
                    dishMealsList.set(position, mealModel);
                    mealsListAdapter.notifyItemChanged(position, false);
                } else {
                    if (allowedSelectMaxNum > selectNum) {
                        mealModel.setSelect(true);
                        dishMealsList.set(position, mealModel);
                        mealsListAdapter.notifyItemChanged(position, true);
                    }
                }
            }
        }
    }

    private int getGroupAllowedSelectMaxNum(long groupId) {
        // If no group matches, the maximum is 0, so nothing in that group can be added.
        int maxNum = 0;
        for (DishMealsGroupInfo dishMealsGroupModel : mealsGroupList) {
            if (dishMealsGroupModel.getGroupId() == groupId) {
                maxNum = dishMealsGroupModel.getMaxNum();
                break;
            }
        }
        return maxNum;
    }

    private double getSelectNum(long groupId) {
        // Sums selectNumber over the selected items of one group; unselected items count 0 even if
        // their number is positive.
        double selectNum = 0;
        for (Object item : dishMealsList) {
            if (item instanceof DishMealsInfo) {
                DishMealsInfo dishMealsModel = (DishMealsInfo) item;
                if (dishMealsModel.getGroupId() == groupId && dishMealsModel.isSelect()) {
                    selectNum += dishMealsModel.getSelectNumber();
                }
            }
        }
        return selectNum;
    }

    private void UpdateChangeSelect(int position, DishMealsInfo mealModel) {
        // Keeps the selected flag consistent with the count, since getSelectNum and the cart
        // insert use the flag.
        if (mealModel.getSelectNumber() > 0) {
            mealModel.setSelect(true);
        } else {
            mealModel.setSelect(false);
        }
        dishMealsList.set(position, mealModel);
        mealsListAdapter.notifyItemChanged(position, mealModel.getSelectNumber());
    }

    private boolean checkSelectMeals() {
        // Checks groups in order and stops at the first one whose selected total is below minNum.
        // For example, a minimum of 2 with one item at count 1 shows that group's name in a toast
        // and returns false.
        boolean flag = true;
        for (DishMealsGroupInfo dishMealsGroupModel : mealsGroupList) {
            long groupId = dishMealsGroupModel.getGroupId();
            int checkMinNum = dishMealsGroupModel.getMinNum();
            double checkSelectNum = 0;
            for (Object item : dishMealsList) {
                if (item instanceof DishMealsInfo) {
                    DishMealsInfo dishMealsModel = (DishMealsInfo) item;
                    if (dishMealsModel.getGroupId() == groupId) {
                        if (dishMealsModel.isSelect()) {
                            checkSelectNum += dishMealsModel.getSelectNumber();
                        }
                    }
                }

            }
            if (checkMinNum > checkSelectNum) {
                ToastUtils.toast(dishMealsGroupModel.getGroupName() + " 还有需选择菜品");
                flag = false;
                break;
            }
        }
        return flag;
    }

    private void insertToMealsCart() {
        // If data is not loaded or a group minimum is unmet, nothing is written and the dialog
        // stays open.
        if (mealsLoaded && checkSelectMeals()) {
            // One generator per confirm; its first id becomes the shared meal order id linking the
            // parent row and every child row, and later ids become each row's UUID.
            SnowFlake snowflake = new SnowFlake(0, 0);
            long mealsOrderNo = snowflake.nextId();
            OrderCartDetailInfo mealsDetailModel = new OrderCartDetailInfo();
            //region【设置订单商品】
            mealsDetailModel.setUUID(snowflake.nextId());
            mealsDetailModel.setOrderNo(orderNo);
            mealsDetailModel.setClassId(dishModel.getDishClassId());
            mealsDetailModel.setDishId(dishModel.getDishId());
            mealsDetailModel.setDishName(dishModel.getDishName());
            mealsDetailModel.setPrice(dishModel.getPrice());
            mealsDetailModel.setOrderPrice(dishModel.getPrice());
            mealsDetailModel.setUnit(dishModel.getUnit());
            mealsDetailModel.setAllowedChangPrice(dishModel.isAllowedChangPrice());
            mealsDetailModel.setAllowDiscount(dishModel.isAllowDiscount());
            // The parent row is one unit of the set meal, and a parent dish id of 0 marks it as
            // top level.
            mealsDetailModel.setSelectNumber(1);
            mealsDetailModel.setNormsName("");
            mealsDetailModel.setTasteName("");
            mealsDetailModel.setCheck(false);
            mealsDetailModel.setFree(false);
            mealsDetailModel.setRemarks("");
            mealsDetailModel.setParentDishId(0);
            mealsDetailModel.setMealsOrderNo(mealsOrderNo);

            // The parent is written to the local cart before its children.
            OrderCartDetailLocalData.addToOrderCartMealsDetail(mealsDetailModel);
            //endregion

            //region【子菜品】
            for (Object item : dishMealsList) {
                if (item instanceof DishMealsInfo) {
                    DishMealsInfo itemModel = (DishMealsInfo) item;
                    // Only selected items become cart rows. Each row's dish id comes from
                    // getMealsDishId, its parent from the item's getDishId, and its quantity from
                    // selectNumber.
                    if (itemModel.isSelect()) {
                        OrderCartDetailInfo mealsCartModel = new OrderCartDetailInfo();
                        mealsCartModel.setUUID(snowflake.nextId());

                        mealsCartModel.setOrderNo(orderNo);
                        mealsCartModel.setClassId(itemModel.getDishClassId());
                        mealsCartModel.setDishId(itemModel.getMealsDishId());
                        mealsCartModel.setParentDishId(itemModel.getDishId());
                        mealsCartModel.setDishName(itemModel.getDishName());

                        mealsCartModel.setPrice(itemModel.getPrice());
                        mealsCartModel.setOrderPrice(itemModel.getPrice());
                        mealsCartModel.setSelectNumber(itemModel.getSelectNumber());
                        mealsCartModel.setUnit(itemModel.getUnit());
                        mealsCartModel.setNormsName("");
                        mealsCartModel.setNormsId(0);
                        // Sub-dish rows never allow price changes, whatever the dish setting,
                        // unlike the parent, which copies it.
                        mealsCartModel.setAllowedChangPrice(false);
                        mealsCartModel.setCheck(false);//默认不选中
                        mealsCartModel.setFree(false);//默认不赠送
                        mealsCartModel.setRemarks("");
                        mealsCartModel.setMealsOrderNo(mealsOrderNo);

                        OrderCartDetailLocalData.addToOrderCartMealsDetail(mealsCartModel);
                    }
                }
            }
            //endregion

            if (mAddCartMealsCompleted != null) {
                // The host is notified only after all rows are written, so it can reload the cart
                // before the dialog closes.
                mAddCartMealsCompleted.onAddCartMealsComplete();
            }
            dismiss();
        }
    }

}
