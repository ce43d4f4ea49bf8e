/*
 * Shows a full-screen dialog that loads the store's dishes once, displays them in a five-column
 * grid and filters them locally as the user types or presses search. onCreateView binds the views
 * and attaches the adapter. It then wires the close and search buttons, the item listener and a
 * text watcher, and issues a single request with an empty keyword whose result goes to the
 * adapter. Searching never re-queries the server; it runs the adapter's filter over the loaded
 * list. Tapping a dish reports it to OnSelectCompleted and closes the dialog.
 */
package cn.raldaro.foodpad.activity.deposit;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.deposit.DepositProductSearchAdapter;
import cn.raldaro.lib.model.ViewModel.dish.DishResultListInfo;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.network.api.apiData.DishDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DepositProductDialog extends DialogFragment implements View.OnClickListener{

    private ImageView iv_btn_close;
    private TextView search_btn;
    private EditText search_keyword_txt;
    private RecyclerView rv_deposit_product_search_item;
    private GridLayoutManager depositProductGridlayoutManager;
    private DepositProductSearchAdapter depositProductAdapter;

    private long storeId;
    private long productId;
    private String productNum;

    private List<DishInfo> depositProductList = new ArrayList<>();


    /*** 初始化监听器 ***/
    public interface OnSelectCompleted{
        /**
         * Called with the dish's id and name, its image value as content and its unit as dishNum.
         */
        void onSelectComplete(long productId, String productName, String content, String dishNum);
    }

    private OnSelectCompleted mSelectCompleted;

    public void setOnSelectCompleted(OnSelectCompleted selectCompleted){
        this.mSelectCompleted = selectCompleted;
    }


    /**
     * Stores the values under "productId" and "productNum", which onCreate reads back from the
     * arguments.
     */
    public static DepositProductDialog newInstance(long productId, String dishNum){
        DepositProductDialog fragment = new DepositProductDialog();
        Bundle args = new Bundle();
        args.putLong("productId", productId);
        args.putString("productNum", dishNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null){
            productId = bundle.getLong("productId", 0);
            productNum = bundle.getString("productNum");
        }

        storeId = BaseApplication.instance.getStoreId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.deposit_product_dialog, container, false);
        initDepositProductView(view);
        initDepositProductAdapter();
        initDepositProductEvent();
        // Loads with an empty keyword; this is the only call to initDepositProductData, so the
        // list holds whatever the server returns for no keyword.
        initDepositProductData("");
        return view;
    }


    private void initDepositProductView(View view){
        iv_btn_close = view.findViewById(R.id.iv_btn_close);
        search_btn = view.findViewById(R.id.search_btn);
        search_keyword_txt = view.findViewById(R.id.search_keyword_txt);
        rv_deposit_product_search_item =view.findViewById(R.id.rv_deposit_product_search_item);
    }

    private void initDepositProductAdapter(){
        depositProductGridlayoutManager = new GridLayoutManager(getContext(), 5);
        rv_deposit_product_search_item.setLayoutManager(depositProductGridlayoutManager);

        depositProductAdapter = new DepositProductSearchAdapter(getContext());
        rv_deposit_product_search_item.setAdapter(depositProductAdapter);
    }


    private void initDepositProductEvent(){
        iv_btn_close.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        // The adapter passes the tapped DishInfo itself, so no position lookup into
        // depositProductList is needed; the dialog closes whether or not a listener is set.
        depositProductAdapter.setOnItemClickListener(dishInfo -> {
            if (mSelectCompleted != null){
                mSelectCompleted.onSelectComplete(dishInfo.getDishId(), dishInfo.getDishName(), dishInfo.getDishImg(), dishInfo.getUnit());
            }
            dismiss();
        });

        search_keyword_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every keystroke, so clearing the field with the keyboard passes an
                // empty string to the filter; what the filter does with it is up to the adapter.
                depositProductAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void initDepositProductData(String keyword){

        // The map holds Object values because the store id is a long and the keyword a string.
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", BaseApplication.instance.getStoreId());
        params.put("keyword", keyword);
        DishDataManager dataManager = new DishDataManager(getContext());
        dataManager.dishList(params, new RetrofitDataCallback<DishResultListInfo>(){

            @Override
            public void onSuccess(DishResultListInfo dishResultListInfo) {
                // A null result leaves the previous list and grid unchanged; otherwise the dish
                // list replaces depositProductList and is passed to the adapter's refresh.
                if (dishResultListInfo != null){
                    depositProductList = dishResultListInfo.getDishList();
                    depositProductAdapter.refresh(depositProductList, false);
                }
            }

            @Override
            public void onFailure(String message) {
                // Failure and authorization messages are toasted only when non-empty, and the grid
                // stays as it was.
                if (!TextUtils.isEmpty(message)){
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)){
                    ToastUtils.toast(message);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.iv_btn_close:
                dismiss();
                break;
            case R.id.search_btn:
                searchLoadData();
                break;
        }

    }

    /**
     * Sets up the window on each start: back press and outside touches do not cancel it, the
     * background is transparent, and it fills the screen in both directions.
     */
    @Override
    public void onStart() {
        super.onStart();

        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }



    /**
     * An empty field gets the search hint as an error and nothing is filtered; otherwise the typed
     * text goes through the same local filter the text watcher already applied, over the list
     * loaded at creation.
     */
    private void searchLoadData(){

        String keyword = search_keyword_txt.getText().toString();
        if (TextUtils.isEmpty(keyword)){
            search_keyword_txt.setError(getString(R.string.search_key_hint));
        } else {
            // 执行过滤
            depositProductAdapter.getFilter().filter(keyword);
        }
    }
}
