/*
 * Shows a store's membership settings (member levels, level rules, member sources and age groups)
 * as sections of one RecyclerView built with vlayout, and lets the user pull a fresh copy from the
 * server. onCreateView finds the views, builds the section adapters, wires the refresh button and
 * then fills every section from the local caches. That order matters because the data step calls
 * into adapters that initVLayout creates. A button press requests the configuration for storeId. A
 * non-null reply is written into the four local caches, and the same cache-reading routine runs
 * again to redraw the sections.
 */
package cn.raldaro.foodpad.activity.Setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.BaseDelegateAdapter;
import cn.raldaro.lib.adapter.BaseViewHolder;
import cn.raldaro.lib.adapter.member.MemberLevelAdapter;
import cn.raldaro.lib.adapter.member.MemberLevelRuleAdapter;
import cn.raldaro.lib.adapter.store.StoreAgeGroupAdapter;
import cn.raldaro.lib.adapter.store.StoreMemberSourceAdapter;
import cn.raldaro.lib.model.ViewModel.MemberConfigResult;
import cn.raldaro.lib.model.bean.member.MemberLevelItemInfo;
import cn.raldaro.lib.model.bean.member.MemberLevelRuleInfo;
import cn.raldaro.lib.model.bean.store.StoreAgeGroupInfo;
import cn.raldaro.lib.model.bean.store.StoreMemberSourceInfo;
import cn.raldaro.lib.model.cache.AgeGroupLocalData;
import cn.raldaro.lib.model.cache.MemberLevelLocalData;
import cn.raldaro.lib.model.cache.MemberSourceLocalData;
import cn.raldaro.lib.network.api.apiData.StoreDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店会员配置
 */
public class SettingStoreMemberConfigFragment extends Fragment implements View.OnClickListener {

    /**
     * Read once when the fragment is constructed and again in onCreateView, so the refresh request
     * carries the store id that was current when the view was last built.
     */
    private long storeId = BaseApplication.instance.getStoreId(); //门店id

    private Button btn_cache_update;
    private RecyclerView rv_member_info_list;

