/*
 * Shows the summary of one order for repeat payment as a section of a vlayout DelegateAdapter,
 * inflated from order_repeat_pay_detail_item. setData keeps at most one RepeatPayOrderInfo, so the
 * section has zero or one row, and a null argument empties it. The caller supplies the
 * LayoutHelper and the view type. Binding writes time, price, order number, desk name and people
 * count into the row, and no click handling is offered.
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
import cn.raldaro.lib.model.bean.order.RepeatPayOrderInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class RepeatPayOrderInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper mLayoutHelper;
    private Context mContext;
    private int mViewTypeItem;

    /**
     * Holds zero or one item, so getItemCount is 0 or 1 and position in onBindViewHolder is always
     * 0.
     */
    private List<RepeatPayOrderInfo> dataList = new ArrayList<>();

    public RepeatPayOrderInfoAdapter(Context mContext, LayoutHelper mLayoutHelper, int mViewTypeItem) {
        this.mContext = mContext;
        this.mLayoutHelper = mLayoutHelper;
        this.mViewTypeItem = mViewTypeItem;
    }

    /**
     * Replaces any previous order with the given one, or leaves the section empty when info is
     * null, then redraws.
     */
    public void setData(RepeatPayOrderInfo info) {
        this.dataList.clear();
        if (null != info) {
            dataList.add(info);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Hands DelegateAdapter the helper given at construction.
        return mLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.order_repeat_pay_detail_item, parent, false);
        return new RepeatPayOrderInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RepeatPayOrderInfoViewHolder viewHolder = (RepeatPayOrderInfoViewHolder) holder;

        RepeatPayOrderInfo orderInfo = dataList.get(position);
        // The time is written only when non-empty. An empty time leaves whatever text the view
        // already holds.
        if (!TextUtils.isEmpty(orderInfo.getInTime())) {
            TextUtil.showText(viewHolder.tv_order_time, orderInfo.getInTime());
        }
        // Price and people count go through String.valueOf with no currency prefix; for example a
        // people count of 3 shows as "3".
        TextUtil.showText(viewHolder.tv_price, String.valueOf(orderInfo.getOrderPrice()));


        TextUtil.showText(viewHolder.tv_order_no,orderInfo.getOrderNo());
        TextUtil.showText(viewHolder.tv_desk_name,orderInfo.getDeskName());
        TextUtil.showText(viewHolder.tv_people_num,String.valueOf(orderInfo.getPeopleNum()));

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Caller-supplied type, reported for the single row so it can be told apart from rows of
        // other sections.
        return mViewTypeItem;
    }

    /**
     * Caches the five text views of the summary row, found once when the row is inflated.
     */
    static class RepeatPayOrderInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_order_time;
        private TextView tv_price;
        private TextView tv_order_no;
        private TextView tv_desk_name;
        private TextView tv_people_num;

        RepeatPayOrderInfoViewHolder(View itemView) {
            super(itemView);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_price = itemView.findViewById(R.id.tv_price);

            tv_order_no = itemView.findViewById(R.id.tv_order_no);
            tv_desk_name = itemView.findViewById(R.id.tv_desk_name);
            tv_people_num = itemView.findViewById(R.id.tv_people_num);
        }
    }
}
