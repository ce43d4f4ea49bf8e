/*
 * Lists the credit persons of the current store in a two-column grid, fetched from the server each
 * time the view is created. Views, the adapter and the item click listener are set up in that
 * order before the request, so the callback has an adapter to fill. Nothing is cached locally. A
 * null response leaves the grid as it was, and a failure shows a toast only when the server gives
 * a message.
 */
package cn.raldaro.foodpad.activity.Setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.store.StoreCreditPersonListAdapter;
import cn.raldaro.lib.model.bean.store.StoreCreditPersonInfo;
import cn.raldaro.lib.network.api.apiData.StoreDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺赊欠人员设置页面
 */
public class SettingStoreCreditPersonFragment extends Fragment  {

    private RecyclerView rv_credit_person_list;
    private StoreCreditPersonListAdapter creditPersonAdapter;

    /**
     * Taken from the application when the fragment is constructed; it is the only request
     * parameter.
     */
    private long storeId;

    public SettingStoreCreditPersonFragment() {
        storeId = BaseApplication.instance.getStoreId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取fragment的布局
        View view = inflater.inflate(R.layout.setting_store_credit_person_fragment, container, false);

        initSettingsCreditPersonView(view);
        // The adapter must exist before the listener is attached and before the request's callback
        // calls setData.
        initSettingsCreditPersonAdapter();
        initSettingsCreditPersonEvent();
        initCreditPersonData();

        return view;
    }

    private void initSettingsCreditPersonView(View view) {
        rv_credit_person_list = view.findViewById(R.id.rv_credit_person_list);
    }

    // 初始化赊欠人员适配器
    private void initSettingsCreditPersonAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        rv_credit_person_list.setLayoutManager(layoutManager);

        creditPersonAdapter = new StoreCreditPersonListAdapter(getContext());
        rv_credit_person_list.setAdapter(creditPersonAdapter);
    }

    private void initSettingsCreditPersonEvent() {
        creditPersonAdapter.setOnItemClickListener(new StoreCreditPersonListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

            }
        });
    }

    // 初始化当前赊欠人
    private void initCreditPersonData() {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);

        StoreDataManager manager = new StoreDataManager(getContext());
        manager.shopCreditPersonList(map, new RetrofitDataCallback<List<StoreCreditPersonInfo>>() {

            @Override
            public void onSuccess(List<StoreCreditPersonInfo> paylist) {
                // A null list is skipped rather than passed to the adapter; an empty list is still
                // passed on.
                if (paylist != null) {
                    creditPersonAdapter.setData(paylist);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // A null or empty error message shows no toast, so a failure can pass with no
                // visible message.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.toast(errorMessage);
                }
            }

            @Override
            public void onGrantAuthorization(String errorMessage) {

                // The authorization callback is handled the same way as a plain failure.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.toast(errorMessage);
                }
            }
        });
    }
}