    /** vlayout 中的各分类 adapter */
    private MemberLevelAdapter memberLevelAdapter;
    private MemberLevelRuleAdapter memberLevelRuleAdapter;
    private StoreMemberSourceAdapter memberSourceAdapter;
    private StoreAgeGroupAdapter storeAgeGroupAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_store_member_config_fragment, container, false);
        storeId = BaseApplication.instance.getStoreId();
        // 1.初始化视图
        initSettingsMemberLevelView(view);
        // 2.初始化 vlayout
        initVLayout();
        // 3.初始化相关事件
        initSettingsMemberLevelEvent();
        // 4.初始化数据
        initStoreMemberData();
        return view;
    }

    /**
     * 初始化视图
     */
    private void initSettingsMemberLevelView(View view) {
        btn_cache_update = view.findViewById(R.id.btn_cache_update);
        rv_member_info_list = view.findViewById(R.id.rv_member_info_list);
    }

    /**
     * 初始化会员等级相关事件
     */
    private void initSettingsMemberLevelEvent() {
        btn_cache_update.setOnClickListener(this);
    }

    /**
     * Sections appear in the order their adapters are added: level title, level grid, level-rule
     * list, source title, source grid, age-group title, age-group grid. The rule list has no title
     * of its own. The four data adapters are kept in fields so the init*Data methods can fill them
     * later.
     */
    private void initVLayout() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        // The DelegateAdapter is created with true, so item view types are shared across its
        // sub-adapters and the shared pool set here can reuse a view of one type in any section
        // that uses that type.
        rv_member_info_list.setLayoutManager(layoutManager);
        // 设置 recycledViewPool
        setRecycledViewPool(layoutManager);
        // 设置适配器
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);

        // 会员等级标题
        BaseDelegateAdapter memberLevelTitleAdapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.setting_store_member_title_item, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // All three title sections inflate the same item layout and differ only in the
                // text bound into tv_title.
                holder.setText(R.id.tv_title, "会员级别");
            }
        };
        delegateAdapter.addAdapter(memberLevelTitleAdapter);

        // 会员等级
        memberLevelAdapter = new MemberLevelAdapter(getContext(), new GridLayoutHelper(4), 2);
        // Level, source and age-group sections each lay their items out in a four-column grid from
        // GridLayoutHelper(4), while titles and rules stack in single rows.
        delegateAdapter.addAdapter(memberLevelAdapter);

        // 会员等级规则
        memberLevelRuleAdapter = new MemberLevelRuleAdapter(getContext(), new LinearLayoutHelper(), 1);
        delegateAdapter.addAdapter(memberLevelRuleAdapter);

        // 用户来源标题
        BaseDelegateAdapter memberSourceTitleAdapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.setting_store_member_title_item, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "用户来源");
            }
        };
        delegateAdapter.addAdapter(memberSourceTitleAdapter);

        // 用户来源
        memberSourceAdapter = new StoreMemberSourceAdapter(getContext(), new GridLayoutHelper(4), 3);
        delegateAdapter.addAdapter(memberSourceAdapter);

        // 用户年龄段标题
        BaseDelegateAdapter memberAgeGroupTitleAdapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.setting_store_member_title_item, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "用户年龄段");
            }
        };
        delegateAdapter.addAdapter(memberAgeGroupTitleAdapter);

        // 用户年龄段
        storeAgeGroupAdapter = new StoreAgeGroupAdapter(getContext(), new GridLayoutHelper(4), 4);
        delegateAdapter.addAdapter(storeAgeGroupAdapter);

        rv_member_info_list.setAdapter(delegateAdapter);
    }

    /**
     * 设置 recycler view 公用缓存池
     */
    private void setRecycledViewPool(RecyclerView.LayoutManager layoutManager) {
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        rv_member_info_list .setRecycledViewPool(recycledViewPool);
        // Only view type 0 gets a cap of 10 cached views; other types keep the pool's default
        // limit.
        recycledViewPool.setMaxRecycledViews(0, 10);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The refresh button is the only view routed here, so clicks from any other view are
        // ignored.
        if (id == R.id.btn_cache_update) {
            updateMemberConfigCache();
        }
    }

    /**
     * 初始化门店会员相关信息
     */
    private void initStoreMemberData() {
        // 会员等级规则
        initMemberLevelRuleData();
        // 会员等级
        initMemberLevelData();
        // 用户来源
        initMemberSourceData();
        // 用户年龄段
        initAgeGroupData();
    }

    /**
     * 初始化会员等级规则数据
     */
    private void initMemberLevelRuleData() {
        // Each init*Data method reads straight from its local cache. After updateMemberCache
        // writes the caches, calling them again is how the lists show the new values.
        List<MemberLevelRuleInfo> ruleList = MemberLevelLocalData.getLevelRuleList();
        memberLevelRuleAdapter.setData(ruleList);
    }

    /**
     * 初始化会员等级数据
     */
    private void initMemberLevelData() {
        List<MemberLevelItemInfo> memberLevelList = MemberLevelLocalData.getLevelList();
        memberLevelAdapter.setData(memberLevelList);
    }

    /**
     * 初始化会员来源数据
     */
    private void initMemberSourceData() {
        List<StoreMemberSourceInfo> list = MemberSourceLocalData.getSourceList();
        memberSourceAdapter.setData(list);
    }

    /**
     * 初始化用户年龄段数据
     */
    private void initAgeGroupData() {
        List<StoreAgeGroupInfo> list = AgeGroupLocalData.getAgeGroupList();
        storeAgeGroupAdapter.refresh(list);
    }

    /**
     * 获取会员配置并更新至本地
     */
    private void updateMemberConfigCache() {
        // The request carries only storeId, taken from the field refreshed in onCreateView.
        Map<String, Long> params = new HashMap<>();
        params.put("storeId", storeId);
        new StoreDataManager(getContext()).shopMemberConfigList(params, new RetrofitDataCallback<MemberConfigResult>() {
            @Override
            public void onSuccess(MemberConfigResult data) {
                // A null reply skips the cache write, so the caches and lists stay as they were,
                // but the success toast below still shows.
                if (data != null) {
                    updateMemberCache(data);
                }
                ToastUtils.toast("更新成功");
            }

            @Override
            public void onFailure(String msg) {
                // A failure with an empty message shows nothing and leaves the caches untouched.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                // Authorization errors are handled like failures: the message is toasted only when
                // non-empty, and no cache is written.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }
        });
    }

    /**
     * 更新本地会员缓存配置
     */
    private void updateMemberCache(MemberConfigResult data) {
        // 更新会员规则相关
        MemberLevelLocalData.addMemberLevelRule(data.getLevelRule());
        // 更新会员等级相关
        MemberLevelLocalData.addMemberLevel(data.getLevel());
        // 更新用户来源相关
        MemberSourceLocalData.addMemberSource(data.getSource());
        // 用户年龄段
        AgeGroupLocalData.addAgeGroup(data.getAgeGroup());
        // 刷新相关 adapter
        initStoreMemberData();
    }
}
