/*
 * Shows a centered dialog where the user picks a dish's taste, price spec and quantity before
 * adding it to the cart. onCreate reads the dish id and store id, and onCreateView binds the
 * views, sets up a five-column grid adapter and wires the clicks before it requests the dish
 * detail. When the detail arrives, initSukData fills the header, the default quantity and the
 * mixed taste/spec list. Item clicks and the plus/minus buttons all write into one shared
 * DishSukViewModel. Confirming checks the typed quantity and the required choices, then passes
 * that model to the listener and dismisses.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.base.GlideApp;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.dish.DishSUKAdapter;
import cn.raldaro.lib.model.ViewModel.dish.DishSukViewModel;
import cn.raldaro.lib.model.ViewModel.dish.DishTasteViewModel;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.model.bean.dish.DishNormsPriceInfo;
import cn.raldaro.lib.model.gson.TasteJson;
import cn.raldaro.lib.network.api.apiData.DishDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 添加规格弹出框
 **/

public class DishAddCartDialog extends DialogFragment implements View.OnClickListener{

    // 关闭按钮
    private Button btn_suk_close;

    // 菜品图片
    private ImageView iv_dishes_img;
    // 菜品名字
    private TextView tv_dishes_name;
    // 菜品价格
    private TextView tv_dishes_price;

    // 加号按钮
    private ImageButton btn_add_circle;
    // 减号按钮
    private ImageButton btn_remove_circle;


    // 总数量
    private EditText tv_number;

    // 备注
    private EditText et_remarks_name;

    // 确定按钮
    private Button btn_suk_enter;

    /**
     * 菜品ID
     * */
    private long dishId;

    /**
     * Read from BaseApplication in onCreate and sent together with dishId in the detail request.
     */
    private long storeId;


    // SUK
    private RecyclerView rv_dish_suk_item;
    private DishSUKAdapter sukRecyclerAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds taste entries (DishTasteViewModel) and spec entries (DishNormsPriceInfo) mixed
     * together, and the item click handler tells them apart with instanceof. The handler indexes
     * this list by adapter position, so it relies on the adapter being refreshed with this same
     * list in the same order.
     */
    private List<Object> dishSukList = new ArrayList<>();

    // 规格
    private List<DishNormsPriceInfo> normsPriceInfoList = new ArrayList<>();

    // 是否必须选择规格
    private boolean isCheckNormsPrice;

    // 是否必须选择口味
    private boolean isCheckTaste;

    /**
     * Raw taste data from the dish detail; when it is non-empty, a taste must be chosen before
     * confirming.
     */
    private String tasteList;

    /**
     * Quantity the detail reports as already selected; initSukData raises values at or below 0 to
     * 1.
     */
    private double oldNumber;

    private String UnitName;

    // 保存视图SUK model
    private DishSukViewModel sukViewModel = new DishSukViewModel();

    /**
     * Starts as an empty DishInfo and is replaced only when the detail request succeeds while the
     * dialog is still added.
     */
    private DishInfo dishModel = new DishInfo();

    private OnAddCartNumberCompleted mAddCartNumberCompleted;

    /**
     * saveCartNumberCompleted calls this listener when it is set; after the dialog was recreated
     * it is gone and the call is skipped.
     */
    public void setOnAddCartNumberCompleted(OnAddCartNumberCompleted completed) {
        mAddCartNumberCompleted = completed;
    }

