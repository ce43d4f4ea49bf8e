/*
 * Displays level rules as one section of a vlayout DelegateAdapter, turning each
 * MemberLevelRuleInfo into a row with a recharge amount, a recharge growth value, an expend
 * amount, an expend growth value and a level type label. The LayoutHelper and view type passed to
 * the constructor go back to the delegate adapter unchanged. setData replaces the list and
 * rebinds, and onBindViewHolder writes straight into the text views cached by LevelRuleViewHolder.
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
import cn.raldaro.lib.model.bean.member.MemberLevelRuleInfo;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class MemberLevelRuleAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private LayoutHelper mLayoutHelper;
    private List<MemberLevelRuleInfo> dataList = new ArrayList<>();
    private Context mContext;
    private int mViewTypeItem;

    public MemberLevelRuleAdapter(Context context, LayoutHelper helper, int viewTypeItem){
        this.mContext = context;
        this.mLayoutHelper = helper;
        this.mViewTypeItem = viewTypeItem;
    }

    /**
     * Clears first, so each call fully replaces the rules; null or an empty list leaves no rows.
     */
    public void setData(List<MemberLevelRuleInfo> dataList){
        this.dataList.clear();
        if (dataList != null && dataList.size()>0){
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Hands the caller's helper to the delegate adapter, which uses it to place this section.
        return mLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_store_member_level_rule_item, parent, false);
        return new LevelRuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LevelRuleViewHolder ruleHolder = (LevelRuleViewHolder) holder;
        MemberLevelRuleInfo model = dataList.get(position);
        // Numbers are turned into text with String.valueOf and set directly on the views, without
        // the TextUtil helper the list adapters use.
        ruleHolder.tv_recharge_amount.setText(String.valueOf(model.getRechargeAmount()));
        ruleHolder.tv_recharge_growth.setText(String.valueOf((model.getRechargeGrowthValue())));
        ruleHolder.tv_expend_amount.setText(String.valueOf(model.getExpendAmount()));
        ruleHolder.tv_expend_growth.setText(String.valueOf(model.getExpendGrowthValue()));
        // Level type 0 shows 根据成长值计算 (calculated from growth value); any other value shows 固定级别
        // (fixed level).
        String type = model.getLevelType() == 0 ? "根据成长值计算":"固定级别";
        ruleHolder.tv_level_type.setText(type);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One caller-chosen type for every row, since this section has a single layout.
        return mViewTypeItem;
    }

    static class LevelRuleViewHolder extends RecyclerView.ViewHolder{
        TextView tv_recharge_amount;
        TextView tv_recharge_growth;
        TextView tv_expend_amount;
        TextView tv_expend_growth;
        TextView tv_level_type;
        LevelRuleViewHolder(View itemView){
            super(itemView);
            // Views are found once per holder so that rebinding does not search the layout again.
            tv_recharge_amount = itemView.findViewById(R.id.tv_recharge_amount);
            tv_recharge_growth = itemView.findViewById(R.id.tv_recharge_growth);
            tv_expend_amount = itemView.findViewById(R.id.tv_expend_amount);
            tv_expend_growth = itemView.findViewById(R.id.tv_expend_growth);
            tv_level_type = itemView.findViewById(R.id.tv_level_type);
        }
    }
}
