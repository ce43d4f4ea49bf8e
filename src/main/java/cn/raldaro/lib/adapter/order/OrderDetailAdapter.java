/*
 * Lists the dishes of an order, one row per OrderDetailInfo, showing the name with its spec, the
 * price plus any points, the quantity with its unit, and a set of status labels. refresh replaces
 * the list and redraws every row. onBindViewHolder picks one of two name layouts. Rows with a
 * positive meals order number use the set-meal layout, and among those a row with a positive
 * parent dish id is shown as a component priced "0". The served, free, returned, urged,
 * waiting-call and paid fields each show or hide a label. The background is chosen by selection
 * first and then by served state, and clicks report the row view and its layout position.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.OrderDetailInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<OrderDetailInfo> dataList = new ArrayList<>();

    public OrderDetailAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null or empty input clears all rows; otherwise the elements are copied into dataList before
     * the whole list is redrawn.
     */
    public final void refresh(List<OrderDetailInfo> orderDetailInfoList) {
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

        int layoutId = R.layout.order_detail_right_item;
        View root = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new OrderDetailViewHolder(root);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderDetailViewHolder contentHolder = (OrderDetailViewHolder) holder;

        final OrderDetailInfo orderDetailInfo = dataList.get(position);

        // Example: a price of 12.5 and a score of 3 give "¥ 12.5 + 3积分"; a score of 0 or below
        // adds nothing.
        String orderDetailPrice = "¥ " + orderDetailInfo.getOrderPrice();
        String orderDetailScore = "";
        if (orderDetailInfo.getOrderScore() > 0) {
            orderDetailScore = " + " + orderDetailInfo.getOrderScore() + "积分";
        }
        String orderDetailDishCount = orderDetailInfo.getSelectNumber() + " " + orderDetailInfo.getUnit();
        String dishName = orderDetailInfo.getDishName();
        // A spec name S turns the name into "name（S）" with full-width brackets; a null or empty
        // spec leaves the bare dish name.
        if (!TextUtils.isEmpty(orderDetailInfo.getNormsName())) {
            dishName = dishName + "（" + orderDetailInfo.getNormsName() + "）";
        }
        // These first writes fill the normal fields; the meals branch below may overwrite the name
        // and the price.
        TextUtil.showText(contentHolder.tv_order_dish_name, dishName);
        TextUtil.showText(contentHolder.tv_order_price, orderDetailPrice + orderDetailScore);
        TextUtil.showText(contentHolder.tv_order_detail_unit, orderDetailDishCount);

        long mealsOrderNo = orderDetailInfo.getMealsOrderNo();
        long parentDishId = orderDetailInfo.getParentDishId();
        // A positive meals order number marks a set-meal row. It shows the set-meal name layout
        // and empties the plain name field. Otherwise the normal layout is used and the set-meal
        // name is emptied, so a recycled holder does not show the name twice.
        if (mealsOrderNo > 0) {
            contentHolder.meals_dish_name_liner_layout.setVisibility(View.VISIBLE);
            contentHolder.dish_name_liner_layout.setVisibility(View.GONE);
            TextUtil.showText(contentHolder.tv_dishes_meals_order_name, dishName);
            TextUtil.showText(contentHolder.tv_order_dish_name, "");
            // A positive parent dish id marks a dish inside a set meal: it shows the detail tag,
            // and its price text becomes "0", which also drops any points part. Without one the
            // row is the set-meal head and shows the set-meal tag.
            if (parentDishId > 0) {
                contentHolder.tv_meals_txt.setVisibility(View.GONE);
                contentHolder.tv_meals_detail_txt.setVisibility(View.VISIBLE);
                TextUtil.showText(contentHolder.tv_order_price, "0");
            } else {
                contentHolder.tv_meals_txt.setVisibility(View.VISIBLE);
                contentHolder.tv_meals_detail_txt.setVisibility(View.GONE);
            }
        } else {
            contentHolder.meals_dish_name_liner_layout.setVisibility(View.GONE);
            contentHolder.dish_name_liner_layout.setVisibility(View.VISIBLE);
            TextUtil.showText(contentHolder.tv_order_dish_name, dishName);
            TextUtil.showText(contentHolder.tv_dishes_meals_order_name, "");
        }
        //是否上过菜
        if (orderDetailInfo.isServed()) {
            holder.itemView.setBackgroundResource(R.color.list_colorYellow);
            contentHolder.tv_serving.setVisibility(View.VISIBLE);
        } else {
            contentHolder.tv_serving.setVisibility(View.INVISIBLE);
        }

        // Each of these flags sets VISIBLE or GONE in both branches, so a recycled holder never
        // keeps another row's labels.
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

        if (orderDetailInfo.isCui()) {
            contentHolder.tv_order_cui.setVisibility(View.VISIBLE);
        } else {
            contentHolder.tv_order_cui.setVisibility(View.GONE);
        }
        if (orderDetailInfo.isWaitCall()) {
            contentHolder.tv_order_wait_call.setVisibility(View.VISIBLE);
        } else {
            contentHolder.tv_order_wait_call.setVisibility(View.GONE);
        }

        // Only the value 1 counts as paid; any other value hides the label and keeps its space.
        if (orderDetailInfo.getIsPay() == 1) {
            contentHolder.tv_order_pay.setVisibility(View.VISIBLE);
        } else {
            contentHolder.tv_order_pay.setVisibility(View.INVISIBLE);
        }
        // Precedence: a selected row gets the selection colour, then a served row gets yellow, and
        // any other row is transparent. Every path sets a background, so no recycled colour is
        // left behind.
        if (orderDetailInfo.isCheck()) {
            holder.itemView.setBackgroundResource(R.color.list_selectBackground);
        } else {
            if (orderDetailInfo.isServed()) {
                holder.itemView.setBackgroundResource(R.color.list_colorYellow);
            } else {
                holder.itemView.setBackgroundResource(android.R.color.transparent);
            }
        }
        // The click is attached only if a listener was set before binding.
        if (mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder's layout position is read at click time, not the position
                    // captured at bind, so the reported index follows the row if it moves later.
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

    /**
     * Holds the row's views, found once when the holder is created and reused on every bind.
     */
    static class OrderDetailViewHolder extends RecyclerView.ViewHolder {

        LinearLayout meals_dish_name_liner_layout, dish_name_liner_layout;
        TextView tv_order_dish_name, tv_order_back_name, tv_order_send, tv_order_wait_call, tv_order_price, tv_order_detail_unit, tv_order_pay, tv_serving, tv_order_cui, tv_dishes_meals_order_name, tv_meals_txt, tv_meals_detail_txt;

        OrderDetailViewHolder(View view) {
            super(view);
            meals_dish_name_liner_layout = view.findViewById(R.id.meals_dish_name_liner_layout);
            dish_name_liner_layout = view.findViewById(R.id.dish_name_liner_layout);
            tv_order_dish_name = view.findViewById(R.id.tv_order_dish_name);
            tv_order_back_name = view.findViewById(R.id.tv_order_back_name);
            tv_order_send = view.findViewById(R.id.tv_order_send);
            tv_order_wait_call = view.findViewById(R.id.tv_order_wait_call);
            tv_order_price = view.findViewById(R.id.tv_order_price);
            tv_order_detail_unit = view.findViewById(R.id.tv_order_detail_unit);
            tv_order_pay = view.findViewById(R.id.tv_order_pay);
            tv_serving = view.findViewById(R.id.tv_serving);
            tv_order_cui = view.findViewById(R.id.tv_order_cui);
            tv_dishes_meals_order_name = view.findViewById(R.id.tv_dishes_meals_order_name);
            tv_meals_txt = view.findViewById(R.id.tv_meals_txt);
            tv_meals_detail_txt = view.findViewById(R.id.tv_meals_detail_txt);
        }
    }
}
