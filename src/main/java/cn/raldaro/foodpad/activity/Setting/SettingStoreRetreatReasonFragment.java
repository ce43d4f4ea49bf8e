/*
 * Shows the cached retreat reasons in a four-column grid and refreshes that cache from the server
 * when the update button is pressed. onCreateView finds the views, builds the adapter, binds the
 * button and then fills the grid from RetreatReasonLocalData, so the screen shows cached data
 * before any network call. updateReasonCache requests the reasons for the current store ID through
 * StoreDataManager. When a non-null list comes back, it saves that list locally and reloads the
 * grid from the cache.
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
import cn.raldaro.lib.adapter.store.StoreRetreatReasonListAdapter;
import cn.raldaro.lib.model.bean.store.StoreRetreatReasonInfo;
import cn.raldaro.lib.model.cache.RetreatReasonLocalData;
import cn.raldaro.lib.network.api.apiData.StoreDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置 - 门店 - 退菜理由
 */

public class SettingStoreRetreatReasonFragment extends Fragment implements View.OnClickListener {

    // 门店ID
    private long storeId = BaseApplication.instance.getStoreId();

    private Button btn_cache_update;
    private RecyclerView rv_reason_list;
    private StoreRetreatReasonListAdapter retreatReasonAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_store_retreat_reason_fragment,container,false);
        // 获取界面控件
        initSettingsRetreatReasonView(view);
        // 初始化适配器
        initSettingsRetreatReasonAdapter();
        // 绑定事件
        initSettingsRetreatReasonEvent();
        // 获取退菜理由缓存数据
        initRetreatReasonData();
        return view;
    }

    /**
     * 获取界面控件
     *
     * @param view
     */
    private void initSettingsRetreatReasonView(View view){
        btn_cache_update = view.findViewById(R.id.btn_cache_update);
        rv_reason_list = view.findViewById(R.id.rv_reason_list);
    }

    /**
     * 初始化适配器
     */
    private void initSettingsRetreatReasonAdapter(){
        // 当前的布局方式为网格布局
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        // A span count of 4 puts four reasons on each row.
        rv_reason_list.setLayoutManager(layoutManager);
        // 设置适配器
        retreatReasonAdapter = new StoreRetreatReasonListAdapter(getContext());
        rv_reason_list.setAdapter(retreatReasonAdapter);
    }

    /**
     * 绑定事件
     */
    private void initSettingsRetreatReasonEvent(){
        // The update button is routed to onClick, which dispatches by view ID.
        btn_cache_update.setOnClickListener((View.OnClickListener) this);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Only the update button is handled; any other view ID does nothing.
        switch (view.getId()){
            // 更新缓存
            case R.id.btn_cache_update:
                updateReasonCache();
                break;
        }
    }

    /**
     * 获取退菜理由数据
     */
    private void initRetreatReasonData(){
        // This reads the local cache, not the server, so it is both the initial load and the
        // refresh after an update.
        List<StoreRetreatReasonInfo> reasonInfoList = RetreatReasonLocalData.getReasonList();
        retreatReasonAdapter.setData(reasonInfoList);
    }

    /**
     * 更新退菜理由缓存
     */
    private void updateReasonCache(){
        Map<String, Long> params = new HashMap<>();
        // The store ID is read from BaseApplication once, when the fragment is created, and sent
        // as the only request parameter.
        params.put("storeId", storeId);
        StoreDataManager manager = new StoreDataManager(getContext());
        manager.shopRetreatReason(params, new RetrofitDataCallback<List<StoreRetreatReasonInfo>>() {
            @Override
            public void onSuccess(List<StoreRetreatReasonInfo> retreatReasonInfos) {
                // A null result skips the save and the reload, but the success toast below is
                // still shown.
                if(retreatReasonInfos!=null){
                    // 保存到本地
                    RetreatReasonLocalData.addReason(retreatReasonInfos);
                    // 获取缓存数据
                    initRetreatReasonData();
                }
                ToastUtils.toast("更新成功");
            }

            @Override
            public void onFailure(String errorMsg) {
                // An empty or null error message produces no toast, so the failure passes
                // silently.
                if(!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.toast(errorMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                // Authorization messages are shown the same way as errors, and only when they are
                // non-empty.
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }
        });
    }
}
