/*
 * Shows cashier-side credit orders as a vlayout section in which any number of rows can be checked
 * at once. setSelectedPosition and setCancelSelectedPosition each set or clear the flag on one
 * item and rebind just that row. onBindViewHolder draws a row as highlighted or plain from the
 * flag. No selection index is stored, so callers track which rows they have checked, typically
 * from the item click listener.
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
import cn.raldaro.lib.model.bean.order.CreditPersonOrderCashierInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class CreditPersonOrderListCashierAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<CreditPersonOrderCashierInfo> dataList = new ArrayList<>();
    private LayoutHelper mLayoutHelper;
    private int mViewTypeItem;

    private OnItemClickListener mOnItemClickListener;

    public CreditPersonOrderListCashierAdapter(Context context, LayoutHelper layoutHelper, int viewType) {
        this.mLayoutHelper = layoutHelper;
        this.mContext = context;
        this.mViewTypeItem = viewType;
    }

    /**
     * Marks one row and leaves the others untouched; position must be a valid index into the
     * current list, or get throws.
     */
    public void setSelectedPosition(int position) {
        //选中列表为选中状态
        CreditPersonOrderCashierInfo selectedFDdata = dataList.get(position);
        selectedFDdata.setCheck(true);
        dataList.set(position, selectedFDdata);
        notifyItemChanged(position);
    }

    /**
     * Clears the flag on one row only; clearing a row that is already unchecked just rebinds it.
     */
    public void setCancelSelectedPosition(int position) {
        //选中列表为未选中状态
        CreditPersonOrderCashierInfo selectedFDdata = dataList.get(position);
        selectedFDdata.setCheck(false);
        dataList.set(position, selectedFDdata);
        notifyItemChanged(position);
    }

    /**
     * Replaces all rows; the check flags carried by the new items decide which rows are
     * highlighted on the next bind.
     */
    public void setData(List<CreditPersonOrderCashierInfo> dataList) {
        this.dataList.clear();
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_credit_person_order_cashier_item, parent, false);
        return new CreditPersonOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final CreditPersonOrderViewHolder contentHolder = (CreditPersonOrderViewHolder) holder;
        final CreditPersonOrderCashierInfo data = dataList.get(position);

        // Uses the credit amount rather than an order total; an amount of 30 is shown as "¥ 30".
        String orderPrice = "¥ " + data.getCreditPersonPrice();
        TextUtil.showText(contentHolder.tv_order_desk_name, data.getDeskName());
        TextUtil.showText(contentHolder.tv_order_price, orderPrice);
        TextUtil.showText(contentHolder.tv_credit_person_time, data.getCreditPersonTime());

        // All three text colors and the background are set in both branches, so a recycled row
        // never keeps the previous item's look.
        if (data.isCheck()) {
            holder.itemView.setBackgroundResource(R.color.colorBlue);
            contentHolder.tv_order_desk_name.setTextColor(Color.parseColor("#ffffff"));
            contentHolder.tv_order_price.setTextColor(Color.parseColor("#ffffff"));
            contentHolder.tv_credit_person_time.setTextColor(Color.parseColor("#ffffff"));
        } else {
            // Unchecked rows use the colorWhite resource, not a transparent background.
            holder.itemView.setBackgroundResource(R.color.colorWhite);
            contentHolder.tv_order_desk_name.setTextColor(Color.parseColor("#0F0E0E"));
            contentHolder.tv_order_price.setTextColor(Color.parseColor("#0F0E0E"));
            contentHolder.tv_credit_person_time.setTextColor(Color.parseColor("#0F0E0E"));
        }


        // The listener is attached only if it was set before this row was bound.
        if (null != mOnItemClickListener) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item at the bind-time position when the click happens, so the
                    // listener sees the current entry at that index.
                    CreditPersonOrderCashierInfo data = dataList.get(position);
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
        TextView tv_credit_person_time;

        CreditPersonOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_order_desk_name = itemView.findViewById(R.id.tv_order_desk_name);
            tv_order_price = itemView.findViewById(R.id.tv_order_price);
            tv_credit_person_time = itemView.findViewById(R.id.tv_credit_person_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CreditPersonOrderCashierInfo data, int position);
    }
}
