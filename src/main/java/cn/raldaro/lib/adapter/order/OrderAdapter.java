/*
 * Shows a list of orders that grows page by page, one row type per order, with the payment status
 * worked out from two numeric fields. refresh either replaces the list or appends to it and then
 * redraws every row. Clicks are passed to the listener as the row view and its current layout
 * position.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.OrderInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<OrderInfo> dataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public OrderAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * When isPullUp is false the list is replaced, and when it is true the new page is appended.
     * Null or empty input with isPullUp false empties the list, while with isPullUp true it leaves
     * the rows as they are but still redraws them.
     */
    public final void refresh(List<OrderInfo> dataList, boolean isPullUp) {
        if (!isPullUp) {
            this.dataList.clear();
        }
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_list_item, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final OrderViewHolder contentHolder = (OrderViewHolder)holder;
        final OrderInfo data = dataList.get(position);
        String orderPrice = "¥ "+data.getOrderPrice();
        // A desk type "Hall" and name "A3" give "Hall A3"; 4 people give "4人".
        String desk = data.getDeskTypeName()+" "+data.getDeskName();
        String people = data.getPeopleNum()+"人";
        String inTime = data.getInTime();

        String orderStatus = "";
        // An order state of -1 takes priority over payment: with isPay 1 the row still shows
        // "已撤台". Otherwise isPay -1, 0 or 1 picks one of three labels, and any other value leaves
        // the status empty.
        if (data.getOrderState() == -1) {
            orderStatus = "已撤台";
        } else {
            if (data.getIsPay() == -1) {
                orderStatus = "已退款";
            } else if (data.getIsPay() == 0) {
                orderStatus = "未付款";
            } else if(data.getIsPay() == 1) {
                orderStatus = "已付款";
            }
        }
        TextUtil.showText(contentHolder.tv_order_number,data.getOrderNo());
        TextUtil.showText(contentHolder.tv_order_desk_name,desk);
        TextUtil.showText(contentHolder.tv_order_people,people);
        TextUtil.showText(contentHolder.tv_order_price, orderPrice);
        TextUtil.showText(contentHolder.tv_order_time, inTime);
        TextUtil.showText(contentHolder.tv_order_status, orderStatus);

        if (null != mOnItemClickListener) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of being captured at bind time,
                    // so it stays current even if rows have shifted without being rebound.
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0:dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With only one row type, every holder is an OrderViewHolder and the cast in
        // onBindViewHolder always holds.
        return 0;
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_number;
        TextView tv_order_desk_name;
        TextView tv_order_people;
        TextView tv_order_price;
        TextView tv_order_time;
        TextView tv_order_status;

        OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_order_number = itemView.findViewById(R.id.tv_order_number);
            tv_order_desk_name = itemView.findViewById(R.id.tv_order_desk_name);
            tv_order_people = itemView.findViewById(R.id.tv_order_people);
            tv_order_price = itemView.findViewById(R.id.tv_order_price);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_order_status = itemView.findViewById(R.id.tv_order_status);
        }
    }

    /**
     * Receives the clicked row's view and layout position rather than the item, so the caller
     * looks the item up by position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
