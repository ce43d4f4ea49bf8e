/*
 * Shows a member's wealth log in a RecyclerView, using the same flow as the points log. refresh
 * swaps in a new copy of the entries and triggers a full redraw. The view inflates one row layout
 * per holder and binds each row's wealth, type name, reason and time by position.
 */
package cn.raldaro.lib.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.member.MemberWealthLogInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员财富记录
 */
public class MemberLogWealthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter, so later changes to a list passed to refresh do not affect what is
     * shown.
     */
    private List<MemberWealthLogInfo> dataList = new ArrayList<>();

    public MemberLogWealthAdapter(Context context) {
        mContext = context;
    }

    /**
     * 刷新数据操作。
     *
     * @param list List<MemberWealthLogInfo> 数据集合
     */
    public final void refresh(List<MemberWealthLogInfo> list) {
        // Clearing comes first, so refresh with null or an empty list leaves zero rows instead of
        // keeping the old ones.
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        // A full notify is used because no per-item diff is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row type, so all holders come from the same recycle pool.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.member_log_wealth_list_item, parent, false);
        return new MemberLogMoneyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because only this holder class is created in onCreateViewHolder.
        MemberLogMoneyViewHolder viewHolder = (MemberLogMoneyViewHolder) holder;
        MemberWealthLogInfo model = dataList.get(position);
        // This row shows the wealth value where the points adapter shows the score; the other
        // three fields bind the same way.
        TextUtil.showText(viewHolder.tv_member_wealth, model.getWealth());
        TextUtil.showText(viewHolder.tv_member_scoreType, model.getScoreTypeName());
        TextUtil.showText(viewHolder.tv_member_reason, model.getReason());
        TextUtil.showText(viewHolder.tv_member_time, model.getInTime());
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * ViewHolder：数据绑定适配器视图绑定控件类。
     */
    static class MemberLogMoneyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_member_wealth; // 财富
        TextView tv_member_scoreType; // 类型
        TextView tv_member_reason; // 原因
        TextView tv_member_time; // 时间

        /**
         * The four text views are found once at creation, so binding only sets text.
         */
        MemberLogMoneyViewHolder(View itemView) {
            super(itemView);
            tv_member_wealth = itemView.findViewById(R.id.tv_member_wealth);
            tv_member_scoreType = itemView.findViewById(R.id.tv_member_scoreType);
            tv_member_reason = itemView.findViewById(R.id.tv_member_reason);
            tv_member_time = itemView.findViewById(R.id.tv_member_time);
        }
    }
}
