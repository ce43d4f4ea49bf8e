/*
 * Shows a member's balance history, one read-only row per MemberMoneyLogInfo with charge, gift and
 * total amounts, a reason and a time. refresh replaces the adapter's list and rebinds every row.
 * onCreateViewHolder inflates the row layout and MemberLogMoneyViewHolder looks up its five text
 * views once. onBindViewHolder passes each getter's value to TextUtil.showText as is, and no click
 * handling is offered.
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
import cn.raldaro.lib.model.bean.member.MemberMoneyLogInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberLogMoneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MemberMoneyLogInfo> dataList = new ArrayList<>();
    private Context mContext;

    public MemberLogMoneyAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Clears before adding, so each call replaces the whole history; null or an empty list leaves
     * it empty.
     */
    public final void refresh(List<MemberMoneyLogInfo> dataList){
        this.dataList.clear();

        if (dataList != null && dataList.size()>0){
            this.dataList.addAll(dataList);
        }

        // A full rebind, since any row may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // One layout for all entries, so one view type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passes the parent only for layout parameters; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.member_log_money_list_item, viewGroup, false);
        return new MemberLogMoneyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        final MemberLogMoneyViewHolder contentHolder = (MemberLogMoneyViewHolder) viewHolder;
        // The entry is taken by bind position from the adapter's list, so rows always reflect the
        // last refresh.
        final MemberMoneyLogInfo model = dataList.get(i);
        TextUtil.showText(contentHolder.tv_member_charge_Amount, model.getChargeAmount());
        TextUtil.showText(contentHolder.tv_member_give_Amount, model.getGiveAmount());
        TextUtil.showText(contentHolder.tv_member_total_amount, model.getTotalAmount());
        TextUtil.showText(contentHolder.tv_member_reason, model.getReason());
        TextUtil.showText(contentHolder.tv_member_time, model.getInTime());

    }

    @Override
    public int getItemCount() {
        // Count comes from the same list onBindViewHolder reads, so every bound position has an
        // entry.
        return dataList == null ? 0 : dataList.size();
    }

    static class MemberLogMoneyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_member_charge_Amount;
        TextView tv_member_give_Amount;
        TextView tv_member_total_amount;
        TextView tv_member_reason;
        TextView tv_member_time;
        MemberLogMoneyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Found once per holder, so reuse during scrolling only rewrites text.
            tv_member_charge_Amount = itemView.findViewById(R.id.tv_member_charge_Amount);
            tv_member_give_Amount = itemView.findViewById(R.id.tv_member_give_Amount);
            tv_member_total_amount = itemView.findViewById(R.id.tv_member_total_amount);
            tv_member_reason = itemView.findViewById(R.id.tv_member_reason);
            tv_member_time = itemView.findViewById(R.id.tv_member_time);
        }
    }
}
