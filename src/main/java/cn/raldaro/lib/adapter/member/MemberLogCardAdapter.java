/*
 * Lists a member's cards, one row per MemberOpenCardInfo, and reports presses on each row's freeze
 * button. refresh replaces the adapter's list and rebinds. onBindViewHolder first derives status,
 * button and recharge labels from integer flags, then fills the text views cached by
 * MemberLogCardViewHolder. If an OnItemClickListener was set before binding, tapping a row's
 * freeze button passes that row's card object to it, and the caller decides what the tap does.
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
import cn.raldaro.lib.model.bean.member.MemberOpenCardInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberLogCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MemberOpenCardInfo> dataList = new ArrayList<>();
    private Context mContext;

    public MemberLogCardAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Null until setOnItemClickListener is called; only rows bound after that get a handler on
     * their freeze button.
     */
    private MemberLogCardAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(MemberLogCardAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Always replaces the rows, with no append mode; null or an empty list leaves none.
     */
    public final void refresh(List<MemberOpenCardInfo> dataList){
        this.dataList.clear();
        if (dataList != null && dataList.size()>0){
            this.dataList.addAll(dataList);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // All cards share one layout, so a single view type is reported.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent supplies layout parameters, but RecyclerView does the attaching, hence false.
        View view = LayoutInflater.from(mContext).inflate(R.layout.member_log_card_item, viewGroup, false);
        return new MemberLogCardAdapter.MemberLogCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        final MemberLogCardAdapter.MemberLogCardViewHolder cardHolder = (MemberLogCardAdapter.MemberLogCardViewHolder) viewHolder;

        final MemberOpenCardInfo openCardInfo = dataList.get(i);
        // Labels start as empty strings, and these are what get passed on when a flag is neither 0
        // nor 1.
        String state = "";
        String button = "";
        // Freeze 1 gives status 已冻结 (frozen) with button 解冻 (unfreeze); freeze 0 gives 正常 (normal)
        // with 冻卡 (freeze card), so for these two values the button offers the opposite of the
        // current state.
        if (openCardInfo.getFreeze() == 1){
            state = "已冻结";
            button = "解冻";
        }else if (openCardInfo.getFreeze() == 0) {
            state = "正常";
            button = "冻卡";
        }
        String recharge = "";
        // Recharge flag 1 shows 已开启 (enabled) and 0 shows 未开启 (not enabled).
        if (openCardInfo.getIsRecharge() == 1){
            recharge = "已开启";
        }else if (openCardInfo.getIsRecharge() == 0){
            recharge = "未开启";
        }

        TextUtil.showText(cardHolder.tv_member_card_no, openCardInfo.getCardNo());
        TextUtil.showText(cardHolder.tv_member_card_name, openCardInfo.getCardName());
        TextUtil.showText(cardHolder.tv_member_card_validity, openCardInfo.getCardValidityTime());
        TextUtil.showText(cardHolder.tv_member_discount, String.valueOf(openCardInfo.getDiscount()));
        TextUtil.showText(cardHolder.tv_member_use_store, openCardInfo.getUseAllStore());
        TextUtil.showText(cardHolder.tv_member_use_condition, openCardInfo.getUseCondition());
        TextUtil.showText(cardHolder.tv_member_card_state, state);
        TextUtil.showText(cardHolder.tv_freeze, button);
        TextUtil.showText(cardHolder.tv_member_recharge, recharge);

        if (mOnItemClickListener != null){
            // Only the freeze button gets a handler, not the whole row. The card captured at bind
            // time is passed, so the listener gets the object rather than a position.
            cardHolder.tv_freeze.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(openCardInfo);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the backing list, so it changes only through refresh.
        return dataList == null ? 0 : dataList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(MemberOpenCardInfo model);
    }

    static class MemberLogCardViewHolder extends RecyclerView.ViewHolder{
        TextView tv_member_card_no;
        TextView tv_member_card_name;
        TextView tv_member_card_validity;
        TextView tv_member_discount;
        TextView tv_member_use_store;
        TextView tv_member_use_condition;
        TextView tv_member_card_state;
        TextView tv_freeze;
        TextView tv_member_recharge;
        MemberLogCardViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only sets text.
            tv_member_card_no = itemView.findViewById(R.id.tv_member_card_no);
            tv_member_card_name = itemView.findViewById(R.id.tv_member_card_name);
            tv_member_card_validity = itemView.findViewById(R.id.tv_member_card_validity);
            tv_member_discount = itemView.findViewById(R.id.tv_member_discount);
            tv_member_use_store = itemView.findViewById(R.id.tv_member_use_store);
            tv_member_use_condition = itemView.findViewById(R.id.tv_member_use_condition);
            tv_member_card_state = itemView.findViewById(R.id.tv_member_card_state);
            tv_freeze = itemView.findViewById(R.id.tv_freeze);
            tv_member_recharge = itemView.findViewById(R.id.tv_member_recharge);
        }
    }
}
