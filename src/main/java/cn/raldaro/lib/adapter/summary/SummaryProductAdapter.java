/*
 * Shows one line per product in a summary list: name, quantity sold and an amount computed as unit
 * price times quantity. setData replaces the contents and onBindViewHolder formats each row, and
 * all rows share one view type and layout.
 */
package cn.raldaro.lib.adapter.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.summary.SummaryProductInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 汇总打印商品 Adapter
 */
public class SummaryProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the references copied in by setData; a null or empty argument leaves it empty and the
     * list shows no rows.
     */
    private List<SummaryProductInfo> dataList = new ArrayList<>();

    public SummaryProductAdapter(Context context) {
        this.context = context;
    }

    public final void setData(List<SummaryProductInfo> list) {
        dataList.clear();
        if (list != null && list.size() > 0) dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so every row is inflated from report_product_item.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_product_item, parent, false);
        return new SummaryProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SummaryProductViewHolder viewHolder = (SummaryProductViewHolder) holder;
        SummaryProductInfo contentInfo = dataList.get(position);
        // Multiplies in BigDecimal built from the values' decimal string forms, then rounds to two
        // places half-up: price 1.115 with quantity 1 gives 1.12, and price 12.5 with quantity 3
        // gives 37.50. String.valueOf on the resulting double drops trailing zeros, so 37.50 is
        // shown as "37.5" and 10.00 as "10.0".
        double salesTotalPrice = BigDecimal.valueOf(contentInfo.getSalesPrice())
                .multiply(BigDecimal.valueOf(contentInfo.getSalesRecord()))
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
        // 商品名称
        TextUtil.showText(viewHolder.tv_item_name, contentInfo.getProductName());

        // 数量
        TextUtil.showText(viewHolder.tv_item_num, String.valueOf(contentInfo.getSalesRecord()));

        // 金额
        TextUtil.showText(viewHolder.tv_item_price, String.valueOf(salesTotalPrice));

    }

    @Override
    public int getItemCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    static class SummaryProductViewHolder extends RecyclerView.ViewHolder {

        TextView tv_item_name;
        TextView tv_item_num;
        TextView tv_item_price;

        SummaryProductViewHolder(View view) {
            super(view);
            tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_item_num = (TextView) view.findViewById(R.id.tv_item_num);
            tv_item_price = (TextView) view.findViewById(R.id.tv_item_price);
        }
    }

}
