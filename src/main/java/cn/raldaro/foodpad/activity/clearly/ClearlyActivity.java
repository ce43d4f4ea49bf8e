/*
 * Manages the store's clearly dish list: it loads dishes from the server into a three-column grid
 * and reloads them after every change. The user can search by keyword, set a dish's stock through
 * a number dialog, cancel one dish after confirmation, or clear the whole list after confirmation.
 * Each successful change re-requests the full list with type 1 and an empty keyword.
 * clearlyDishesList holds the last loaded list, and adapter positions index into it.
 */
package cn.raldaro.foodpad.activity.clearly;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.dish.DishClearlyAdapter;
import cn.raldaro.lib.model.bean.dish.DishClearlyInfo;
import cn.raldaro.lib.network.api.apiData.DishDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClearlyActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView search_btn, btn_clearly_see, btn_clearly_all;
    private EditText search_keyword_txt;
    private RecyclerView rv_search_dish_recyclerView;
    private DishClearlyAdapter searchDishAdapter;
    /**
     * Replaced by the server's list on every successful load; item click positions index into it,
     * which relies on the adapter showing that list in the same order.
     */
    private List<DishClearlyInfo> clearlyDishesList = new ArrayList<>();
    private long storeId;

    @Override
    protected int getLayoutId() {
        return R.layout.clearly_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("沽清");
        storeId = BaseApplication.instance.getStoreId();
        //初始化Views
        initSearchDishesView();
        //初始化Adapter
        initSearchDishesAdapter();
        //初始化Event
        initSearchDishesEvent();
        //初始化Data
        initSearchDishesData(1, "");
    }

    private void initSearchDishesView() {
        //初始化Views
        search_btn = findViewById(R.id.search_btn);
        btn_clearly_see = findViewById(R.id.btn_clearly_see);
        btn_clearly_all = findViewById(R.id.btn_clearly_all);
        search_keyword_txt = findViewById(R.id.search_keyword_txt);
        rv_search_dish_recyclerView = findViewById(R.id.rv_dish_search_item);
    }

    private void initSearchDishesAdapter() {
        //初始化Adapter
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rv_search_dish_recyclerView.setLayoutManager(manager);
        searchDishAdapter = new DishClearlyAdapter(this);
        rv_search_dish_recyclerView.setAdapter(searchDishAdapter);
    }


    private void initSearchDishesEvent() {
        //初始化监听
        search_btn.setOnClickListener(this);
        btn_clearly_see.setOnClickListener(this);
        btn_clearly_all.setOnClickListener(this);
        // Tapping an item and tapping its add control both open the same stock dialog.
        searchDishAdapter.setOnItemClickListener(new DishClearlyAdapter.OnItemClickListener() {
            @Override
            public void onItemRemoveClearlyClick(View view, int position) {
                //取消沽清
                removeClearly(position);
            }

            @Override
            public void onItemAddClearlyClick(View view, int position) {
                //设置沽清数量
                showAddClearly(position);
            }

            @Override
            public void onItemClick(View view, int position) {
                //显示沽清数量
                showAddClearly(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; search, see-all and clear-all are the only views
        // registered with this listener.
        switch (v.getId()) {
            case R.id.search_btn:
                //搜索关键字
                searchLoadData();
                break;
            case R.id.btn_clearly_see:
                //查看所有沽清菜品
                initSearchDishesData(1, "");
                break;
            case R.id.btn_clearly_all:
                //清空所有沽清菜品
                removeAllClearly();
                break;
        }
    }

    /**
     * Type 1 with an empty keyword fetches the full list and is used at start, for see-all and
     * after every change. Type 0 with the typed keyword is used for search. Failures only show a
     * toast, and the grid keeps its previous contents.
     */
    private void initSearchDishesData(int type, String keyword) {
        //初始化数据
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("clearType", type);
        params.put("keyword", keyword);
        RetrofitDataCallback<List<DishClearlyInfo>> retrofitDataCallback = new RetrofitDataCallback<List<DishClearlyInfo>>() {
            @Override
            public void onSuccess(List<DishClearlyInfo> dishClearlyInfos) {
                // The field is swapped before the adapter refresh, so clicks after the refresh
                // look up positions in the new list.
                clearlyDishesList = dishClearlyInfos;
                searchDishAdapter.refresh(dishClearlyInfos);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String reLoginMsg) {
                if (!TextUtils.isEmpty(reLoginMsg)) {
                    ToastUtils.toast(reLoginMsg);
                }
            }
        };
        new DishDataManager(this).dishClearlyList(params, retrofitDataCallback);
    }

    private void removeClearly(int position) {
        //取消沽清菜品
        DishClearlyInfo reModel = clearlyDishesList.get(position);
        AlertDialogView.showAlertDialog(this, "你确定要取消此菜品的沽清吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                removeClearlyLoad(reModel);
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * Sends the store and dish ids. A TRUE reply reloads the full list and shows a success toast;
     * FALSE or null shows the invalid-request message.
     */
    private void removeClearlyLoad(DishClearlyInfo dishClearlyModel) {
        //载入数据
        Map<String, Long> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("dishId", dishClearlyModel.getDishId());
        RetrofitDataCallback<Boolean> retrofitDataCallback = new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Boolean.TRUE.equals treats a null reply as a failure instead of throwing on
                // unboxing.
                if (Boolean.TRUE.equals(aBoolean)) {
                    initSearchDishesData(1, "");
                    ToastUtils.toast("操作成功");
                } else {
                    ToastUtils.toast(getString(R.string.request_invalid));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String reLoginMsg) {
                if (!TextUtils.isEmpty(reLoginMsg)) {
                    ToastUtils.toast(reLoginMsg);
                }
            }
        };
        new DishDataManager(this).dishClearlyDelete(params, retrofitDataCallback);
    }


    /**
     * The dialog gets the position and the dish's current stock. Its result is written onto the
     * same list entry and then sent to the server.
     */
    private void showAddClearly(int position) {
        //显示增加沽清菜品数量
        DishClearlyInfo addClearlyDishModel = clearlyDishesList.get(position);
        ClearlyDishAddNumberDialog dialog = ClearlyDishAddNumberDialog.newInstance(position, addClearlyDishModel.getStock());
        dialog.setOnAddCartNumberCompleted(new ClearlyDishAddNumberDialog.OnAddClearlyNumberCompleted() {
            @Override
            public void onAddClearlyNumberComplete(int number, int index) {
                // addClearlyLoad reads stock from the model, so it must be set first. For example,
                // with stock 5 and an entered 8, the entry becomes 8 and the request carries
                // stock=8.
                addClearlyDishModel.setStock(number);
                addClearlyLoad(position, addClearlyDishModel);
            }
        });
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(fm, "df");
    }

    /**
     * Sends store id, dish id and the new stock. On success it reloads the full list without a
     * toast; FALSE or null shows the invalid-request message.
     */
    private void addClearlyLoad(int position, DishClearlyInfo addClearlyDishModel) {
        //载入增加数据
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("dishId", addClearlyDishModel.getDishId());
        params.put("stock", addClearlyDishModel.getStock());
        RetrofitDataCallback<Boolean> retrofitDataCallback = new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (Boolean.TRUE.equals(aBoolean)) {
                    initSearchDishesData(1, "");
                } else {
                    ToastUtils.toast(getString(R.string.request_invalid));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String reLoginMsg) {
                if (!TextUtils.isEmpty(reLoginMsg)) {
                    ToastUtils.toast(reLoginMsg);
                }
            }
        };
        new DishDataManager(this).dishClearlyAdd(params, retrofitDataCallback);
    }


    /**
     * Asks for confirmation first; only the positive button sends the request.
     */
    private void removeAllClearly() {
        //删除所有沽清菜品
        AlertDialogView.showAlertDialog(this, "你确定要清空所有的沽清菜品吗？", 0, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                removeAllClearlyLoad();
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * Calls the same delete endpoint as a single cancel, but the parameters hold only storeId,
     * with no dishId.
     */
    private void removeAllClearlyLoad() {
        Map<String, Long> params = new HashMap<>();
        params.put("storeId", storeId);
        RetrofitDataCallback<Boolean> retrofitDataCallback = new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (Boolean.TRUE.equals(aBoolean)) {
                    // Success reloads the full list, so the grid shows whatever the server still
                    // returns.
                    initSearchDishesData(1, "");
                    ToastUtils.toast("操作成功");
                } else {
                    ToastUtils.toast(getString(R.string.request_invalid));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String reLoginMsg) {
                if (!TextUtils.isEmpty(reLoginMsg)) {
                    ToastUtils.toast(reLoginMsg);
                }
            }
        };
        new DishDataManager(this).dishClearlyDelete(params, retrofitDataCallback);
    }

    /**
     * An empty keyword puts an error on the field and sends nothing. Spaces alone are not empty
     * under TextUtils.isEmpty and are sent as a type 0 search.
     */
    private void searchLoadData() {
        String kw = search_keyword_txt.getText().toString();
        if (TextUtils.isEmpty(kw)) {
            search_keyword_txt.setError(getString(R.string.search_key_hint));
        } else {
            initSearchDishesData(0, kw);
        }
    }
}
