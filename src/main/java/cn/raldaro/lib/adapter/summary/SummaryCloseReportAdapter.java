/*
 * Lists TicketSummaryItemInfo rows in a RecyclerView, reusing the cashier pay row layout to show
 * item name, record count and price. setData copies the given list into the adapter's own list and
 * redraws all rows. onBindViewHolder then fills each holder from that list by position.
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

public class SummaryCloseReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;

    /**
     * The adapter's own copy of the rows, created at construction and only cleared or refilled,
     * never reassigned.
     */
    private List<TicketSummaryItemInfo> dataList = new ArrayList<>();

    public SummaryCloseReportAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears before copying, so a null or empty list leaves no rows. A full redraw follows because
     * any row may differ.
     */
    public final void setData(List<TicketSummaryItemInfo> list){
        this.dataList.clear();
        if(list != null && list.size() > 0){
            this.dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same layout as SummaryCashierPayAdapter, so the holder looks up the same three
        // view ids.
        View view = LayoutInflater.from(context).inflate(R.layout.report_cashier_pay_item,parent,false);

        return new SummaryCashierPayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SummaryCashierPayViewHolder contentHolder = (SummaryCashierPayViewHolder) holder;

        TicketSummaryItemInfo info = dataList.get(position);

        TextUtil.showText(contentHolder.tv_item_name,info.getItemName());

        // Record and price are turned into text with String.valueOf, e.g. a record of 3 shows as
        // "3".
        TextUtil.showText(contentHolder.tv_item_num,String.valueOf(info.getRecord()));

        TextUtil.showText(contentHolder.tv_item_price,String.valueOf(info.getPrice()));
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * All rows share one layout, so the view type is always 0.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * Holds the three TextViews of a row so each bind skips the id lookups.
     */
    static class SummaryCashierPayViewHolder extends RecyclerView.ViewHolder{

        TextView tv_item_name;

        TextView tv_item_num;

        TextView tv_item_price;

        SummaryCashierPayViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_item_name = itemView.findViewById(R.id.tv_item_name);

            tv_item_num = itemView.findViewById(R.id.tv_item_num);

            tv_item_price = itemView.findViewById(R.id.tv_item_price);
        }
    }
}
