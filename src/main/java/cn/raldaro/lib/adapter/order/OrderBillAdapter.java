/*
 * Shows a list of order summary rows as one section of a vlayout DelegateAdapter. Each row gives
 * the desk name, a yen-prefixed price, the order number and the pay time. Callers replace the
 * whole row list through setData, which copies the items into the adapter's own list and
 * refreshes. Binding then reads that list by position into views looked up once per holder. The
 * layout helper and the view type are both fixed by the constructor and handed back unchanged to
 * the framework.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.text.TextUtils;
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

public class OrderBillAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter-owned copy of the rows that setData refills, so later changes to the caller's list
     * are not seen until setData runs again.
     */
    private List<OrderCashierInfo> dataList = new ArrayList<>();
    private LayoutHelper mLayoutHelper;
    private Context mContext;
    private int mViewTypeItem;

    public OrderBillAdapter(Context context, LayoutHelper mLayoutHelper, int mViewTypeItem) {
        this.mLayoutHelper = mLayoutHelper;
        this.mContext = context;
        this.mViewTypeItem = mViewTypeItem;
    }

    /**
     * 设置数据
     */
    public void setData(List<OrderCashierInfo> newlist) {
        // Clearing first means a null or empty argument leaves the list empty, yet the refresh
        // still runs so stale rows disappear.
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
         return new BillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        BillViewHolder holder1 = (BillViewHolder)holder;

        OrderCashierInfo info = dataList.get(position);
        // Concatenation keeps the price as the getter returns it, e.g. 36.5 becomes "¥ 36.5".
        String orderPrice = "¥ " + info.getOrderPrice();

        TextUtil.showText(holder1.tv_order_desk_name, info.getDeskName());
        TextUtil.showText(holder1.tv_order_price, orderPrice);
        TextUtil.showText(holder1.tv_order_no, info.getOrderNo());
        // The pay-time view is written only when the value is non-empty, with TextUtils treating
        // null as empty.
        if (!TextUtils.isEmpty(info.getPayTime())) {
            TextUtil.showText(holder1.tv_order_pay_time, info.getPayTime());
        }

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the type given to the constructor, so the recycler sees all rows of
        // this adapter as one kind; onCreateViewHolder ignores the type anyway.
        return mViewTypeItem;
    }

    static class BillViewHolder extends RecyclerView.ViewHolder {

        TextView tv_order_desk_name;
        TextView tv_order_price;
        TextView tv_order_no;
        TextView tv_order_pay_time;

        BillViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_order_desk_name = itemView.findViewById(R.id.tv_order_desk_name);
            tv_order_price = itemView.findViewById(R.id.tv_order_price);
            tv_order_no = itemView.findViewById(R.id.tv_order_no);
            tv_order_pay_time = itemView.findViewById(R.id.tv_order_pay_time);

        }

    }

}
