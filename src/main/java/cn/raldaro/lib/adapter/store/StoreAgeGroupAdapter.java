/*
 * Supplies store age-group rows to a vlayout DelegateAdapter, each row showing only the group's
 * name. The caller passes the LayoutHelper and a view type that every row reports, then calls
 * refresh. refresh clears the adapter's own list, copies in the new groups and redraws every row.
 */
package cn.raldaro.lib.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.store.StoreAgeGroupInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺-年龄分组数据列表适配器
 *
 */
public class StoreAgeGroupAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set at construction and returned for every position, so all rows of one instance share one
     * view type.
     */
    private int mViewTypeItem;

    /**
     * 年龄分组列表数据
     */
    private List<StoreAgeGroupInfo> dataList = new ArrayList<StoreAgeGroupInfo>();
    private Context context;
    private LayoutHelper mLayoutHelper;

    public StoreAgeGroupAdapter(Context context, LayoutHelper layoutHelper, int adapterType) {
        this.context = context;
        this.mLayoutHelper = layoutHelper;
        this.mViewTypeItem = adapterType;
    }

    /**
     * 刷新数据
     * @param list
     */
    public final void refresh(List<StoreAgeGroupInfo> list) {
        this.dataList.clear();//先清除原来的数据
        // A null or empty list leaves nothing on screen.
        if (list != null && list.size() > 0) {
            this.dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the helper given to the constructor rather than building a new one.
        return mLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without looking at viewType, since each instance has only one kind of row.
        View view = LayoutInflater.from(context).inflate(R.layout.setting_store_member_age_group_item, parent, false);
        return new AgeGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AgeGroupViewHolder viewHolder = (AgeGroupViewHolder) holder;
        StoreAgeGroupInfo info = this.dataList.get(position);
        // Only the age group name is bound to the row.
        TextUtil.showText(viewHolder.tv_age_group_name, info.getAgeGroupName());
    }

    @Override
    public int getItemCount() {
        return (dataList == null ? 0 : dataList.size());
    }

    @Override
    public int getItemViewType(int position) {
        return this.mViewTypeItem;
    }

    static class AgeGroupViewHolder extends RecyclerView.ViewHolder {
        TextView tv_age_group_name;
        AgeGroupViewHolder(View itemView) {
            super(itemView);
            tv_age_group_name = itemView.findViewById(R.id.tv_age_group_name);
        }
    }
}
