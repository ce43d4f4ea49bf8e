/*
 * Shows a member's order history, one row per MemberOrderLogInfo with order number, price, people
 * count and time, and reports taps on rows. refresh replaces the adapter's list and rebinds.
 * onBindViewHolder fills the text views cached by MemberLogOrderViewHolder. If an
 * OnItemClickListener was set before binding, it is attached to the row's root view and receives
 * both the order object and the row position.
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
import cn.raldaro.lib.model.bean.member.MemberOrderLogInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberLogOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MemberOrderLogInfo> dataList = new ArrayList<>();
    private Context mContext;

    public MemberLogOrderAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Null until setOnItemClickListener is called; rows bound before then get no click handler.
     */
    private MemberLogOrderAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(MemberLogOrderAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Clears first, so each call replaces the orders; null or an empty list leaves none.
     */
    public final void refresh(List<MemberOrderLogInfo> dataList){
        this.dataList.clear();

        if (dataList != null && dataList.size()>0){
            this.dataList.addAll(dataList);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every order row uses the same layout, so one view type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout parameters without attaching, which RecyclerView
        // does.
        View view = LayoutInflater.from(mContext).inflate(R.layout.member_log_order_list_item, viewGroup, false);
        return new MemberLogOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        final MemberLogOrderViewHolder contentHolder = (MemberLogOrderViewHolder) viewHolder;
        final MemberOrderLogInfo model = dataList.get(i);
        TextUtil.showText(contentHolder.tv_member_charge_order_no, model.getOrderNo());
        TextUtil.showText(contentHolder.tv_member_order_price, model.getOrderPrice());
        TextUtil.showText(contentHolder.tv_member_order_people_num, model.getPeopleNum());
        TextUtil.showText(contentHolder.tv_member_order_time, model.getInTime());

        // The handler goes on the whole row, so a tap anywhere in it reports the order.
        if (mOnItemClickListener != null){
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order object is the one captured at bind time, while the position is the
                    // holder's layout position read at the moment of the click.
                    final int position = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(model, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Gets the tapped order and its position, so the caller can act on it without looking it up
     * again.
     */
    public interface OnItemClickListener {
        void onItemClick(MemberOrderLogInfo model, int position);
    }

    static class MemberLogOrderViewHolder extends RecyclerView.ViewHolder{
        TextView tv_member_charge_order_no;
        TextView tv_member_order_price;
        TextView tv_member_order_people_num;
        TextView tv_member_order_time;
        MemberLogOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder so that binding only sets text.
            tv_member_charge_order_no = itemView.findViewById(R.id.tv_member_charge_order_no);
            tv_member_order_price = itemView.findViewById(R.id.tv_member_order_price);
            tv_member_order_people_num = itemView.findViewById(R.id.tv_member_order_people_num);
            tv_member_order_time = itemView.findViewById(R.id.tv_member_order_time);
        }
    }
}
