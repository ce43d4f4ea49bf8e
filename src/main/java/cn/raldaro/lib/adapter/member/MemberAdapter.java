/*
 * Shows a list of members in a RecyclerView, one row per MemberInfo, and reports taps on rows.
 * Callers push data through refresh, which either replaces or appends to the adapter's own list
 * and then rebinds everything. onCreateViewHolder inflates a row, MemberViewHolder looks up its
 * text views once, and onBindViewHolder fills them from the list entry at that position. If an
 * OnItemClickListener was set before a row is bound, it is attached to that row's root view and
 * receives the view and its position.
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
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * MemberAdapter
 *
 * 文件描述：会员列表适配器。
 */
public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list owned by the adapter; refresh adds the caller's elements into it rather than
     * keeping the caller's list.
     */
    private List<MemberInfo> dataList = new ArrayList<>();
    private Context mContext;

    public MemberAdapter(Context context){
        this.mContext = context;
    }

    /**
     * With isLoadMore false the current rows are dropped first, so the call replaces the list;
     * with true the new page is appended. A null or empty argument adds nothing, so a replace with
     * it empties the list and a load-more with it leaves it unchanged. Example: 20 rows shown,
     * refresh(page of 10, true) gives 30 rows; refresh(page of 10, false) gives 10.
     */
    public final void refresh(List<MemberInfo> dataList, boolean isLoadMore){
        if (!isLoadMore){
            this.dataList.clear();
        }

        if (dataList != null && dataList.size()>0){
            this.dataList.addAll(dataList);
        }

        // Rebinds every row, because the change may be a full replacement rather than a simple
        // insert.
        notifyDataSetChanged();
    }

    /**
     * Null until setOnItemClickListener is called; rows bound while it is null get no click
     * handler.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed for layout parameters but the view is not attached, since
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.member_list_recycle_item, viewGroup, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        final MemberViewHolder contentHolder = (MemberViewHolder) viewHolder;

        MemberInfo model = dataList.get(i);
        TextUtil.showText(contentHolder.tv_member_mobile, model.getMobile());
        TextUtil.showText(contentHolder.tv_member_full_name, model.getFullName());
        TextUtil.showText(contentHolder.tv_member_amount, String.valueOf(model.getAmount()));
        TextUtil.showText(contentHolder.tv_member_score, String.valueOf(model.getScore()));
        TextUtil.showText(contentHolder.tv_member_level_name, model.getUserLevel());
        TextUtil.showText(contentHolder.tv_member_card_no, model.getCardNo());
        // Gender 1 shows 男 (male); every other value, 0 included, shows 女 (female).
        TextUtil.showText(contentHolder.tv_member_sex, model.getGender() == 1 ? "男" : "女");
        TextUtil.showText(contentHolder.tv_member_personalityNeeds, model.getPersonalityNeeds());
        // Freeze flag 1 shows 已冻结 (frozen); every other value shows 正常 (normal).
        TextUtil.showText(contentHolder.tv_member_state, model.getFreeze() == 1 ? "已冻结"  : "正常");

        if (mOnItemClickListener != null){
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it follows the row if items above it have moved since.
                    final int position = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder{
        TextView tv_member_card_no;
        TextView tv_member_mobile;
        TextView tv_member_full_name;
        TextView tv_member_amount;
        TextView tv_member_score;
        TextView tv_member_level_name;
        TextView tv_member_sex;
        TextView tv_member_personalityNeeds;
        TextView tv_member_state;
        MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are found once per holder here, so binding, which repeats each time a holder
            // is reused, does not search the layout again.
            tv_member_card_no = itemView.findViewById(R.id.tv_member_card_no);
            tv_member_mobile = itemView.findViewById(R.id.tv_member_mobile);
            tv_member_full_name = itemView.findViewById(R.id.tv_member_full_name);
            tv_member_amount= itemView.findViewById(R.id.tv_member_amount);
            tv_member_score= itemView.findViewById(R.id.tv_member_score);
            tv_member_level_name = itemView.findViewById(R.id.tv_member_level_name);
            tv_member_sex= itemView.findViewById(R.id.tv_member_sex);
            tv_member_personalityNeeds= itemView.findViewById(R.id.tv_member_personalityNeeds);
            tv_member_state = itemView.findViewById(R.id.tv_member_state);
        }
    }
}
