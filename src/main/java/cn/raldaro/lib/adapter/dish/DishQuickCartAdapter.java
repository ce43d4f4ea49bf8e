/*
 * Lists the lines of an order cart, each with name, price, quantity, taste, remarks and status
 * tags. Taps on the row, the add and remove buttons and the quantity text go to one listener as a
 * view plus the row's current position. refresh copies a full list and redraws everything, while
 * updateItemData swaps in the given list as it is and redraws one row. The payload form of
 * onBindViewHolder updates just the quantity, the remarks or one tag without a full rebind. Lines
 * with a meals order number above zero are drawn as meal-set rows without add or remove buttons,
 * and among them lines with a parent dish id above zero are drawn without a price.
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

public class DishQuickCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Rows in display order; the positions passed to the listener index into this list.
     */
    private List<OrderCartDetailInfo> dataList = new ArrayList<>();
    public DishQuickCartAdapter(Context context) {
        super();
        this.mContext = context;
    }


    /**
     * Copies the input, so later changes to the caller's list don't alter the rows; null or empty
     * input gives an empty cart.
     */
    public final void refresh(List<OrderCartDetailInfo> list) {
        dataList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }


    /**
     * Each callback receives the tapped view and the row's layout position, read at the moment of
     * the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);

        void onItemAddCircleClick(View view, int pos);

        void onItemRemoveCircleClick(View view, int pos);

        void onItemChangeNumClick(View view, int pos);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mOnItemClickListener = mListener;
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes the caller makes to it are
     * what this adapter reads. Only the row at position is redrawn; other rows show their old
     * bindings until they are rebound.
     */
    public void updateItemData(List<OrderCartDetailInfo> orderCartDetailInfos, int position) {
        this.dataList = orderCartDetailInfos;
        notifyItemChanged(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.quick_cart_recycle_item, parent, false);
        RecyclerView.ViewHolder holder = null;
        holder = new CartOrderViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CartOrderViewHolder contentHolder = (CartOrderViewHolder) holder;
        OrderCartDetailInfo orderDetailInfo = dataList.get(position);
        boolean select = orderDetailInfo.isCheck();
        // Price text is "¥ " plus the order price, a slash and the unit, so 18.0 with "bowl" gives
        // "¥ 18.0/bowl". The quantity is a double, so 2 shows as "2.0".
        String price = "¥ "+orderDetailInfo.getOrderPrice()+"/"+orderDetailInfo.getUnit();
        String remarks = orderDetailInfo.getRemarks();
        String tastName = orderDetailInfo.getTasteName();
        String normsName = orderDetailInfo.getNormsName();
        double number = orderDetailInfo.getSelectNumber();
        long mealOrderNo = orderDetailInfo.getMealsOrderNo();
        long parentDishId = orderDetailInfo.getParentDishId();
        boolean isFree = orderDetailInfo.isFree();
        boolean isWaitCall = orderDetailInfo.isWaitCall();
        String dishName = orderDetailInfo.getDishName();
        // A norms name is appended in full-width parentheses, so "Noodles" with "Large" becomes
        // "Noodles（Large）".
        if(!TextUtils.isEmpty(normsName)){
            dishName = dishName+"（"+normsName+"）";
        }
        TextUtil.showText(contentHolder.tv_dishes_order_price,price);
        TextUtil.showText(contentHolder.tv_dishes_order_number,String.valueOf(number));
        // The remarks block is hidden only when remarks and taste are both empty; the two text
        // views inside it are then shown or hidden one by one.
        if(TextUtils.isEmpty(remarks)&&TextUtils.isEmpty(tastName)){
            contentHolder.remarks_linear_layout.setVisibility(View.GONE);
        }else{
            contentHolder.remarks_linear_layout.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(tastName)){
            contentHolder.tv_taste_name.setVisibility(View.VISIBLE);
            TextUtil.showText(contentHolder.tv_taste_name,tastName);
        }else{
            contentHolder.tv_taste_name.setVisibility(View.GONE);
            // The text is cleared as well as hidden, so a recycled holder never carries the
            // previous row's value.
            TextUtil.showText(contentHolder.tv_taste_name,"");
        }

        if(!TextUtils.isEmpty(remarks)){
            contentHolder.tv_remarks.setVisibility(View.VISIBLE);
            TextUtil.showText(contentHolder.tv_remarks,remarks);
        }else{
            contentHolder.tv_remarks.setVisibility(View.GONE);
            TextUtil.showText(contentHolder.tv_remarks,"");
        }

        if(isFree){
            contentHolder.tv_send_txt.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the tag's space, so the neighbouring views line up
            // the same on every row.
            contentHolder.tv_send_txt.setVisibility(View.INVISIBLE);
        }

        if(isWaitCall){
            contentHolder.tv_wait_call_txt.setVisibility(View.VISIBLE);
        }else{
            contentHolder.tv_wait_call_txt.setVisibility(View.INVISIBLE);
        }

        // Meal-set line: the name goes to the meal-set name row, the plain name row is hidden and
        // cleared, and the fixed quantity block replaces the add and remove buttons.
        if(mealOrderNo>0){
            contentHolder.meals_dish_name_liner_layout.setVisibility(View.VISIBLE);
            contentHolder.dish_name_liner_layout.setVisibility(View.GONE);

            contentHolder.linear_add_remove_layout.setVisibility(View.GONE);
            contentHolder.linear_meals_number_layout.setVisibility(View.VISIBLE);
            TextUtil.showText(contentHolder.tv_dishes_meals_order_name,dishName);
            TextUtil.showText(contentHolder.tv_dishes_order_name,"");
            TextUtil.showText(contentHolder.tv_dishes_order_meals_number,String.valueOf(number));
            // Line with a parent dish: the price is cleared and the quantity is shown with its
            // unit, so 1.0 with "cup" gives "1.0 cup". A meal-set line without a parent dish shows
            // tv_meals_txt instead of tv_meals_detail_txt.
            if(parentDishId>0){
                String numberString =number+" "+orderDetailInfo.getUnit();
                contentHolder.tv_meals_txt.setVisibility(View.GONE);
                contentHolder.tv_meals_detail_txt.setVisibility(View.VISIBLE);
                TextUtil.showText(contentHolder.tv_dishes_order_price,"");
                TextUtil.showText(contentHolder.tv_dishes_order_meals_number,numberString);
            }else{
                contentHolder.tv_meals_txt.setVisibility(View.VISIBLE);
                contentHolder.tv_meals_detail_txt.setVisibility(View.GONE);
            }
        }else{
            // Ordinary line: the plain name row and the add and remove buttons are shown, and the
            // meal-set quantity text is cleared for reused holders.
            contentHolder.meals_dish_name_liner_layout.setVisibility(View.GONE);
            contentHolder.dish_name_liner_layout.setVisibility(View.VISIBLE);
            TextUtil.showText(contentHolder.tv_dishes_order_name,dishName);
            contentHolder.linear_add_remove_layout.setVisibility(View.VISIBLE);
            contentHolder.linear_meals_number_layout.setVisibility(View.GONE);
            TextUtil.showText(contentHolder.tv_dishes_order_meals_number,"");
        }
        // The background is set in both branches because holders are reused and would otherwise
        // keep the previous row's selection colour.
        if(select){
            holder.itemView.setBackgroundResource(R.color.list_selectBackground);
        }else{
            holder.itemView.setBackgroundResource(android.R.color.transparent);
        }
        // The four handlers are attached only if a listener was set before this bind. Each one
        // reads getLayoutPosition when tapped, so it reports the row's current place after inserts
        // or removals.
        if (mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.itemView, pos);
                }
            });
            contentHolder.btn_dishes_order_add_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemAddCircleClick(contentHolder.btn_dishes_order_add_circle, pos);
                }
            });
            contentHolder.btn_dishes_order_remove_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemRemoveCircleClick(contentHolder.btn_dishes_order_remove_circle, pos);
                }
            });
            contentHolder.tv_dishes_order_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemChangeNumClick(contentHolder.tv_dishes_order_number, pos);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise only the first payload is read, and
        // its type picks the single view to update; a payload of any other type changes nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Double payload: new quantity text only.
            if(payloads.get(0) instanceof Double){
                TextUtil.showText(((CartOrderViewHolder) holder).tv_dishes_order_number, String.valueOf(payloads.get(0)));
            }else if(payloads.get(0) instanceof String){
                // A String payload is the new remarks text. An empty one hides only the remarks
                // view and leaves remarks_linear_layout as it was.
                CartOrderViewHolder cartOrderViewHolder = ((CartOrderViewHolder) holder);
                String remarks = (String) payloads.get(0);
                if(!TextUtils.isEmpty(remarks)){
                    cartOrderViewHolder.tv_remarks.setVisibility(View.VISIBLE);
                    cartOrderViewHolder.remarks_linear_layout.setVisibility(View.VISIBLE);
                    TextUtil.showText(cartOrderViewHolder.tv_remarks, remarks);
                }else{
                    cartOrderViewHolder.tv_remarks.setVisibility(View.GONE);
                    TextUtil.showText(cartOrderViewHolder.tv_remarks, "");
                }
            }else if(payloads.get(0) instanceof Boolean){
                CartOrderViewHolder cartOrderViewHolder = ((CartOrderViewHolder) holder);
                boolean isWaitCall = (boolean) payloads.get(0);
                if(isWaitCall){
                    cartOrderViewHolder.tv_send_txt.setVisibility(View.VISIBLE);
                }else{
                    cartOrderViewHolder.tv_send_txt.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty cart, because updateItemData can install whatever list it
        // is given.
        return dataList==null?0:dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is reported.
        return 0;
    }

    static class CartOrderViewHolder extends RecyclerView.ViewHolder{
        LinearLayout meals_dish_name_liner_layout;
        LinearLayout dish_name_liner_layout;
        LinearLayout remarks_linear_layout;
        LinearLayout linear_add_remove_layout;
        LinearLayout linear_meals_number_layout;
        TextView    tv_dishes_meals_order_name;    //套餐菜品名称
        TextView    tv_dishes_order_name;    //菜品名称
        TextView    tv_dishes_order_price;    //菜品价格
        TextView    tv_dishes_order_number;    //菜品数量
        ImageButton btn_dishes_order_remove_circle;
        ImageButton    btn_dishes_order_add_circle;
        TextView    tv_send_txt;
        TextView    tv_wait_call_txt;
        TextView    tv_taste_name;    //口味名称
        TextView    tv_remarks;    //备注
        TextView    tv_dishes_order_meals_number;    //菜品数量
        TextView tv_total_price;
        TextView tv_meals_txt;
        TextView tv_meals_detail_txt;

        /**
         * Looks up every child view once per inflated row, so each bind only sets values and
         * visibility.
         */
        CartOrderViewHolder(View convertView) {
            super(convertView);
            meals_dish_name_liner_layout = convertView.findViewById(R.id.meals_dish_name_liner_layout);
            dish_name_liner_layout = convertView.findViewById(R.id.dish_name_liner_layout);
            remarks_linear_layout = convertView.findViewById(R.id.remarks_linear_layout);
            linear_add_remove_layout = convertView.findViewById(R.id.linear_add_remove_layout);
            linear_meals_number_layout = convertView.findViewById(R.id.linear_meals_number_layout);
            tv_dishes_meals_order_name = convertView.findViewById(R.id.tv_dishes_meals_order_name);
            tv_dishes_order_name = convertView.findViewById(R.id.tv_dishes_order_name);
            tv_dishes_order_price = convertView.findViewById(R.id.tv_dishes_order_price);
            tv_dishes_order_number = convertView.findViewById(R.id.tv_dishes_order_number);
            btn_dishes_order_remove_circle = convertView.findViewById(R.id.btn_dishes_order_remove_circle);
            btn_dishes_order_add_circle = convertView.findViewById(R.id.btn_dishes_order_add_circle);
            tv_send_txt = convertView.findViewById(R.id.tv_send_txt);
            tv_wait_call_txt = convertView.findViewById(R.id.tv_wait_call_txt);
            tv_taste_name = convertView.findViewById(R.id.tv_taste_name);
            tv_remarks = convertView.findViewById(R.id.tv_remarks);
            tv_dishes_order_meals_number = convertView.findViewById(R.id.tv_dishes_order_meals_number);
            tv_meals_txt = convertView.findViewById(R.id.tv_meals_txt);
            tv_meals_detail_txt = convertView.findViewById(R.id.tv_meals_detail_txt);
        }
    }







}
