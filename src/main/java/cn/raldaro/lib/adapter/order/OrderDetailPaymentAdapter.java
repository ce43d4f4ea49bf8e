/*
 * Lists the dishes of an order on the payment screen: name, price, quantity with unit, set-meal
 * tags, and free and returned labels. setData replaces the list and redraws it. onBindViewHolder
 * fills each row from its OrderDetailInfo, marks set-meal components by showing their price as
 * "0", and paints selected rows blue. Clicks report the row view and the holder's layout position
 * at click time to the listener set beforehand.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.OrderDetailInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailPaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<OrderDetailInfo> dataList = new ArrayList<>();

    public OrderDetailPaymentAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null or empty input clears all rows; otherwise the elements are copied into dataList before
     * the redraw.
     */
    public final void setData(List<OrderDetailInfo> orderDetailInfoList) {
        dataList.clear();
        if (orderDetailInfoList != null && orderDetailInfoList.size() > 0) {
            dataList.addAll(orderDetailInfoList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 菜品点击监听器
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int layoutId = R.layout.order_detail_payment_item;
        View root = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new CartOrderViewHolder(root);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CartOrderViewHolder contentHolder = (CartOrderViewHolder) holder;

        final OrderDetailInfo orderDetailInfo = dataList.get(position);

        // Example: a price of 8 gives "¥ 8". No points part is shown on this screen.
        String orderDetailPrice = "¥ " + orderDetailInfo.getOrderPrice();
        // Example: a count of 2 and a unit U give "2 U".
        String orderDetailDishCount = orderDetailInfo.getSelectNumber() + " " + orderDetailInfo.getUnit();
        TextUtil.showText(contentHolder.tv_order_dish_name, orderDetailInfo.getDishName());
        TextUtil.showText(contentHolder.tv_order_price, orderDetailPrice);
        TextUtil.showText(contentHolder.tv_order_detail_unit, orderDetailDishCount);

        long mealsOrderNo = orderDetailInfo.getMealsOrderNo();
        long parentDishId = orderDetailInfo.getParentDishId();
        // A positive meals order number marks a set-meal row. A positive parent dish id then shows
        // the detail tag and sets the price to "0"; otherwise the row shows the set-meal head tag.
        // Non-meal rows hide both tags, so every path sets both visibilities for recycled holders.
        if (mealsOrderNo > 0) {
            if (parentDishId > 0) {
                contentHolder.tv_meals_txt.setVisibility(View.GONE);
                contentHolder.tv_meals_detail_txt.setVisibility(View.VISIBLE);
                TextUtil.showText(contentHolder.tv_order_price, "0");
            } else {
                contentHolder.tv_meals_txt.setVisibility(View.VISIBLE);
                contentHolder.tv_meals_detail_txt.setVisibility(View.GONE);
            }
        } else {
            contentHolder.tv_meals_txt.setVisibility(View.GONE);
            contentHolder.tv_meals_detail_txt.setVisibility(View.GONE);
        }

        // Both labels are set to VISIBLE or GONE on every bind, so recycled holders never carry
        // labels over.
        if (orderDetailInfo.isFree()) {
            contentHolder.tv_order_send.setVisibility(View.VISIBLE);
        } else {
            contentHolder.tv_order_send.setVisibility(View.GONE);
        }

        if (orderDetailInfo.isRetreat()) {
            contentHolder.tv_order_back_name.setVisibility(View.VISIBLE);
        } else {
            contentHolder.tv_order_back_name.setVisibility(View.GONE);
        }

        // Selected rows are painted blue and all others transparent, so a recycled holder never
        // keeps the selection colour.
        if (orderDetailInfo.isCheck()) {
            holder.itemView.setBackgroundResource(R.color.colorBlue);
        } else {
            holder.itemView.setBackgroundResource(android.R.color.transparent);
        }
        if (mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder's layout position is read at click time, so the index stays
                    // current if rows move after binding.
                    int position = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.itemView, position);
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
        // All rows share one view type and so one holder class.
        return 0;
    }

    static class CartOrderViewHolder extends RecyclerView.ViewHolder {

        TextView tv_order_dish_name, tv_order_price, tv_order_detail_unit, tv_meals_txt, tv_meals_detail_txt, tv_order_back_name, tv_order_send;

        CartOrderViewHolder(View view) {
            super(view);
            tv_order_dish_name = view.findViewById(R.id.tv_order_dish_name);
            tv_order_price = view.findViewById(R.id.tv_order_price);
            tv_order_detail_unit = view.findViewById(R.id.tv_order_detail_unit);
            tv_meals_txt = view.findViewById(R.id.tv_meals_txt);
            tv_meals_detail_txt = view.findViewById(R.id.tv_meals_detail_txt);
            tv_order_back_name = view.findViewById(R.id.tv_order_back_name);
            tv_order_send = view.findViewById(R.id.tv_order_send);
        }
    }
}
