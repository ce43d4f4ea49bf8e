/*
 * Shows a member's points log in a RecyclerView. refresh replaces the held entries and asks the
 * view to redraw. The view then sizes the list with getItemCount, inflates one row layout per
 * holder in onCreateViewHolder, and fills each row in onBindViewHolder with the entry's score,
 * type name, reason and time.
 */
package cn.raldaro.lib.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.member.MemberScoreLogInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员积分记录
 */
public class MemberLogScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The adapter keeps its own list: refresh copies the caller's elements into it. Adding or
     * removing items in the caller's list afterwards has no effect until refresh runs again.
     */
    private List<MemberScoreLogInfo> dataList = new ArrayList<>();

    public MemberLogScoreAdapter(Context context) {
        mContext = context;
    }

    /**
     * 刷新数据操作。
     *
     * @param list List<MemberScoreLogInfo> 数据集合
     */
    public final void refresh(List<MemberScoreLogInfo> list) {
        // The list is cleared before the null/empty check, so a null or empty argument empties it.
        // For example, refresh(null) after 5 rows leaves 0 rows.
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        // The whole list is redrawn because the old and new sizes can differ by any amount.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A constant type puts every row in one recycle pool, so onCreateViewHolder can ignore
        // viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.member_log_score_list_item, parent, false);
        return new MemberLogMoneyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this holder class.
        MemberLogMoneyViewHolder viewHolder = (MemberLogMoneyViewHolder) holder;
        MemberScoreLogInfo model = dataList.get(position);
        TextUtil.showText(viewHolder.tv_member_score, model.getScore());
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

        TextView tv_member_score; // 积分
        TextView tv_member_scoreType; // 类型
        TextView tv_member_reason; // 原因
        TextView tv_member_time; // 时间

        /**
         * Each view is looked up once per inflated row, so rebinding a recycled row reuses these
         * references.
         */
        MemberLogMoneyViewHolder(View itemView) {
            super(itemView);
            tv_member_score = itemView.findViewById(R.id.tv_member_score);
            tv_member_scoreType = itemView.findViewById(R.id.tv_member_scoreType);
            tv_member_reason = itemView.findViewById(R.id.tv_member_reason);
            tv_member_time = itemView.findViewById(R.id.tv_member_time);
        }
    }
}
