/*
 * Binds a list of order detail entries into a RecyclerView with a single row type, one inflated
 * row per entry. setData replaces the adapter's own list and redraws every row. onBindViewHolder
 * fills the dish name, price and quantity text and shows or hides three optional labels depending
 * on whether their strings are empty. The view holder looks up its six text views once, so each
 * bind only sets values.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.CreditPersonOrderDetailInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class CreditPersonOrderDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private  List<CreditPersonOrderDetailInfo> dataList = new ArrayList<>();

    public CreditPersonOrderDetailListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The incoming elements are copied into the adapter's own list, so later additions or removals
     * in the caller's list are not seen until setData is called again; null or empty input leaves
     * the adapter with no rows.
     */
    public final void setData(List<CreditPersonOrderDetailInfo> dataList) {
        this.dataList.clear();
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_credit_person_detail_list_item, parent, false);
        return new CreditPersonOrderDetailViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CreditPersonOrderDetailViewHolder contentHolder = (CreditPersonOrderDetailViewHolder) holder;
        final CreditPersonOrderDetailInfo data = dataList.get(position);
        // A price of 12.5 shows as "¥ 12.5". A quantity of 2 with unit "bowl" shows as "2 bowl".
        String price = "¥ " + data.getPrice();
        String unit = data.getNum() + " " + data.getUnit();
        TextUtil.showText(contentHolder.tv_order_dish_name, data.getDishName());
        TextUtil.showText(contentHolder.tv_order_price, price);
        TextUtil.showText(contentHolder.tv_order_detail_unit, unit);

        String mealsTxt = data.getMealsIco();
        // Both branches set text and visibility because rows are recycled; a row that showed a
        // label for one entry would otherwise keep it for the next.
        if (TextUtils.isEmpty(mealsTxt)) {
            contentHolder.tv_meals_txt.setText("");
            contentHolder.tv_meals_txt.setVisibility(View.GONE);
        } else {
            contentHolder.tv_meals_txt.setText(mealsTxt);
            contentHolder.tv_meals_txt.setVisibility(View.VISIBLE);
        }

        // Only visibility changes here, so the free and retreat names act as flags and the label
        // text comes from the layout.
        if (TextUtils.isEmpty(data.getFreeName())) {
            contentHolder.tv_order_send.setVisibility(View.GONE);
        } else {
            contentHolder.tv_order_send.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(data.getRetreatName())) {
            contentHolder.tv_order_back_name.setVisibility(View.GONE);
        } else {
            contentHolder.tv_order_back_name.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so every holder comes from the same layout and the cast in
        // onBindViewHolder always matches.
        return 0;
    }

    static class CreditPersonOrderDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_dish_name;
        TextView tv_order_price;
        TextView tv_order_detail_unit;
        TextView tv_meals_txt;
        TextView tv_order_back_name;
        TextView tv_order_send;

        CreditPersonOrderDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_order_dish_name = itemView.findViewById(R.id.tv_order_dish_name);
            tv_order_price = itemView.findViewById(R.id.tv_order_price);
            tv_order_detail_unit = itemView.findViewById(R.id.tv_order_detail_unit);
            tv_meals_txt = itemView.findViewById(R.id.tv_meals_txt);
            tv_order_back_name = itemView.findViewById(R.id.tv_order_back_name);
            tv_order_send = itemView.findViewById(R.id.tv_order_send);
        }
    }
}
