/*
 * Feeds a RecyclerView one row per SummaryCashierPayInfo, each showing a pay name, record and
 * price. Rows use the report_cashier_pay_item layout. Callers pass a new list to setData, which
 * copies it into the adapter's own list and redraws every row. onBindViewHolder then reads that
 * list by position to fill a cached holder.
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
import cn.raldaro.lib.model.bean.summary.SummaryCashierPayInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SummaryCashierPayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * The adapter's own copy of the rows, created once and only cleared and refilled by setData.
     */
    private List<SummaryCashierPayInfo> dataList  = new ArrayList<>();

    public SummaryCashierPayAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows; because the clear runs first, a null or empty list leaves zero rows, e.g.
     * setData(null) after three rows makes getItemCount return 0. A full redraw follows since any
     * row may have changed.
     */
    public final void setData(List<SummaryCashierPayInfo> list){
        this.dataList.clear();
        if(list != null && list.size() > 0){
            this.dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_cashier_pay_item,parent,false);

        return new SummaryCashierPayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds this holder type.
        SummaryCashierPayViewHolder contentHolder = (SummaryCashierPayViewHolder) holder;

        SummaryCashierPayInfo info = dataList.get(position);

        TextUtil.showText(contentHolder.tv_item_name,info.getPayName());

        TextUtil.showText(contentHolder.tv_item_num,info.getPayRecord());

        // The price is converted with String.valueOf, while the name and record are passed on as
        // returned.
        TextUtil.showText(contentHolder.tv_item_price,String.valueOf(info.getPayPrice()));

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Every row shares one layout, so a single view type 0 is enough.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Caches the row's three TextViews, looked up once per inflated view, so binding does no
     * findViewById.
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
