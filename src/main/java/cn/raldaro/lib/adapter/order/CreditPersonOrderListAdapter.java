/*
 * Shows a list of orders with a single selection as a vlayout section, highlighting each row
 * according to its item's check flag. mSelectedPosition records which row is checked. setData sets
 * it from the incoming items, and setSelectedPosition moves the flag from the stored row to a new
 * one and rebinds only those two rows. A click is passed to the listener with the item and its
 * position. Selection changes only if the listener calls setSelectedPosition.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.CreditPersonOrderListInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class CreditPersonOrderListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<CreditPersonOrderListInfo> dataList = new ArrayList<>();
    private LayoutHelper mLayoutHelper;
    private int mViewTypeItem;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts at 0, so setSelectedPosition must not be called until setData has supplied at least
     * one row, or dataList.get throws IndexOutOfBoundsException.
     */
    private int mSelectedPosition;

    public CreditPersonOrderListAdapter(Context context, LayoutHelper layoutHelper, int viewType) {
        this.mLayoutHelper = layoutHelper;
        this.mContext = context;
        this.mViewTypeItem = viewType;
    }

    /**
     * The old row is cleared before the new one is marked, so selecting the row already selected
     * leaves it checked. Both the stored position and the argument must be valid indexes into the
     * current list. setData moves the stored position to the first checked row of the new list.
     */
    public void setSelectedPosition(int mSelectedPosition) {
        // 未选中列表恢复未选中状态
        CreditPersonOrderListInfo noSelectedFDdata = dataList.get(this.mSelectedPosition);
        noSelectedFDdata.setCheck(false);
        dataList.set(this.mSelectedPosition, noSelectedFDdata);
        // Rebinds only this row so its colors follow the cleared flag; the item object itself was
        // changed in place.
        notifyItemChanged(this.mSelectedPosition);

        //选中列表为选中状态
        CreditPersonOrderListInfo selectedFDdata = dataList.get(mSelectedPosition);
        selectedFDdata.setCheck(true);
        dataList.set(mSelectedPosition, selectedFDdata);
        notifyItemChanged(mSelectedPosition);

        // 记录当前选中位置
        this.mSelectedPosition = mSelectedPosition;
    }

    /**
     * Sets mSelectedPosition to the first checked row, or 0 if none. Each row's highlight comes
     * from the check flag carried by the new items.
     */
    public void setData(List<CreditPersonOrderListInfo> dataList) {
        this.dataList.clear();
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        this.mSelectedPosition = 0;
        // With flags false, true, true the stored position becomes 1. Rows after the first checked
        // one keep their flags, and an empty list leaves the position at 0.
        for (int i = 0; i < this.dataList.size(); i++) {
            if (this.dataList.get(i).isCheck()) {
                this.mSelectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_credit_person_order_list_item, parent, false);
        return new CreditPersonOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final CreditPersonOrderViewHolder contentHolder = (CreditPersonOrderViewHolder) holder;
        final CreditPersonOrderListInfo data = dataList.get(position);

        // For example, an order price of 88 is shown as "¥ 88".
        String orderPrice = "¥ " + data.getOrderPrice();

        TextUtil.showText(contentHolder.tv_order_desk_name, data.getDeskName());
        TextUtil.showText(contentHolder.tv_order_price, orderPrice);
        TextUtil.showText(contentHolder.tv_order_no, data.getOrderNo());

        // Every color is set in both branches because recycled rows carry the previous item's
        // colors.
        if (data.isCheck()) {
            holder.itemView.setBackgroundResource(R.color.colorBlue);
            contentHolder.tv_order_desk_name.setTextColor(Color.parseColor("#ffffff"));
            contentHolder.tv_order_price.setTextColor(Color.parseColor("#ffffff"));
            contentHolder.tv_order_no.setTextColor(Color.parseColor("#ffffff"));
        } else {
            // Unchecked rows get a transparent background, so whatever is behind the row shows
            // through.
            holder.itemView.setBackgroundResource(android.R.color.transparent);
            contentHolder.tv_order_desk_name.setTextColor(Color.parseColor("#0F0E0E"));
            contentHolder.tv_order_price.setTextColor(Color.parseColor("#0F0E0E"));
            contentHolder.tv_order_no.setTextColor(Color.parseColor("#0F0E0E"));
        }

        // The click listener is attached only while binding, so a listener set after rows are
        // bound reaches only rows bound later.
        if (null != mOnItemClickListener) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read again at click time using the position captured at bind
                    // time, so the listener gets whatever the list holds at that index now.
                    CreditPersonOrderListInfo data = dataList.get(position);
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
        return mViewTypeItem;
    }

    static class CreditPersonOrderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_desk_name;
        TextView tv_order_price;
        TextView tv_order_no;

        CreditPersonOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_order_desk_name = itemView.findViewById(R.id.tv_order_desk_name);
            tv_order_price = itemView.findViewById(R.id.tv_order_price);
            tv_order_no = itemView.findViewById(R.id.tv_order_no);
        }
    }

    /**
     * Receives the clicked item and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(CreditPersonOrderListInfo data, int position);
    }
}
