/*
 * Shows the current store's basic details (shop name, store name, address and phone) from the
 * local shop cache, and refreshes them from the server on demand. On view creation, the cached
 * ShopInfo for storeId fills the four text views. The update button requests the shop detail and
 * replaces the locally registered ShopInfo with the response. It then reads the cache again to
 * redraw, so the screen reflects what was stored.
 */
package cn.raldaro.foodpad.activity.Setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.network.api.apiData.StoreDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 店铺基本资料设置页面
 */
public class SettingStoreFragment extends Fragment implements View.OnClickListener {
    private Button btn_cache_update;

    private TextView tv_shopName;
    private TextView tv_storeName;
    private TextView tv_address;
    private TextView tv_tel;

    /**
     * Read from the application once, in the constructor, and used both for the cache lookup and
     * as the request parameter.
     */
    private long storeId;

    public SettingStoreFragment() {
        storeId = BaseApplication.instance.getStoreId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取fragment的布局
        View view = inflater.inflate(R.layout.setting_store_fragment, container, false);
        initSettingStoreView(view);
        initSettingStoreEvent();
        initSettingStoreData();

        return view;
    }

    private void initSettingStoreView(View view) {
        btn_cache_update = view.findViewById(R.id.btn_cache_update);

        tv_shopName = view.findViewById(R.id.tv_shopName);
        tv_storeName = view.findViewById(R.id.tv_storeName);
        tv_address = view.findViewById(R.id.tv_address);
        tv_tel = view.findViewById(R.id.tv_tel);
    }

    private void initSettingStoreEvent() {
        btn_cache_update.setOnClickListener(this);
    }

    // 初始化店铺基本资料
    private void initSettingStoreData() {
        ShopInfo shopInfo = ShopLocalData.getShopInfo(storeId);
        // If the cache has no entry for this store, the text views keep whatever the layout
        // defines.
        if (shopInfo != null) {
            tv_shopName.setText(shopInfo.getShopName());
            tv_storeName.setText(shopInfo.getStoreName());
            tv_address.setText(shopInfo.getAddress());
            tv_tel.setText(shopInfo.getTel());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the update button is registered with this listener.
        switch (v.getId()) {
            // 更新资料
            case R.id.btn_cache_update:
            {
                updateShop();
            }
            break;
        }
    }

    private void updateShop() {
        Map<String, Long> map = new HashMap<>();
        map.put("storeId", storeId);

        StoreDataManager manager = new StoreDataManager(getContext());
        manager.shopFindDetail(map, new RetrofitDataCallback<ShopInfo>() {

            @Override
            public void onSuccess(ShopInfo shopInfo) {
                // A null body leaves the cache and the screen untouched and shows no toast.
                if (shopInfo != null) {
                    // 本地注册的餐厅的ShopInfo 替换成新的ShopInfo
                    ShopLocalData.updateRegisterShop(shopInfo);

                    // Redraws by reading the cache again rather than using the response directly.
                    initSettingStoreData();

                    ToastUtils.toast("更新成功");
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

                // Authorization errors are reported exactly like ordinary failures, and only when
                // a message is present.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.toast(errorMessage);
                }
            }
        });
    }
}
