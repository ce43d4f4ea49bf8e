/*
 * Lists the dishes of an order for repeat payment, one row per RepeatPayOrderDetailInfo inflated
 * from order_repeat_pay_detail_list_item. setData replaces the adapter's copy of the list and
 * redraws every row. Each bind writes dish name, price and quantity text. It then shows or hides
 * three optional views, depending on whether the meals icon text, free name and retreat name are
 * empty. No click handling is offered, and every row reports view type 0.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.RepeatPayOrderDetailInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class RepeatPayOrderDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Copy of the rows owned by the adapter, replaced as a whole by setData.
     */
    private List<RepeatPayOrderDetailInfo> dataList = new ArrayList<>();
    private Context mContext;

    public RepeatPayOrderDetailListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Clears the rows and copies in the given items. A null or empty list leaves the adapter empty
     * before notifyDataSetChanged redraws.
     */
    public final void setData(List<RepeatPayOrderDetailInfo> list) {
        dataList.clear();
        if (null != list && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.order_repeat_pay_detail_list_item, parent, false);
        return new RepeatPayOrderDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RepeatPayOrderDetailViewHolder viewHolder = (RepeatPayOrderDetailViewHolder) holder;
        RepeatPayOrderDetailInfo orderDetailInfo = dataList.get(position);
        // For example a price of 18 gives "¥ 18", and a num of 2 with unit "kg" gives "2 kg".
        String price = "¥ " +  orderDetailInfo.getPrice();
        String unit = orderDetailInfo.getNum() + " " + orderDetailInfo.getUnit();
        TextUtil.showText(viewHolder.tv_order_dish_name ,orderDetailInfo.getDishName());
        TextUtil.showText(viewHolder.tv_order_price ,price);
        TextUtil.showText(viewHolder.tv_order_detail_unit ,unit);

        // Empty text hides the meals view with GONE, so it takes no space in the row. Otherwise
        // the text is written and the view is made visible again, which a recycled holder needs.
        String mealsIco = orderDetailInfo.getMealsIco();
        if (TextUtils.isEmpty(mealsIco)) {
            // Clearing the text as well as hiding it means the hidden view holds no text left over
            // from an earlier row.
            viewHolder.tv_meals_txt.setText("");
            viewHolder.tv_meals_txt.setVisibility(View.GONE);
        } else {
            viewHolder.tv_meals_txt.setText(mealsIco);
            viewHolder.tv_meals_txt.setVisibility(View.VISIBLE);
        }
        // Only visibility is changed for this view and the one below; their text is not set here,
        // and the item's free name and retreat name only decide whether each appears.
        if (TextUtils.isEmpty(orderDetailInfo.getFreeName())){
            viewHolder.tv_order_send.setVisibility(View.GONE);
        }else {
            viewHolder.tv_order_send.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(orderDetailInfo.getRetreatName())) {
            viewHolder.tv_order_back_name.setVisibility(View.GONE);
        } else {
            viewHolder.tv_order_back_name.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holds the six text views of one dish row, looked up once when the row is inflated.
     */
    static class RepeatPayOrderDetailViewHolder extends RecyclerView.ViewHolder {

        TextView tv_order_dish_name;
        TextView tv_order_price;
        TextView tv_order_detail_unit;
        TextView tv_meals_txt;
        TextView tv_order_back_name;
        TextView tv_order_send;

        RepeatPayOrderDetailViewHolder(View itemView) {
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
