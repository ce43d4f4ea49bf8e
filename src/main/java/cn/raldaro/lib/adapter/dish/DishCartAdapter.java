/*
 * Shows the order cart as a RecyclerView list, one row per OrderCartDetailInfo. Taps on a row, its
 * plus and minus buttons and its quantity text become calls on OnItemClickListener with the row's
 * current position. refresh() swaps in a copy of a new list and redraws every row, while
 * updateItemData() swaps in the caller's list and redraws one row. Each row is either an ordinary
 * dish with plus/minus controls, or a set-meal line that is either the set-meal head or one of its
 * detail lines. Partial redraws go through the payload overload of onBindViewHolder, which updates
 * only the quantity, the remarks or the free label.
 */
package cn.raldaro.lib.adapter.dish;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class DishCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 点击事件
    private OnItemClickListener mOnItemClickListener;
    // 上下文
    private Context mContext;
    // 数据源
    private List<OrderCartDetailInfo> dataList = new ArrayList<>();

    //列表刷新
    public final void refresh(List<OrderCartDetailInfo> data) {
        //刷新前把原数据清除
        dataList = new ArrayList<>();
        // A null or empty argument leaves the adapter with an empty list, so this call also clears
        // the cart. The list built above belongs to the adapter, so later edits to the caller's
        // list don't reach it.
        if (data != null && data.size() > 0) {
            //判断数据不为空，再添加
            dataList.addAll(data);
        }
        // Full redraw, because both the row count and the row contents may have changed.
        notifyDataSetChanged();
    }

    public void updateItemData(List<OrderCartDetailInfo> data, int position) {
        // The adapter now keeps the caller's list object itself, not a copy. Later edits to that
        // list show up on the next bind, until refresh() replaces it. Only the row at position is
        // redrawn, so the list size should be unchanged.
        dataList = data;
        notifyItemChanged(position);
    }

    public DishCartAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, matching getItemViewType(), which always returns 0.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dish_cart_recycle_item, parent, false);
        return new CartOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CartOrderViewHolder.
        final CartOrderViewHolder contentHolder = (CartOrderViewHolder) holder;
        OrderCartDetailInfo orderCartDetailInfo = dataList.get(position);
        boolean isCheck = orderCartDetailInfo.isCheck();
        //赠送积分字符串
        String saleScoreStr = "";
        // The score part is added only for a positive score, so a score of 0 adds nothing to the
        // price text.
        if (orderCartDetailInfo.getSaleScore() > 0) {
            saleScoreStr = " + " + orderCartDetailInfo.getSaleScore() + "积分";
        }
        // Example: a price that prints as 28.0, a score of 5 and the unit 份 give "¥ 28.0 + 5积分/份".
        // With a score of 0 the result is "¥ 28.0/份".
        String orderPriceStr = "¥ " + orderCartDetailInfo.getOrderPrice() + saleScoreStr + "/" + orderCartDetailInfo.getUnit();
        String remarks_str = orderCartDetailInfo.getRemarks();
        String tasteName = orderCartDetailInfo.getTasteName();
        String normsName = orderCartDetailInfo.getNormsName();
        double selectNumber = orderCartDetailInfo.getSelectNumber();// 获取菜品选择数量
        long mealsOrderNo = orderCartDetailInfo.getMealsOrderNo();
        long parentDishId = orderCartDetailInfo.getParentDishId();
        boolean isFree = orderCartDetailInfo.isFree(); //赠送状态
        boolean isWaitCall = orderCartDetailInfo.isWaitCall(); //等叫状态

        String dishName = orderCartDetailInfo.getDishName();
        // Norms are appended in full-width parentheses, e.g. 牛肉面 with the norms 大 becomes 牛肉面（大）.
        if (!TextUtils.isEmpty(normsName)) {
            dishName = dishName + "（" + normsName + "）";
        }
        TextUtil.showText(contentHolder.tv_dishes_order_price, orderPriceStr);
        // String.valueOf on the double count always shows a decimal, e.g. 2 becomes "2.0".
        TextUtil.showText(contentHolder.tv_dishes_order_number, String.valueOf(selectNumber));
        if (!TextUtils.isEmpty(tasteName)) {
            contentHolder.tv_taste_name.setVisibility(View.VISIBLE);
            TextUtil.showText(contentHolder.tv_taste_name, tasteName);
        } else {
            contentHolder.tv_taste_name.setVisibility(View.GONE);
        }
        // Non-empty remarks show both the text and its bar. Empty remarks hide only the bar, and
        // the text view keeps its last content and visibility.
        if (!TextUtils.isEmpty(remarks_str)) {
            contentHolder.tv_remarks.setVisibility(View.VISIBLE);
            TextUtil.showText(contentHolder.tv_remarks, remarks_str);
            contentHolder.remarks_linear_layout.setVisibility(View.VISIBLE);
        } else {
            contentHolder.remarks_linear_layout.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the label's space in the row, so the layout does not
        // shift when the flag changes.
        if (isFree) {
            //赠送状态
            contentHolder.tv_send_txt.setVisibility(View.VISIBLE);
        } else {
            contentHolder.tv_send_txt.setVisibility(View.INVISIBLE);
        }
        if (isWaitCall) {
            contentHolder.tv_wait_call_txt.setVisibility(View.VISIBLE);
        } else {
            contentHolder.tv_wait_call_txt.setVisibility(View.INVISIBLE);
        }
        // A positive set-meal number marks a set-meal line: the name goes in the set-meal name
        // bar, the plus/minus box is hidden and the count moves to the set-meal count box. Each
        // branch sets every view the other branch changes, because a recycled holder keeps the
        // state of the last row bound to it.
        if (mealsOrderNo > 0) {
            // 套餐
            contentHolder.meals_dish_name_liner_layout.setVisibility(View.VISIBLE);
            contentHolder.dish_name_liner_layout.setVisibility(View.GONE);
            contentHolder.linear_add_remove_layout.setVisibility(View.GONE);
            contentHolder.linear_meals_number_layout.setVisibility(View.VISIBLE);

            TextUtil.showText(contentHolder.tv_dishes_meals_order_name, dishName);
            TextUtil.showText(contentHolder.tv_dishes_order_name, "");

            TextUtil.showText(contentHolder.tv_dishes_order_meals_number, String.valueOf(selectNumber));

            // A positive parent dish id marks a detail line inside a set meal. Its price, set
            // above, is blanked and its count reads as count plus unit, e.g. "2.0 份". Otherwise
            // the line is the set-meal head and shows the set-meal label.
            if (parentDishId > 0) {
                String meals_detail_number = selectNumber + " " + orderCartDetailInfo.getUnit();
                contentHolder.tv_meals_txt.setVisibility(View.GONE);
                contentHolder.tv_meals_detail_txt.setVisibility(View.VISIBLE);
                // This must run after the price is set above, since it overwrites that text for
                // detail lines only.
                TextUtil.showText(contentHolder.tv_dishes_order_price, "");
                TextUtil.showText(contentHolder.tv_dishes_order_meals_number, meals_detail_number);
            } else {
                contentHolder.tv_meals_txt.setVisibility(View.VISIBLE);
                contentHolder.tv_meals_detail_txt.setVisibility(View.GONE);
            }
        } else {
            contentHolder.meals_dish_name_liner_layout.setVisibility(View.GONE);
            contentHolder.dish_name_liner_layout.setVisibility(View.VISIBLE);
            TextUtil.showText(contentHolder.tv_dishes_order_name, dishName);
            contentHolder.linear_add_remove_layout.setVisibility(View.VISIBLE);
            contentHolder.linear_meals_number_layout.setVisibility(View.GONE);
            TextUtil.showText(contentHolder.tv_dishes_order_meals_number, "");
        }


        // Both branches are needed, since a recycled row could otherwise keep the checked
        // background of another row.
        if (isCheck) {
            holder.itemView.setBackgroundResource(R.color.list_selectBackground);
        } else {
            holder.itemView.setBackgroundResource(android.R.color.transparent);
        }

        // Handlers are attached only if a listener is registered at bind time. Rows bound before
        // setOnItemClickListener() have no handlers until they are bound again, and each bind
        // replaces the holder's earlier handlers.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not taken from bind, so it
                    // follows rows that have moved since they were bound.
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.itemView, pos);
                }
            });


            //为Button设置监听器
            contentHolder.btn_dishes_order_add_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemAddCircleClick(contentHolder.btn_dishes_order_add_circle, pos);
                }
            });
            contentHolder.btn_dishes_order_remove_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemRemoveCircleClick(contentHolder.btn_dishes_order_remove_circle, pos);
                }
            });
            // Tapping the quantity text reports a request to change the count, separate from the
            // plus and minus buttons.
            contentHolder.tv_dishes_order_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemChangeNumClick(contentHolder.tv_dishes_order_number, pos);
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is read, and
        // its type picks the update: Double redraws the count, String the remarks, Boolean the
        // free label. Any other type changes nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0) instanceof Double) {
                // Formats the count the same way as a full bind, e.g. 3.0 shows as "3.0".
                TextUtil.showText(((CartOrderViewHolder) holder).tv_dishes_order_number, String.valueOf(payloads.get(0)));
            } else if (payloads.get(0) instanceof String) {
                CartOrderViewHolder contentHolder = (CartOrderViewHolder) holder;
                String remarks = (String) payloads.get(0);
                // Empty remarks hide the remarks bar and text and clear the text.
                if (!TextUtils.isEmpty(remarks)) {
                    contentHolder.tv_remarks.setVisibility(View.VISIBLE);
                    contentHolder.remarks_linear_layout.setVisibility(View.VISIBLE);
                    TextUtil.showText(contentHolder.tv_remarks, remarks);
                } else {
                    contentHolder.tv_remarks.setVisibility(View.GONE);
                    contentHolder.remarks_linear_layout.setVisibility(View.GONE);
                    TextUtil.showText(contentHolder.tv_remarks, "");
                }
            } else if (payloads.get(0) instanceof Boolean) {
                // 赠送状态
                CartOrderViewHolder contentHolder = (CartOrderViewHolder) holder;
                // Same rule as a full bind: INVISIBLE keeps the label's space when the dish is not
                // free.
                boolean isFree = (boolean) payloads.get(0);
                if (isFree) {
                    contentHolder.tv_send_txt.setVisibility(View.VISIBLE);
                } else {
                    contentHolder.tv_send_txt.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // dataList becomes null only if updateItemData() was given null, and counting zero then
        // keeps RecyclerView from binding rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so any holder can be reused for any row.
        return 0;
    }

    // 声明自定义的监听接口，回调itemView的点击事件以及其内部的控件。
    public interface OnItemClickListener {
        /**
         * Every callback gets the tapped view and its layout position at tap time. onItemClick
         * comes from the whole row; the other three come from the plus button, the minus button
         * and the quantity text.
         */
        void onItemClick(View view, int position);

        void onItemAddCircleClick(View view, int position);

        void onItemRemoveCircleClick(View view, int position);

        void onItemChangeNumClick(View view, int position);
    }

    //=====================================ViewHolder==========================================
    static class CartOrderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout meals_dish_name_liner_layout; //套餐名字栏
        LinearLayout dish_name_liner_layout; //商品名字栏
        LinearLayout remarks_linear_layout; //remarks
        LinearLayout linear_add_remove_layout; //加减框
        LinearLayout linear_meals_number_layout; //套餐数量框
        TextView tv_dishes_meals_order_name; //套餐名字
        TextView tv_dishes_order_name; //商品名字
        TextView tv_total_price; //总价
        TextView tv_dishes_order_price; //单个价格
        TextView tv_dishes_order_number; //商品数量
        ImageButton btn_dishes_order_remove_circle; //减
        ImageButton btn_dishes_order_add_circle; //加
        TextView tv_send_txt; // 赠
        TextView tv_wait_call_txt; // 等叫
        TextView tv_taste_name; //口感
        TextView tv_remarks; // 备注
        TextView tv_dishes_order_meals_number; // 套餐数量
        TextView tv_meals_txt; // 套餐
        TextView tv_meals_detail_txt; // 套餐明细xx份

        /**
         * Looks up each child view once, so binding never searches the view tree again.
         */
        CartOrderViewHolder(View itemView) {
            super(itemView);

            meals_dish_name_liner_layout = itemView.findViewById(R.id.meals_dish_name_liner_layout);
            dish_name_liner_layout = itemView.findViewById(R.id.dish_name_liner_layout);
            remarks_linear_layout = itemView.findViewById(R.id.remarks_linear_layout);
            linear_add_remove_layout = itemView.findViewById(R.id.linear_add_remove_layout);
            linear_meals_number_layout = itemView.findViewById(R.id.linear_meals_number_layout);
            tv_dishes_meals_order_name = itemView.findViewById(R.id.tv_dishes_meals_order_name);
            tv_dishes_order_name = itemView.findViewById(R.id.tv_dishes_order_name);
            tv_dishes_order_price = itemView.findViewById(R.id.tv_dishes_order_price);
            tv_dishes_order_number = itemView.findViewById(R.id.tv_dishes_order_number);
            btn_dishes_order_remove_circle = itemView.findViewById(R.id.btn_dishes_order_remove_circle);
            btn_dishes_order_add_circle = itemView.findViewById(R.id.btn_dishes_order_add_circle);
            tv_send_txt = itemView.findViewById(R.id.tv_send_txt);
            tv_wait_call_txt = itemView.findViewById(R.id.tv_wait_call_txt);
            tv_taste_name = itemView.findViewById(R.id.tv_taste_name);
            tv_remarks = itemView.findViewById(R.id.tv_remarks);

            //套餐数量 - 套餐
            tv_dishes_order_meals_number = itemView.findViewById(R.id.tv_dishes_order_meals_number);
            tv_meals_txt = itemView.findViewById(R.id.tv_meals_txt);
            tv_meals_detail_txt = itemView.findViewById(R.id.tv_meals_detail_txt);
        }
    }
}
