/*
 * Shows a list of food orders in a RecyclerView, one row per OrderListFoodInfo inflated from the
 * order_list_item layout. refresh replaces the adapter's own copy of the data and redraws every
 * row. onBindViewHolder then turns price, people count and payment status into display text for
 * that row's views. Clicks go to an optional OnItemClickListener, which must be registered before
 * rows are bound for those rows to respond.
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
import cn.raldaro.lib.model.bean.order.OrderListFoodInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list, filled by copying in refresh, so later changes to the caller's list
     * do not reach the rows until refresh is called again.
     */
    private List<OrderListFoodInfo> dataList = new ArrayList<>();
    private Context mContext;

    /**
     * The only view type getItemViewType returns, so every row is built by the same
     * onCreateViewHolder path.
     */
    private static final int TYPE_CONTENT = 0;

    public OrderListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Clears the rows and copies in the given items. A null or empty list leaves the adapter
     * empty. notifyDataSetChanged redraws all rows because no finer change information is kept.
     */
    public final void refresh(List<OrderListFoodInfo> dataList) {
        this.dataList.clear();
        if (null != dataList && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the data object of the clicked row, looked up when the click happens.
     */
    public interface OnItemClickListener {
        void onItemClick(OrderListFoodInfo data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout parameters, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.order_list_item, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderViewHolder contentHolder = (OrderViewHolder) holder;
        OrderListFoodInfo foodInfo = dataList.get(position);
        // Builds the display strings; for example an order price of 25 becomes "¥ 25" and a people
        // count of 4 becomes "4人".
        String orderPrice = "¥ " + foodInfo.getOrderPrice();
        String tableName = foodInfo.getDeskName();
        String peopleNum = foodInfo.getPeopleNum() + "人";
        String enterTime = foodInfo.getInTime();
        // getIsPay values -1, 0 and 1 map to refunded, unpaid and paid labels. Any other value
        // leaves the status text empty.
        int orderStatus = foodInfo.getIsPay();
        String orderStatusText = "";
        if (orderStatus == -1) {
            orderStatusText = "已退款";
        } else if (orderStatus == 0) {
            orderStatusText = "未付款";
        } else if (orderStatus == 1) {
            orderStatusText = "已付款";
        }

        TextUtil.showText(contentHolder.tv_order_number, foodInfo.getOrderNo());
        TextUtil.showText(contentHolder.tv_order_desk_name, tableName);
        TextUtil.showText(contentHolder.tv_order_people, peopleNum);
        TextUtil.showText(contentHolder.tv_order_price, orderPrice);
        TextUtil.showText(contentHolder.tv_order_time, enterTime);
        TextUtil.showText(contentHolder.tv_order_status, orderStatusText);

        // Pay time is written when it is non-empty, and cleared otherwise.
        if (!TextUtils.isEmpty(foodInfo.getPayTime())) {
            TextUtil.showText(contentHolder.tv_pay_time, foodInfo.getPayTime());
        } else {
            // Clearing is needed because a recycled holder would otherwise still show the pay time
            // of the row it held before.
            contentHolder.tv_pay_time.setText("");
        }

        // The listener is checked at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are bound again.
        if (null != mOnItemClickListener) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read at click time, so the item looked up matches where
                    // the row sits now rather than where it was when bound.
                    int contentPos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(dataList.get(contentPos));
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
     * Looks up the row's text views once per inflated view, so binding does not search the view
     * tree again.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView tv_order_number;
        TextView tv_order_desk_name;
        TextView tv_order_people;
        TextView tv_order_price;
        TextView tv_order_time;
        TextView tv_order_status;
        TextView tv_pay_time;

        OrderViewHolder(View itemView) {
            super(itemView);
            tv_order_number = itemView.findViewById(R.id.tv_order_number);
            tv_order_desk_name = itemView.findViewById(R.id.tv_order_desk_name);
            tv_order_people = itemView.findViewById(R.id.tv_order_people);
            tv_order_price = itemView.findViewById(R.id.tv_order_price);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_order_status = itemView.findViewById(R.id.tv_order_status);
            tv_pay_time = itemView.findViewById(R.id.tv_pay_time);
        }
    }
}
