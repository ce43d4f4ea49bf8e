/*
 * Supplies one section of a vlayout DelegateAdapter: a list of StoreMemberSourceInfo entries, each
 * shown as a single text row with its source name. The caller passes in the LayoutHelper that
 * arranges the section and the view type that all its rows report. setData replaces the list and
 * redraws the section.
 */
package cn.raldaro.lib.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.store.StoreMemberSourceInfo;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class StoreMemberSourceAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<StoreMemberSourceInfo> dataList = new ArrayList<>();

    private int mViewTypeItem;

    /**
     * Returned unchanged from onCreateLayoutHelper, so the helper given by the caller decides how
     * this section is laid out.
     */
    private LayoutHelper mLayoutHelper;

    public StoreMemberSourceAdapter(Context context, LayoutHelper layoutHelper, int viewType) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;

        this.mViewTypeItem = viewType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    /**
     * Always clears first, so null or empty input leaves the section with no rows.
     */
    public void setData(List<StoreMemberSourceInfo> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.setting_store_member_source_item, parent, false);
        final RecyclerView.ViewHolder holder = new SourceViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SourceViewHolder sourceViewHolder = (SourceViewHolder) holder;
        StoreMemberSourceInfo sourceInfo = dataList.get(position);
        sourceViewHolder.tv_source_name.setText(sourceInfo.getSourceName());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Every row reports the viewType given to the constructor. onCreateViewHolder ignores the type
     * and always builds a SourceViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return mViewTypeItem;
    }

    static class SourceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_source_name;

        SourceViewHolder(View itemView) {
            super(itemView);
            tv_source_name = itemView.findViewById(R.id.tv_source_name);
        }
    }
}
