/*
 * Shows recharge records as a vlayout DelegateAdapter section: order number, time, price, send
 * price and a payment status text. The LayoutHelper and the view type come from the constructor,
 * and onCreateLayoutHelper and getItemViewType hand them back to vlayout. The caller can therefore
 * give this section its own type. setData replaces the rows, and onBindViewHolder only writes
 * text, with no click handling.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.OrderDetailInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailRechargeAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * 辅助类
     */
    private LayoutHelper mLayoutHelper;

    private Context mContext;

    private List<OrderDetailInfo> dataList = new ArrayList<>();

    /**
     * 列表项视图类型
     */
    private int mViewTypeItem;

    public OrderDetailRechargeAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        mViewTypeItem = viewTypeItem;
    }

    /**
     * Null or empty input clears all rows; otherwise the elements are copied before the redraw.
     */
    public void setData(List<OrderDetailInfo> orderDetailInfoList) {
        dataList.clear();
        if (orderDetailInfoList != null && orderDetailInfoList.size() > 0) {
            dataList.addAll(orderDetailInfoList);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int layoutId = R.layout.order_recharge_detail_item;
        View root = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new OrderDetailViewHolder(root);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderDetailViewHolder contentHolder = (OrderDetailViewHolder) holder;

        final OrderDetailInfo orderDetailInfo = dataList.get(position);

        // Both amounts are prefixed with "¥" and no space, so a price of 50 shows as "¥50".
        String orderPrice = "¥" + orderDetailInfo.getOrderPrice();
        String orderSendPrice = "¥" + orderDetailInfo.getOrderSendPrice();

        // An isPay of -1, 0 or 1 picks the refunded, unpaid or paid text. Any other value leaves
        // the status blank.
        String orderType = "";
        if (orderDetailInfo.getIsPay() == -1) {
            orderType = "已退款";
        } else if (orderDetailInfo.getIsPay() == 0) {
            orderType = "未付款";
        } else if(orderDetailInfo.getIsPay() == 1){
            orderType = "已付款";
        }

        TextUtil.showText(contentHolder.tv_order_number, orderDetailInfo.getOrderNo());
        TextUtil.showText(contentHolder.tv_order_time, orderDetailInfo.getInTime());
        TextUtil.showText(contentHolder.tv_order_price, orderPrice);
        TextUtil.showText(contentHolder.tv_order_send_price, orderSendPrice);
        TextUtil.showText(contentHolder.tv_order_status, orderType);

    }

    @Override
    public int getItemViewType(int position) {
        // The same constructor-given type is returned for every position.
        return mViewTypeItem;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Holds the row's five text views, found once when the holder is created and reused on every
     * bind.
     */
    static class OrderDetailViewHolder extends RecyclerView.ViewHolder {

        TextView tv_order_number, tv_order_time, tv_order_status, tv_order_price, tv_order_send_price;

        OrderDetailViewHolder(View view) {
            super(view);
            tv_order_number = view.findViewById(R.id.tv_order_number);
            tv_order_time = view.findViewById(R.id.tv_order_time);
            tv_order_status = view.findViewById(R.id.tv_order_status);
            tv_order_price = view.findViewById(R.id.tv_order_price);
            tv_order_send_price = view.findViewById(R.id.tv_order_send_price);
        }
    }
}
