/*
 * Renders member rows for the cashier screen. A row whose member id is above zero shows card
 * number, name, mobile, balance and score; any other row shows a message and an add-search or swap
 * action instead. Two constructor flags decide which message and which actions appear. A listener
 * set before binding receives taps on the add-search and swap views. setData replaces the rows and
 * refreshes the section, and each bind sets the visibility of both panels so a recycled row does
 * not keep the other panel showing.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderCashierMemberAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private List<MemberDetailInfo> dataList = new ArrayList<>();
    private LayoutHelper mLayoutHelper;
    private Context mContext;
    private boolean hasMore = false;
    /**
     * Chooses the message text and, together with isShowSwap, which of the swap and add-search
     * views appear; it is fixed at construction.
     */
    private boolean isNewMemberAdd;
    /**
     * When false, the swap view is hidden in both the member and the no-member branch of
     * onBindViewHolder.
     */
    private boolean isShowSwap = true;
    private OnAddSearchItemClickListener mOnAddSearchItemClickListener;

    public OrderCashierMemberAdapter(Context context, LayoutHelper mLayoutHelper, boolean isNewMemberAdd, boolean isShowSwap) {
        this.mContext = context;
        this.mLayoutHelper = mLayoutHelper;
        this.isNewMemberAdd = isNewMemberAdd;
        this.isShowSwap = isShowSwap;
    }

    /**
     * Copies the given members into the adapter's own list; a null or empty list leaves it empty
     * but still refreshes.
     */
    public void setData(List<MemberDetailInfo> list){
        this.dataList.clear();
        if (list != null && list.size() > 0){
            this.dataList.addAll(list);
            this.hasMore = true;
        }
        notifyDataSetChanged();
    }

    public void setOnAddSearchItemClickListener(final OnAddSearchItemClickListener onAddSearchItemClickListener) {
        this.mOnAddSearchItemClickListener = onAddSearchItemClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_cashier_member_item, parent, false);
        return new MemberDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MemberDetailViewHolder holder1 = (MemberDetailViewHolder)holder;

        MemberDetailInfo info = dataList.get(position);

        // A member id above zero selects the member panel; zero or negative ids fall to the
        // no-member panel.
        if (info.getMemberId() > 0) {

            holder1.member_no_linear_layout.setVisibility(View.GONE);
            holder1.member_info_linear_layout.setVisibility(View.VISIBLE);

            // The add-search action belongs to the no-member panel, so it is hidden whenever a
            // member is shown.
            holder1.tv_add_search.setVisibility(View.GONE);

            if (isShowSwap) {
                // 如果是新会员接待，就可以更换会员
                if (!isNewMemberAdd) {
                    holder1.tv_add_swap.setVisibility(View.GONE);
                } else {
                    holder1.tv_add_swap.setVisibility(View.VISIBLE);
                }
            } else {
                holder1.tv_add_swap.setVisibility(View.GONE);
            }



            TextUtil.showText(holder1.tv_member_card_no, info.getCardNo());
            TextUtil.showText(holder1.tv_member_name, info.getFullName());
            TextUtil.showText(holder1.tv_member_mobile, info.getMobile());
            TextUtil.showText(holder1.tv_member_amount, String.valueOf(info.getAmount()));
            TextUtil.showText(holder1.tv_member_score, String.valueOf(info.getScore()));

        } else {

            holder1.member_no_linear_layout.setVisibility(View.VISIBLE);
            holder1.member_info_linear_layout.setVisibility(View.GONE);

            // The message depends only on isNewMemberAdd: the welfare description in a new-member
            // flow, otherwise the no-order-info text.
            if (isNewMemberAdd) {
                holder1.member_msg.setText(R.string.list_member_add_welfare_description);
            } else {
                holder1.member_msg.setText(R.string.list_member_no_order_info);
            }

            // With swap allowed, outside a new-member flow only swap appears, while in a
            // new-member flow only add-search appears.
            if (isShowSwap) {
                // 如果是新会员接待，就可以增加会员
                if (!isNewMemberAdd) {
                    holder1.tv_add_swap.setVisibility(View.VISIBLE);
                    holder1.tv_add_search.setVisibility(View.GONE);
                } else {
                    holder1.tv_add_swap.setVisibility(View.GONE);
                    holder1.tv_add_search.setVisibility(View.VISIBLE);
                }
            } else {
                holder1.tv_add_swap.setVisibility(View.GONE);
            }

        }

        // Handlers are attached on each bind, and only when a listener was set beforehand, so
        // setting one later affects rows only once they are bound again. Each action view forwards
        // to its own method of the same listener.
        if (mOnAddSearchItemClickListener != null) {
            holder1.tv_add_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnAddSearchItemClickListener.onAddSearchItemClick();
                }
            });
            holder1.tv_add_swap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnAddSearchItemClickListener.onAddSwapItemClick();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 1; onCreateViewHolder ignores the type and always inflates the
        // member item layout.
        return 1;
    }

    static class MemberDetailViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout member_info_linear_layout;
        private LinearLayout member_no_linear_layout;
        private TextView tv_add_swap;
        private TextView tv_add_search;
        private TextView tv_member_card_no;
        private TextView tv_member_name;
        private TextView tv_member_mobile;
        private TextView tv_member_amount;
        private TextView tv_member_score;
        TextView member_msg;

        MemberDetailViewHolder(@NonNull View itemView) {
            super(itemView);

            member_info_linear_layout = itemView.findViewById(R.id.member_info_linear_layout);
            member_no_linear_layout = itemView.findViewById(R.id.member_no_linear_layout);
            tv_add_swap = itemView.findViewById(R.id.tv_add_swap);
            tv_add_search = itemView.findViewById(R.id.tv_add_search);
            tv_member_card_no = itemView.findViewById(R.id.tv_member_card_no);
            tv_member_name = itemView.findViewById(R.id.tv_member_name);
            tv_member_mobile = itemView.findViewById(R.id.tv_member_mobile);
            tv_member_amount = itemView.findViewById(R.id.tv_member_amount);
            tv_member_score = itemView.findViewById(R.id.tv_member_score);
            member_msg = itemView.findViewById(R.id.member_msg);

        }

    }

    /**
     * Callback pair for the two action views: onAddSearchItemClick for tv_add_search and
     * onAddSwapItemClick for tv_add_swap. Neither callback receives the row position.
     */
    public interface OnAddSearchItemClickListener {
        void onAddSearchItemClick();

        void onAddSwapItemClick();
    }

}
