/*
 * Shows TicketSummaryItemInfo rows in a RecyclerView with only the item name and record count,
 * using the report_day_close_list_item layout. setData replaces the adapter's own list and
 * redraws, and binding reads that list by position.
 */
package cn.raldaro.lib.adapter.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.ticket.TicketSummaryItemInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SummaryCloseReportDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;

    /**
     * The adapter's own list of rows, only cleared and refilled by setData.
     */
    private List<TicketSummaryItemInfo> mSummaryDayInfoList = new ArrayList<>();

    public SummaryCloseReportDayAdapter(Context context){
        this.mContext = context;
    }

    /**
     * A null or empty list leaves zero rows, since the clear runs first. notifyDataSetChanged then
     * redraws every visible row.
     */
    public void setData(List<TicketSummaryItemInfo> list){
        this.mSummaryDayInfoList.clear();
        if(list != null && list.size() > 0){
            this.mSummaryDayInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.report_day_close_list_item,parent,false);

        return new SummaryDayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SummaryDayViewHolder contentHolder = (SummaryDayViewHolder) holder;

        TicketSummaryItemInfo info = mSummaryDayInfoList.get(position);

        TextUtil.showText(contentHolder.tv_item_name,info.getItemName());

        // The record is shown as text through String.valueOf. This row layout has no price field,
        // so the item's price is not displayed.
        TextUtil.showText(contentHolder.tv_item_num,String.valueOf(info.getRecord()));

    }

    @Override
    public int getItemCount() {
        return mSummaryDayInfoList == null ? 0 : mSummaryDayInfoList.size();
    }

    /**
     * A single layout, so every row reports view type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Keeps the two TextViews found once per inflated row.
     */
    static class SummaryDayViewHolder extends RecyclerView.ViewHolder{

        TextView tv_item_name;

        TextView tv_item_num;

        SummaryDayViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_item_name = itemView.findViewById(R.id.tv_item_name);

            tv_item_num = itemView.findViewById(R.id.tv_item_num);
        }
    }
}
