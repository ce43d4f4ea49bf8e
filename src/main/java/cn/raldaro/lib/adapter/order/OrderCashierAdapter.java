/*
 * Shows order rows with desk name, yen-prefixed price and order number as one section of a vlayout
 * DelegateAdapter. It reuses the same row layout as the bill list but binds no pay-time field.
 * setData replaces the adapter's own copy of the rows and refreshes. onBindViewHolder then reads
 * that copy by position into the three text views the holder looked up once at creation.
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
import cn.raldaro.lib.model.bean.order.OrderCashierInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderCashierAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled only by setData; it starts empty, so the section shows no rows before the first call.
     */
    private List<OrderCashierInfo> dataList = new ArrayList<>();
    private LayoutHelper mLayoutHelper;
    private Context mContext;

    public OrderCashierAdapter(Context context, LayoutHelper mLayoutHelper) {
        this.mLayoutHelper = mLayoutHelper;
        this.mContext = context;
    }

    /**
     * 设置数据
     */
    public void setData(List<OrderCashierInfo> newlist) {
        // Clearing first means a null or empty list empties the section rather than keeping the
        // old rows, and the refresh still runs.
        dataList.clear();
        if (newlist != null && newlist.size() > 0) {
            dataList.addAll(newlist);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

         View view = LayoutInflater.from(mContext).inflate(R.layout.order_cashier_list_item, parent, false);

         return new CashierViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        CashierViewHolder holder1 = (CashierViewHolder)holder;

        OrderCashierInfo info = dataList.get(position);
        // For example, a price of 58.5 is shown as "¥ 58.5".
        String orderPrice = "¥ " + info.getOrderPrice();

        TextUtil.showText(holder1.tv_order_desk_name, info.getDeskName());
        TextUtil.showText(holder1.tv_order_price, orderPrice);
        TextUtil.showText(holder1.tv_order_no, info.getOrderNo());

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share type 0, and onCreateViewHolder ignores the type and always builds a
        // CashierViewHolder.
        return 0;
    }

    static class CashierViewHolder extends RecyclerView.ViewHolder {

        TextView tv_order_desk_name;
        TextView tv_order_price;
        TextView tv_order_no;

        CashierViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_order_desk_name = itemView.findViewById(R.id.tv_order_desk_name);
            tv_order_price = itemView.findViewById(R.id.tv_order_price);
            tv_order_no = itemView.findViewById(R.id.tv_order_no);
        }

    }

}
