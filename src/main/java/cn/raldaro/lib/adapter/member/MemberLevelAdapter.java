/*
 * Displays membership levels as one section of a vlayout DelegateAdapter, turning each
 * MemberLevelItemInfo into a row with the level name and a growth-value range. The LayoutHelper
 * and view type given to the constructor are handed back to the delegate adapter through
 * onCreateLayoutHelper and getItemViewType. setData replaces the whole list before rebinding, and
 * onBindViewHolder writes into the two text views cached by SourceViewHolder.
 */
package cn.raldaro.lib.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.member.MemberLevelItemInfo;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class MemberLevelAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private LayoutHelper mLayoutHelper;
    private List<MemberLevelItemInfo> dataList = new ArrayList<>();
    private Context mContext;
    private int mViewTypeItem;

    public MemberLevelAdapter(Context context, LayoutHelper helper, int viewTypeItem){
        this.mContext = context;
        this.mLayoutHelper = helper;
        this.mViewTypeItem = viewTypeItem;
    }

    /**
     * Always replaces rather than appends; null or an empty list leaves this section with no rows.
     */
    public void setData(List<MemberLevelItemInfo> dataList){
        this.dataList.clear();
        if (dataList != null && dataList.size()>0){
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the caller's helper, which decides how this section is arranged inside the
        // shared RecyclerView.
        return mLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_store_member_level_item, parent, false);
        return new SourceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SourceViewHolder levelHolder = (SourceViewHolder) holder;
        MemberLevelItemInfo model = dataList.get(position);
        levelHolder.tv_level_name.setText(model.getLevelName());
        // Joins the two bounds into one label; for example min 0 and max 500 give 成长值：0-500
        // (growth value 0-500).
        String rule = "成长值：" +model.getMinWealth()+"-"+model.getMaxWealth();
        levelHolder.tv_level_rule.setText(rule);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the caller's view type; onCreateViewHolder ignores it because this
        // section has one layout.
        return mViewTypeItem;
    }

    static class SourceViewHolder extends RecyclerView.ViewHolder{
        TextView tv_level_name;
        TextView tv_level_rule;
        SourceViewHolder(View itemView){
            super(itemView);
            tv_level_name = itemView.findViewById(R.id.tv_level_name);
            tv_level_rule = itemView.findViewById(R.id.tv_level_rule);
        }
    }
}
