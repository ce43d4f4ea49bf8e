/*
 * Shows commission detail records in a RecyclerView, one row per record, each built from the same
 * item layout. setData swaps in new records and redraws the whole list. onBindViewHolder copies a
 * record's order number, dish name, quantity, price, time and commission into the row's text views
 * through TextUtil.showText. Numeric fields are turned into text with String.valueOf first.
 */
package cn.raldaro.lib.adapter.commission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.commission.CommissionDetailInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class CommissionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The adapter owns this list. setData copies entries into it, so adding or removing items in
     * the caller's list does not change the rows until setData runs again.
     */
    private List<CommissionDetailInfo> mSummaryDetailList = new ArrayList<>();

    public CommissionDetailAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null or empty input clears the list, which leaves zero rows.
     */
    public void setData(List<CommissionDetailInfo> data) {
        mSummaryDetailList.clear();
        if (data != null && data.size() > 0) {
            mSummaryDetailList.addAll(data);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.commission_detail_item, parent, false);
        return new CommissionDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommissionDetailViewHolder contentHolder = (CommissionDetailViewHolder) holder;
        CommissionDetailInfo commissionDetailInfo = mSummaryDetailList.get(position);
        TextUtil.showText(contentHolder.tv_order_number, commissionDetailInfo.getOrderNo());
        TextUtil.showText(contentHolder.tv_order_dish_name, commissionDetailInfo.getDishName());
        // Quantity, price and commission are numeric, so String.valueOf converts them before
        // display.
        TextUtil.showText(contentHolder.tv_order_dish_num, String.valueOf(commissionDetailInfo.getSelNumber()));
        TextUtil.showText(contentHolder.tv_order_price, String.valueOf(commissionDetailInfo.getOrderPrice()));
        TextUtil.showText(contentHolder.tv_order_time, commissionDetailInfo.getInTime());
        TextUtil.showText(contentHolder.tv_order_commission, String.valueOf(commissionDetailInfo.getCommissionPrice()));
    }

    @Override
    public int getItemCount() {
        return mSummaryDetailList == null ? 0 : mSummaryDetailList.size();
    }

    /**
     * Each position is its own view type, so a holder in the recycled pool can only be reused for
     * the same position. onCreateViewHolder ignores viewType, so every type inflates the same
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Finds the six text views of one row once, when the row is created, so binding does not
     * search the view tree again.
     */
    static class CommissionDetailViewHolder extends RecyclerView.ViewHolder{
        TextView tv_order_number;
        TextView tv_order_dish_name;
        TextView tv_order_dish_num;
        TextView tv_order_price;
        TextView tv_order_time;
        TextView tv_order_commission;


        CommissionDetailViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_order_number = itemView.findViewById(R.id.tv_order_number);
            tv_order_dish_name = itemView.findViewById(R.id.tv_order_dish_name);
            tv_order_dish_num = itemView.findViewById(R.id.tv_order_dish_num);
            tv_order_price = itemView.findViewById(R.id.tv_order_price);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_order_commission = itemView.findViewById(R.id.tv_order_commission);
        }
    }
}
