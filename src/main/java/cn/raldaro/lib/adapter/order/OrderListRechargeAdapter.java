/*
 * Shows a list of recharge orders in a RecyclerView, one row per OrderListRechargeInfo inflated
 * from order_list_recharge_item. refresh replaces the adapter's own copy of the data and redraws
 * all rows. onBindViewHolder formats member name, order price, send price, time and payment status
 * into the row's text views. Clicks report both the row's data and its current position to an
 * optional OnItemClickListener, which must be set before rows are bound.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.OrderListRechargeInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListRechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned copy of the rows, filled only by refresh, so the caller's list can change without
     * affecting what is shown.
     */
    private List<OrderListRechargeInfo> dataList = new ArrayList<>();
    private Context mContext;

    /**
     * The single view type returned for every position, so all rows share one holder class.
     */
    private static final int TYPE_CONTENT = 0;

    public OrderListRechargeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Clears the rows and copies in the new items. A null or empty argument leaves zero rows, and
     * notifyDataSetChanged redraws everything.
     */
    public final void refresh(List<OrderListRechargeInfo> dataList) {
        this.dataList.clear();
        if (null != dataList && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Gets the clicked row's data together with its layout position at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(OrderListRechargeInfo data,int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the parent supplies layout parameters while
        // RecyclerView does the attaching.
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.order_list_recharge_item, parent, false);
        return new OrderRechargeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderRechargeViewHolder contentHolder = (OrderRechargeViewHolder) holder;
        OrderListRechargeInfo rechargeInfo = dataList.get(position);

        // Both amounts get the same prefix; for example an order price of 100 and a send price of
        // 20 show as "¥ 100" and "¥ 20".
        String orderPrice = "¥ " + rechargeInfo.getOrderPrice();
        String orderSendPrice = "¥ " + rechargeInfo.getOrderSendPrice();
        String memberName = rechargeInfo.getMemberName();
        String enterTime = rechargeInfo.getInTime();
        // Status -1, 0 and 1 become refunded, unpaid and paid labels. Any other value shows an
        // empty status.
        int orderStatus = rechargeInfo.getIsPay();
        String orderStatusText = "";
        if (orderStatus == -1) {
            orderStatusText = "已退款";
        } else if (orderStatus == 0) {
            orderStatusText = "未付款";
        } else if (orderStatus == 1) {
            orderStatusText = "已付款";
        }

        TextUtil.showText(contentHolder.tv_order_number, rechargeInfo.getOrderNo());
        TextUtil.showText(contentHolder.tv_member_name, memberName);
        TextUtil.showText(contentHolder.tv_order_price, orderPrice);
        TextUtil.showText(contentHolder.tv_order_send_price, orderSendPrice);
        TextUtil.showText(contentHolder.tv_order_time, enterTime);
        TextUtil.showText(contentHolder.tv_order_status, orderStatusText);

        // Only rows bound while a listener is set get a click handler.
        if (null != mOnItemClickListener) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken when the click happens, so the data and index passed
                    // on match the row's current place in the list.
                    int contentPos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(dataList.get(contentPos),contentPos);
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
        return TYPE_CONTENT;
    }

    /**
     * Caches the six text views of one row so each bind just writes text into them.
     */
    static class OrderRechargeViewHolder extends RecyclerView.ViewHolder {

        TextView tv_order_number;
        TextView tv_member_name;
        TextView tv_order_price;
        TextView tv_order_send_price;
        TextView tv_order_time;
        TextView tv_order_status;

        OrderRechargeViewHolder(View itemView) {
            super(itemView);
            tv_order_number = itemView.findViewById(R.id.tv_order_number);
            tv_order_send_price = itemView.findViewById(R.id.tv_order_send_price);
            tv_order_price = itemView.findViewById(R.id.tv_order_price);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_order_status = itemView.findViewById(R.id.tv_order_status);
            tv_member_name = itemView.findViewById(R.id.tv_member_name);

        }
    }
}
