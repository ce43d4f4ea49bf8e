/*
 * Lists the store's payment methods in a four-column grid and lets the user replace the cached
 * list with one fetched from the server. onCreateView binds the views, builds the adapter and its
 * span rules, wires the refresh button and loads the cached data, so the adapter exists before
 * initPaymentData hands it a list. On a non-null reply the payments are written to
 * PaymentLocalData and the grid is rebuilt through initPaymentData.
 */
package cn.raldaro.foodpad.activity.Setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.store.StorePaymentAdapter;
import cn.raldaro.lib.model.bean.store.StorePaymentInfo;
import cn.raldaro.lib.model.cache.PaymentLocalData;
import cn.raldaro.lib.model.gson.PaymentJson;
import cn.raldaro.lib.network.api.apiData.StoreDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店付款方式配置
 */
public class SettingStorePaymentFragment extends Fragment implements View.OnClickListener {

    /**
     * Read only when the fragment is constructed; the refresh request sends this value.
     */
    private long storeId = BaseApplication.instance.getStoreId(); //门店id

    private RecyclerView rv_payment_list;
    private Button btn_cache_update;

    private StorePaymentAdapter paymentAdapter; //付款方式

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_store_payment_fragment, container, false);
        // 1.初始化 views
        initSettingsPaymentView(view);
        // 2.初始化 adapter
        initSettingsPaymentAdapter();
        // 3.初始化相关事件
        initSettingsPaymentEvent();
        // 4.初始化 data
        initPaymentData();
        return view;
    }

    /**
     * 初始化视图
     */
    private void initSettingsPaymentView(View view) {
        btn_cache_update = view.findViewById(R.id.btn_cache_update);
        rv_payment_list = view.findViewById(R.id.rv_payment_list);
    }

    /**
     * 初始化付款方式等adapter
     */
    private void initSettingsPaymentAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        rv_payment_list.setLayoutManager(gridLayoutManager);

        paymentAdapter = new StorePaymentAdapter(getContext());
        rv_payment_list.setAdapter(paymentAdapter);
        // GridLayoutManager 设置换行规则
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = 0; // 其他类型
                // With 4 spans per row, view type 1 fills a whole row and view type 2 takes one
                // cell. For example, a type-1 item followed by six type-2 items gives one full
                // row, then a row of four cells and a row of two.
                if (1 == paymentAdapter.getItemViewType(position)) {
                    spanCount = 4;
                } else if (2 == paymentAdapter.getItemViewType(position)) {
                    spanCount = 1;
                }
                return spanCount;
            }
        });
    }

    /**
     * 初始化支付相关事件
     */
    private void initSettingsPaymentEvent() {
        btn_cache_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cache_update) {
            updatePaymentCache();
        }
    }

    /**
     * 初始化付款方式相关 data
     */
    private void initPaymentData() {
        // PaymentJson builds the list the grid shows. Calling this again after a cache write is
        // how the grid is refreshed.
        List<Object> objectList = PaymentJson.getPaymentListDataAdapter();
        paymentAdapter.setData(objectList);
    }

    /**
     * 更新付款方式本地缓存
     */
    private void updatePaymentCache() {
        Map<String, Object> params = new HashMap<>();
        // The map is typed Object because storeId is a long and platform an int.
        params.put("storeId", storeId);
        params.put("platform", 2);
        new StoreDataManager(getContext()).shopPayment(params, new RetrofitDataCallback<List<StorePaymentInfo>>() {
            @Override
            public void onSuccess(List<StorePaymentInfo> data) {
                // Only a non-null list is stored and redrawn; the success toast shows in either
                // case.
                if (data != null) {
                    PaymentLocalData.addPayment(data);
                    initPaymentData();
                }
                ToastUtils.toast("更新成功");
            }

            @Override
            public void onFailure(String msg) {
                // An empty failure message produces no toast and leaves the cache unchanged.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }
        });
    }
}
