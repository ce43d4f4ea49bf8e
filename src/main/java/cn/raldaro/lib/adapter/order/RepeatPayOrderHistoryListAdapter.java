/*
 * Shows the history of orders for repeat payment as one section of a vlayout DelegateAdapter, with
 * rows from order_repeat_pay_history_list_item. The caller supplies the LayoutHelper that arranges
 * the section and the view type all its rows report. setSelectedPosition moves the checked mark by
 * flipping check flags on the data items and redrawing just the two affected rows.
 * onBindViewHolder then paints checked rows blue with white text and restores the cached original
 * colours on the others. Clicks report the row's data and bind-time position to an optional
 * listener.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.RepeatPayOrderHistoryInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class RepeatPayOrderHistoryListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    /**
     * Given at construction and handed back unchanged from onCreateLayoutHelper, so the caller
     * decides how this section is laid out.
     */
    private LayoutHelper mLayoutHelper;
    /**
     * View type reported for every row, supplied by the caller so this section's rows can be told
     * apart from other sections sharing the RecyclerView.
     */
    private int mViewTypeItem;

    private List<RepeatPayOrderHistoryInfo> dataList = new ArrayList<>();

    public RepeatPayOrderHistoryListAdapter(Context mContext, LayoutHelper mLayoutHelper, int mViewTypeItem) {
        this.mLayoutHelper = mLayoutHelper;
        this.mContext = mContext;
        this.mViewTypeItem = mViewTypeItem;
    }

    private int mLayoutId;
    /**
     * Index of the row currently marked checked. It starts at 0 and changes only through
     * setSelectedPosition, not through setData.
     */
    private int mSelectedPosition;

    /**
     * Unchecks the item at mSelectedPosition, then checks selectedPosition, notifying each change
     * on its own so only those two rows rebind. Both indices must be within the list; on an empty
     * list the first get throws IndexOutOfBoundsException. For example, with row 0 checked,
     * calling with 3 clears row 0, marks row 3 and stores 3. Calling with the current index
     * unchecks and then rechecks the same item, so it ends up checked.
     */
    public void setSelectedPosition(int selectedPosition) {
        RepeatPayOrderHistoryInfo exChange = dataList.get(mSelectedPosition);
        exChange.setCheck(false);
        // The same object is written back, since the flag itself was already changed through
        // setCheck.
        dataList.set(mSelectedPosition, exChange);
        notifyItemChanged(mSelectedPosition);

        RepeatPayOrderHistoryInfo orderHistoryInfo = dataList.get(selectedPosition);
        orderHistoryInfo.setCheck(true);
        dataList.set(selectedPosition, orderHistoryInfo);
        notifyItemChanged(selectedPosition);

        this.mSelectedPosition = selectedPosition;
    }

    /**
     * Replaces the rows with a copy of the given list. Check flags come from the items themselves,
     * and mSelectedPosition keeps its old value.
     */
    public void setData(List<RepeatPayOrderHistoryInfo> dataList) {
        this.dataList.clear();
        if (null != dataList && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(RepeatPayOrderHistoryInfo data, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.order_repeat_pay_history_list_item, parent, false);
        return new RepeatPayOrderHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RepeatPayOrderHistoryViewHolder viewHolder = (RepeatPayOrderHistoryViewHolder) holder;
        RepeatPayOrderHistoryInfo orderHistoryInfo = dataList.get(position);
        // For example an order price of 56 is shown as "¥ 56".
        String price = "¥ " + orderHistoryInfo.getOrderPrice();

        TextUtil.showText(viewHolder.tv_order_time, orderHistoryInfo.getInTime());
        TextUtil.showText(viewHolder.tv_price, price);
        TextUtil.showText(viewHolder.tv_op_name, orderHistoryInfo.getStaffName());

        // A checked item gets a blue background and white text. An unchecked item gets a
        // transparent background and its original text colours.
        if (orderHistoryInfo.isCheck()) {
            holder.itemView.setBackgroundResource(R.color.colorBlue);
            viewHolder.tv_order_time.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tv_price.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tv_op_name.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.itemView.setBackgroundResource(android.R.color.transparent);
            // The colours were read from the views when the holder was created. Restoring them is
            // needed because a recycled holder may still carry white text from a checked row.
            viewHolder.tv_order_time.setTextColor(viewHolder.orderTimeColors);
            viewHolder.tv_price.setTextColor(viewHolder.priceColors);
            viewHolder.tv_op_name.setTextColor(viewHolder.opNameColors);
        }

        // The handler is attached only when a listener exists at bind time.
        if (null != mOnItemClickListener) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position passed to onBindViewHolder, captured in the handler, and
                    // looks up the item when the click happens.
                    RepeatPayOrderHistoryInfo data = dataList.get(position);
                    mOnItemClickListener.onItemClick(data, position);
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
        // Returns the caller-supplied type for every position, so all rows of this section share
        // one holder class.
        return mViewTypeItem;
    }

    static class RepeatPayOrderHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView tv_order_time;
        TextView tv_price;
        TextView tv_op_name;
        /**
         * Filled in the constructor before any bind changes the text colours, so they hold the
         * layout's own colours for unchecked rows.
         */
        ColorStateList orderTimeColors;
        ColorStateList priceColors;
        ColorStateList opNameColors;

        RepeatPayOrderHistoryViewHolder(View itemView) {
            super(itemView);

            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_op_name = itemView.findViewById(R.id.tv_op_name);
            orderTimeColors = tv_order_time.getTextColors();
            priceColors = tv_price.getTextColors();
            opNameColors = tv_op_name.getTextColors();
        }
    }
}