    /**
     * The id goes into the arguments so that it survives fragment recreation; onCreate reads it
     * back and falls back to 0 when the argument is missing.
     */
    public static DishAddCartDialog newInstance(long dishId){
        DishAddCartDialog addCartDialog = new DishAddCartDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("dishId", dishId);
        addCartDialog.setArguments(bundle);
        return addCartDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            dishId = bundle.getLong("dishId",0);
        }
        storeId = BaseApplication.instance.getStoreId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views are bound first, then the adapter and the listeners, and the
        // detail request comes last because its callback writes into the views and the adapter.
        View rootView = inflater.inflate(R.layout.dish_add_cart_dialog, container, false);
        initSukView(rootView);
        initSukAdapter();
        initSukEvent();
        initDishSukData();
        return rootView;
    }

    private void initSukView(View rootView) {
        btn_suk_close = (Button) rootView.findViewById(R.id.btn_suk_close);
        iv_dishes_img = (ImageView) rootView.findViewById(R.id.iv_dishes_img);
        tv_dishes_name = (TextView) rootView.findViewById(R.id.tv_dishes_name);
        tv_dishes_price = (TextView) rootView.findViewById(R.id.tv_dishes_price);

        tv_number = (EditText) rootView.findViewById(R.id.tv_number);
        et_remarks_name = (EditText) rootView.findViewById(R.id.et_remarks_name);

        btn_add_circle = (ImageButton) rootView.findViewById(R.id.btn_add_circle);
        btn_remove_circle = (ImageButton) rootView.findViewById(R.id.btn_remove_circle);

        btn_suk_enter = (Button) rootView.findViewById(R.id.btn_suk_enter);

        rv_dish_suk_item = (RecyclerView) rootView.findViewById(R.id.rv_dish_suk_item);
    }

    private void initSukAdapter(){
        // The grid has five columns, and the span lookup below decides how many of them each item
        // takes.
        gridLayoutManager = new GridLayoutManager(getContext(), 5);
        rv_dish_suk_item.setLayoutManager(gridLayoutManager);
        sukRecyclerAdapter = new DishSUKAdapter(getContext());
        rv_dish_suk_item.setAdapter(sukRecyclerAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型1占满一行，类型2、3各占一格
                int spanSize = 0;
                // Type 1 items fill the whole row, types 2 and 3 take one cell each, and any other
                // type returns 0. Example: a type 1 row followed by seven type 2 items takes one
                // full row, then a row of 5 cells and a row of 2.
                if(sukRecyclerAdapter.getItemViewType(position) == 1)
                {
                    spanSize = 5;
                }else if(sukRecyclerAdapter.getItemViewType(position) == 2
                        || sukRecyclerAdapter.getItemViewType(position) == 3)
                {
                    spanSize = 1;
                }
                return spanSize;
            }
        });
    }

    private void initSukEvent(){
        btn_suk_close.setOnClickListener(this);
        btn_add_circle.setOnClickListener(this);
        btn_remove_circle.setOnClickListener(this);
        btn_suk_enter.setOnClickListener(this);
        sukRecyclerAdapter.setOnItemClickListener(new DishSUKAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A taste click stores only the name. A spec click stores the name, the id and the
                // sale price, and it updates the shown price. Clicking again overwrites the
                // earlier choice.
                if(dishSukList.get(position) instanceof DishTasteViewModel){
                    DishTasteViewModel tasteViewModel = (DishTasteViewModel)dishSukList.get(position);
                    sukViewModel.setTasteName(tasteViewModel.getTasteName());
                    sukRecyclerAdapter.setTasteSelectedPosition(position);
                }else if(dishSukList.get(position) instanceof DishNormsPriceInfo){
                    DishNormsPriceInfo dishNormsPriceInfo = (DishNormsPriceInfo)dishSukList.get(position);
                    sukViewModel.setNormsName(dishNormsPriceInfo.getNormsName());
                    sukViewModel.setNormsId(dishNormsPriceInfo.getNormsId());
                    sukViewModel.setOrderPrice(dishNormsPriceInfo.getSalePrice());
                    sukRecyclerAdapter.setNormsPriceSelectedPosition(position);
                    // 刷新价格
                    String moneyUnit = dishNormsPriceInfo.getSalePrice() + "元";
                    tv_dishes_price.setText(moneyUnit);
                }
            }
        });
    }

    private void initDishSukData(){
        Map<String, Long> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("dishId", dishId);
        // The request is asynchronous, so every field it fills stays at its default until
        // onSuccess runs.
        new DishDataManager(getContext()).dishFindDetail(map, new RetrofitDataCallback<DishInfo>() {
            @Override
            public void onSuccess(DishInfo data) {
                // A dialog closed before the detail arrived has nothing left to fill.
                if(data != null && isAdded()){
                    dishModel = data;
                    oldNumber = dishModel.getSelectNumber();
                    tasteList = dishModel.getTasteList();
                    normsPriceInfoList = dishModel.getNormsPriceList();
                    // Price type 2 means the dish is priced per spec, so a spec must be chosen; a
                    // non-empty taste string makes a taste required.
                    isCheckNormsPrice = dishModel.getPriceType() == 2;
                    isCheckTaste = !TextUtils.isEmpty(tasteList);
                    initSukData();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failures only show a toast, and the dialog stays open with its fields unfilled.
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

    private void initSukData(){
        GlideApp.with(getContext())
                .load(dishModel.getDishImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_dishes_img);
        tv_dishes_name.setText(dishModel.getDishName());
        double dishPrice = dishModel.getPrice();
        // For price type 2 the header shows the first spec's sale price, but orderPrice stays
        // unset until the user clicks a spec. Every other type sets orderPrice to the base price
        // right away.
        if(dishModel.getPriceType() == 2){
            List<DishNormsPriceInfo> dishNormsPriceInfoList = dishModel.getNormsPriceList();
            if(dishNormsPriceInfoList != null && dishNormsPriceInfoList.size() > 0){
                DishNormsPriceInfo dishNormsPriceInfo = dishNormsPriceInfoList.get(0);
                dishPrice = dishNormsPriceInfo.getSalePrice();
            }
        }else{
            sukViewModel.setOrderPrice(dishPrice);
        }
        UnitName = dishModel.getUnit();
        String moneyUnit = dishPrice + " 元";
        TextUtil.showText(tv_dishes_price, moneyUnit);

        // Example: if the detail reports 0, the field shows "1.0" and the model holds 1.0, because
        // String.valueOf prints doubles with a decimal.
        if(oldNumber <= 0){
            oldNumber = 1;
        }
        tv_number.setText(String.valueOf(oldNumber));
        sukViewModel.setSelNumber(oldNumber);
        // Builds the combined list from the taste string and the spec list; the adapter is then
        // refreshed with that same instance, which keeps click positions aligned.
        dishSukList = TasteJson.getDishTasteNormsPriceDataAdapter(tasteList, normsPriceInfoList);
        sukRecyclerAdapter.refresh(dishSukList,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_suk_close:
                dismiss();
                break;
            case R.id.btn_suk_enter:
                saveCartNumberCompleted();
                break;
            case R.id.btn_add_circle:
                // 加数量
                updateSelectNum(1);
                break;
            case R.id.btn_remove_circle:
                // 减数量
                updateSelectNum(2);
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Each time the dialog starts, it is centered and sized to 70% of the screen in each
        // dimension; for example, a 1920×1080 screen gives a 1344×756 window.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(window).getAttributes();

        int screenHeight = ScreenUtil.getScreenHeight(getContext());
        int screenWidth = ScreenUtil.getScreenWidth(getContext());

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = (int)(screenWidth * 0.7);
        layoutParams.height = (int)(screenHeight * 0.7);
        window.setAttributes(layoutParams);
    }

    /**
     * typeNum: 1 加数量, 2 减数量
     */
    private void updateSelectNum(int typeNum){
        // Type 1 adds one to the current quantity; for example, 2.5 becomes 3.5, and both the
        // model and the text field are updated.
        double selNumber = sukViewModel.getSelNumber();
        if(typeNum == 1){
            selNumber += 1;
            sukViewModel.setSelNumber(selNumber);
            tv_number.setText(String.valueOf(selNumber));
        }else if(typeNum == 2){
            // Decrements only while the quantity is at least one, so a quantity of 1 can go down to
            // 0.
            if(selNumber >= 1){
                selNumber -= 1;
                sukViewModel.setSelNumber(selNumber);
                tv_number.setText(String.valueOf(selNumber));
            }else{
                // Reached when the quantity is below 1 (for example 0.5); the value is left
                // unchanged.
                ToastUtils.toast("选择菜品的数量不能小于0");
            }
        }
    }

    /**
     * 完成选择
     */
    private void saveCartNumberCompleted(){
        // The quantity is taken from the text field and not from the model, so a value typed by
        // hand replaces whatever the plus/minus buttons set.
        String tempNumber = tv_number.getText().toString();
        String remarkStr = et_remarks_name.getText().toString();
        // The remarks are stored before any check, so an attempt that is rejected still leaves
        // them in the model.
        sukViewModel.setRemarksName(remarkStr);
        if(isCheckSelNumber(tempNumber)){
            ToastUtils.toast("请输入正确的数量");
            return;
        }

        double selectNum = Double.valueOf(tempNumber);
        sukViewModel.setSelNumber(selectNum);

        // The checks run in order: quantity, then taste, then spec. The first one that fails shows
        // a toast and returns, and the dialog stays open.
        if(isCheckTaste && TextUtils.isEmpty(sukViewModel.getTasteName())){
            ToastUtils.toast("请选择口味");
            return;
        }

        if(isCheckNormsPrice && TextUtils.isEmpty(sukViewModel.getNormsName())){
            ToastUtils.toast("请选择规格");
            return;
        }
        if(mAddCartNumberCompleted != null){
            mAddCartNumberCompleted.onAddCartNumberComplete(sukViewModel);
        }
        dismiss();
    }

    /**
     *
     * 检查是否输入数字
     * True :输入错误
     * */
    private boolean isCheckSelNumber(String tempNumber){
        // Returns true for input that is empty or that TextUtil does not accept as a decimal.
        boolean isCheck = false;
        if(TextUtils.isEmpty(tempNumber)){
            isCheck = true;
        } else {
            isCheck = !TextUtil.isDoubleOrFloat(tempNumber);
        }
        return isCheck;
    }


    /**
     * Receives the dialog's shared sukViewModel with the quantity, taste, spec, price and remarks
     * filled in.
     */
    public interface OnAddCartNumberCompleted{
        void onAddCartNumberComplete(DishSukViewModel tasteViewModel);
    }
}
