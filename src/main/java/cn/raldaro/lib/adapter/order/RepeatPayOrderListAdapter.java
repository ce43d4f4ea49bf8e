/*
 * Shows a RecyclerView list of orders that can be paid again, one row per OrderListRepeatPayInfo,
 * with order number, price, entry time, pay time and pay count. The caller builds it with a
 * Context, may set an OnItemClickListener, and supplies rows through refresh, which replaces the
 * adapter's own list and redraws every row. onCreateViewHolder inflates the single row layout,
 * onBindViewHolder copies the item's fields into the holder's text views, and a tap reports the
 * item and its current position back to the listener.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.OrderListRepeatPayInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 再次支付 -- 订单列表适配器
 */
public class RepeatPayOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 各个ItemView 所属的Type类型值
     */
    private final static int TYPE_CONTENT = 0;

    /**
     * The adapter owns this list. refresh copies the given elements into it, so later changes to
     * the caller's list do not appear until refresh is called again.
     */
    private List<OrderListRepeatPayInfo> dataList = new ArrayList<OrderListRepeatPayInfo>();

    private Context   mContext;

    public RepeatPayOrderListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 刷新数据
     * @param list
     */
    public final void refresh(List<OrderListRepeatPayInfo> list) {
        // Clearing first means a null or empty argument leaves the list empty, so no stale rows
        // stay on screen.
        this.dataList.clear();//先清除原来的数据
        if (list != null && list.size() > 0) {
            this.dataList.addAll(list);
        }
        // Every row is redrawn, because no per-item change is tracked.
        notifyDataSetChanged();
    }

    /**
     * This is null until set. Rows bound while it is null get no click handler, so set it before
     * rows bind.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // viewType is not checked, since getItemViewType always returns the one content type.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.order_repeat_pay_list_item, parent, false);

        holder = new OrderRepeatPayViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderRepeatPayViewHolder contentHolder = (OrderRepeatPayViewHolder) holder;
        OrderListRepeatPayInfo orderListRepeatPayInfo = dataList.get(position);

        // Puts a yuan sign in front of the price. For example, a price of 25.5 becomes "¥ 25.5".
        String orderPrice = "¥ " + orderListRepeatPayInfo.getOrderPrice();
        String  inTime = orderListRepeatPayInfo.getInTime();
        String  payTime = orderListRepeatPayInfo.getPayTime();
        // Joining with an empty string turns the pay count into text. For example, 2 becomes "2".
        String  payNum = orderListRepeatPayInfo.getPayNum() + "";

        TextUtil.showText(contentHolder.tv_order_number, orderListRepeatPayInfo.getOrderNo());
        TextUtil.showText(contentHolder.tv_order_price, orderPrice);
        TextUtil.showText(contentHolder.tv_order_time, inTime);
        TextUtil.showText(contentHolder.tv_order_pay_time, payTime);
        TextUtil.showText(contentHolder.tv_order_pay_num, payNum);

        if (mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the row is tapped, not when it was bound, so the
                    // callback matches the row's current place even after the list shifts.
                    int  layoutPosition = contentHolder.getLayoutPosition();
                    int position1 = layoutPosition;
                    mOnItemClickListener.onItemClick(dataList.get(position1), position1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (dataList == null ? 0 : dataList.size());
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_CONTENT;
    }

    static class OrderRepeatPayViewHolder extends RecyclerView.ViewHolder{
        TextView tv_order_number,tv_order_price,tv_order_time,tv_order_pay_time,tv_order_pay_num;
        OrderRepeatPayViewHolder(View itemView) {
            super(itemView);
            tv_order_number = itemView.findViewById(R.id.tv_order_number);
            tv_order_price = itemView.findViewById(R.id.tv_order_price);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_order_pay_time = itemView.findViewById(R.id.tv_order_pay_time);
            tv_order_pay_num = itemView.findViewById(R.id.tv_order_pay_num);
        }
    }

    public interface OnItemClickListener {
        /**点击事件
         * @param info 订单信息
         * @param position listitem下标
         */
        void onItemClick(OrderListRepeatPayInfo info, int position);
    }
}
