/*
 * Shows the lines of an order cart, one row per OrderCartDetailInfo, with unit price, quantity,
 * rounded line total, taste, remarks, gift and wait-call tags, and a highlight for checked lines.
 * Lines with a positive meal order number use a separate name layout, and meal detail lines, which
 * have a positive parent dish id, hide their unit price. refresh replaces the list with a copy,
 * while updateItemData swaps in the caller's list and redraws one row. The payload overload of
 * onBindViewHolder lets callers change only the quantity, the remarks or the gift flag by passing
 * a Double, String or Boolean payload. Taps report the row's current layout position.
 */
package cn.raldaro.lib.adapter.dish;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class DishPosCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderCartDetailInfo> dataList;

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;


    public DishPosCartAdapter(Context context){
        dataList=new ArrayList<>();

        this.mContext = context;
    }

    /**
     * Takes a copy, so the adapter's list does not change when the caller's list does; null or
     * empty input empties the cart view.
     */
    public final void refresh(List<OrderCartDetailInfo> datas) {
        dataList = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            dataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list object itself, not a copy, and redraws only selectPosition, so any
     * other row that differs keeps showing old data until it is rebound. No payload is passed, so
     * that row goes through the full bind.
     */
    public void updateItemData(List<OrderCartDetailInfo> newCartList,
                              int selectPosition) {

        this.dataList = newCartList;
        notifyItemChanged(selectPosition);

    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        //传递需要的数据
        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建视图view holder
        View view = LayoutInflater.from(mContext).inflate(R.layout.pos_cart_item, parent, false);
        return new CartOrderViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CartOrderViewHolder contentHolder = (CartOrderViewHolder) holder;
        OrderCartDetailInfo itemData = dataList.get(position);

        boolean ifCheck = itemData.isCheck();
        String orderPriceUnit = "";

        double dishSaleScore = itemData.getSaleScore();
        // Points text is added only when positive; for example, price 12.5, points 2.0 and unit
        // "份" give "¥ 12.5 + 2.0积分/份".
        if(dishSaleScore>0){
            orderPriceUnit = " + "+itemData.getSaleScore()+"积分";
        }
        String order_price = "¥ "+itemData.getOrderPrice() + orderPriceUnit + "/"+itemData.getUnit();
        String remarks = itemData.getRemarks();

        String tasteName = itemData.getTasteName();
        String normsName = itemData.getNormsName();

        double number = itemData.getSelectNumber();                                        // 选择/消耗 菜品的数量
        long mealsOrderNo = itemData.getMealsOrderNo();
        long parentDishId = itemData.getParentDishId();

        boolean ifFreeSend = itemData.isFree();

        boolean ifCallNow = itemData.isWaitCall();

        String dishName = itemData.getDishName();

        // A non-empty spec name is appended in full-width brackets, so "Noodles" with "Large"
        // becomes "Noodles（Large）".
        if (!TextUtils.isEmpty(normsName)) {
            dishName = dishName + "（" + normsName + "）";
        }

        // Rounds price times quantity to two decimals. For 12.5 × 3, scaling gives 3750, which
        // rounds to 3750 and prints as "37.5". For 3.333 × 3 = 9.999, scaling gives 999.9, which
        // rounds to 1000 and prints as "10.0". The cast to double makes the division by 100 keep
        // its fraction.
        String total_price =String.valueOf((double) Math.round((itemData.getOrderPrice() * number) * 100) / 100);

        // The quantity is a double, so 2 portions print as "2.0 份".
        String orderNum = number+" "+itemData.getUnit();

        // The price set here is blanked later for meal detail lines, so this line must stay before
        // the meal branch.
        TextUtil.showText(contentHolder.tv_dishes_order_price,order_price);
        TextUtil.showText(contentHolder.tv_dishes_order_number,orderNum);
        TextUtil.showText(contentHolder.tv_order_price_total,total_price);

        if(!TextUtils.isEmpty(tasteName)) {
            contentHolder.tv_taste_name.setVisibility(View.VISIBLE);
            TextUtil.showText(contentHolder.tv_taste_name, tasteName);
        }else{
            contentHolder.tv_taste_name.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(remarks)) {
            contentHolder.tv_remarks.setVisibility(View.VISIBLE);
            TextUtil.showText( contentHolder.tv_remarks, remarks);
        }else{
            // The text is cleared as well as hidden, so a reused row carries no old remark.
            contentHolder.tv_remarks.setVisibility(View.GONE);
            TextUtil.showText( contentHolder.tv_remarks,"");
        }

        if(ifFreeSend) {
            contentHolder.tv_send_txt.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the tag's space, so the row does not reflow when
            // the flag toggles.
            contentHolder.tv_send_txt.setVisibility(View.INVISIBLE);
        }

        //叫起菜--提醒起叫
        if(ifCallNow) {
            contentHolder.tv_wait_call_txt.setVisibility(View.VISIBLE);
        }else{
            contentHolder.tv_wait_call_txt.setVisibility(View.INVISIBLE);
        }


        //套餐单号大于0，属于套餐
        if( mealsOrderNo>0 ){

            // The meal and normal name layouts are switched as a pair, so exactly one shows
            // whatever state the reused row had.
            contentHolder.meals_dish_name_liner_layout.setVisibility(View.VISIBLE);
            contentHolder.dish_name_liner_layout.setVisibility(View.GONE);

            TextUtil.showText(contentHolder.tv_dishes_meals_order_name,dishName);
            TextUtil.showText(contentHolder.tv_dishes_order_name,"");

            //套餐明细菜品
            if(parentDishId>0){
                contentHolder.tv_meals_txt.setVisibility(View.GONE);
                contentHolder.tv_meals_detail_txt.setVisibility(View.VISIBLE);

                // Detail lines of a meal show no unit price; this overrides the text set before
                // the branch.
                TextUtil.showText(contentHolder.tv_dishes_order_price,"");

            }else{
                contentHolder.tv_meals_txt.setVisibility(View.VISIBLE);
                contentHolder.tv_meals_detail_txt.setVisibility(View.GONE);

            }
        }else{

            contentHolder.meals_dish_name_liner_layout.setVisibility(View.GONE);
            contentHolder.dish_name_liner_layout.setVisibility(View.VISIBLE);

            TextUtil.showText(contentHolder.tv_dishes_order_name,dishName);

        }

        /*勾选状态辨识*/
        if (ifCheck) {
            // The background is set on every bind, so a reused row does not keep another line's
            // highlight.
            holder.itemView.setBackgroundResource(R.color.list_selectBackground);
        } else {
            holder.itemView.setBackgroundResource(android.R.color.transparent);
        }

        if(mOnItemClickListener != null)
        {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after rows above are
                    // inserted or removed without rebinding this one.
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.itemView, pos);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is checked. Further payloads in the same batch are ignored, and a
        // first payload of any other type leaves the row unchanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0) instanceof Double) {
                //更新购物车商品数量
                CartOrderViewHolder contentHolder = (CartOrderViewHolder) holder;
                // The unit and price come from dataList, so it must already hold this line's data;
                // only the quantity comes from the payload.
                OrderCartDetailInfo itemData = dataList.get(position);
                double number = (Double) payloads.get(0);
                TextUtil.showText(contentHolder.tv_dishes_order_number, number+" "+itemData.getUnit());
                // Same two-decimal rounding as the full bind, using the new quantity.
                TextUtil.showText(contentHolder.tv_order_price_total, String.valueOf((double) Math.round((itemData.getOrderPrice() * number) * 100) / 100));

            }else if (payloads.get(0) instanceof String) {
                CartOrderViewHolder contentHolder = (CartOrderViewHolder) holder;

                //更新商品备注
                String remarks = (String) payloads.get(0);

                if(!TextUtils.isEmpty(remarks)) {
                    contentHolder.tv_remarks.setVisibility(View.VISIBLE);
                    TextUtil.showText( contentHolder.tv_remarks, remarks);
                }else{
                    contentHolder.tv_remarks.setVisibility(View.GONE);//没有，则无需显示
                    TextUtil.showText( contentHolder.tv_remarks,"");
                }

            }else if (payloads.get(0) instanceof Boolean) {
                CartOrderViewHolder contentHolder = (CartOrderViewHolder) holder;

                //更新赠送状态
                boolean ifFreeSend = (boolean) payloads.get(0);

                if(ifFreeSend) {
                    contentHolder.tv_send_txt.setVisibility(View.VISIBLE);
                }else{
                    contentHolder.tv_send_txt.setVisibility(View.INVISIBLE);
                }

            }


        }
    }


    @Override
    public int getItemCount() {

        return dataList == null ? 0 : dataList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // There is only one view type, so both bind methods can cast every holder to
        // CartOrderViewHolder.
        return 0;
    }

    static class CartOrderViewHolder extends RecyclerView.ViewHolder {

        TextView tv_dishes_meals_order_name;
        TextView tv_dishes_order_name;
        TextView tv_dishes_order_price;
        TextView tv_dishes_order_number;
        TextView tv_taste_name;
        TextView tv_remarks;
        TextView tv_order_price_total;
        TextView tv_send_txt;
        TextView tv_wait_call_txt;

        TextView tv_dishes_order_meals_number;
        TextView tv_meals_txt;
        TextView tv_meals_detail_txt;

        LinearLayout linear_meals_number_layout;
        LinearLayout dish_name_liner_layout;
        LinearLayout meals_dish_name_liner_layout;

        LinearLayout linear_add_remove_layout;


        CartOrderViewHolder(View itemView) {
            super(itemView);

            meals_dish_name_liner_layout = itemView.findViewById(R.id.meals_dish_name_liner_layout);
            dish_name_liner_layout = itemView.findViewById(R.id.dish_name_liner_layout);

            linear_add_remove_layout = itemView.findViewById(R.id.linear_add_remove_layout);
            linear_meals_number_layout  = itemView. findViewById(R.id.linear_meals_number_layout);

            tv_dishes_meals_order_name = itemView.findViewById(R.id.tv_dishes_meals_order_name);
            tv_dishes_order_name = itemView.findViewById(R.id.tv_dishes_order_name);
            tv_dishes_order_price = itemView.findViewById(R.id.tv_dishes_order_price);
            tv_dishes_order_number = itemView.findViewById(R.id.tv_dishes_order_number);
            tv_order_price_total = itemView.findViewById(R.id.tv_order_price_total);

            tv_send_txt = itemView.findViewById(R.id.tv_send_txt);
            tv_wait_call_txt = itemView.findViewById(R.id.tv_wait_call_txt);

            tv_taste_name = itemView.findViewById(R.id.tv_taste_name);
            tv_remarks = itemView.findViewById(R.id.tv_remarks);

            tv_dishes_order_meals_number = itemView.findViewById(R.id.tv_dishes_order_meals_number);
            tv_meals_txt = itemView.findViewById(R.id.tv_meals_txt);
            tv_meals_detail_txt = itemView.findViewById(R.id.tv_meals_detail_txt);

        }
    }
}
