/*
 * Shows payment statuses as selectable rows. A selected row has white text on blue and every other
 * row has dark text on white. refresh copies in a new list and redraws. setSelectedPosition moves
 * the selected flag from the remembered row to a new one. setCancelSelectedPosition clears one row
 * and resets the remembered index to 0. Taps report the row's current layout position, which these
 * methods accept as an index.
 */
package cn.raldaro.lib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.R;
import cn.raldaro.lib.model.bean.PayStatusInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class PayStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<PayStatusInfo> dataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index whose flag was last set by setSelectedPosition. It is 0 at the start and after
     * setCancelSelectedPosition.
     */
    private int mSelectedPosition;

    private Context mContext;

    public PayStatusAdapter(Context mContext)
    {
        this.mContext = mContext;
    }

    /**
     * Being final, this cannot be overridden. The caller's list is copied rather than kept, and
     * null or empty input clears every row.
     */
    public final void refresh(List<PayStatusInfo> infoList)
    {
        dataList.clear();
        if(infoList != null && infoList.size() > 0)
        {
            dataList.addAll(infoList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.pay_status_item, parent, false);
        return new PayStatusViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PayStatusViewHolder contentHolder = (PayStatusViewHolder) holder;
        PayStatusInfo payStatusInfo = dataList.get(position);
        TextUtil.showText(contentHolder.tv_pay_status_name, payStatusInfo.getStatusName());
        // Text colour and background are both set on each branch, so a recycled row loses the
        // other state's look.
        if (payStatusInfo.isSelected())
        {
            contentHolder.tv_pay_status_name.setTextColor(Color.parseColor("#ffffff"));
            holder.itemView.setBackgroundResource(R.color.colorBlue);
        }
        else {
            contentHolder.tv_pay_status_name.setTextColor(Color.parseColor("#0F0E0E"));
            holder.itemView.setBackgroundResource(R.color.colorWhite);
        }
        // Rows bound while no listener is set get no click handler.
        if(mOnItemClickListener != null)
        {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the row is tapped, so it matches the row's current
                    // place in the layout.
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setSelectedPosition(int position)
    {
        // The flag is changed on the object itself, and set puts that same object back at its
        // index. notifyItemChanged triggers the redraw. Both indexes must be in range. Example:
        // with row 1 selected and position 3, row 1 is cleared, row 3 is marked, and both are
        // redrawn.
        PayStatusInfo selectedInfo = dataList.get(mSelectedPosition);
        selectedInfo.setSelected(false);
        dataList.set(mSelectedPosition, selectedInfo);
        notifyItemChanged(mSelectedPosition);
        selectedInfo = dataList.get(position);
        selectedInfo.setSelected(true);
        dataList.set(position, selectedInfo);
        notifyItemChanged(position);
        mSelectedPosition = position;
    }

    public void setCancelSelectedPosition(int position)
    {
        // Clears only the given row. If the old mSelectedPosition differs, that row keeps its
        // flag.
        PayStatusInfo selectedInfo = dataList.get(position);
        selectedInfo.setSelected(false);
        dataList.set(position, selectedInfo);
        notifyItemChanged(position);
        // After this reset, the next setSelectedPosition clears row 0 first, so the list must then
        // hold at least one row.
        mSelectedPosition = 0;

    }

    static class PayStatusViewHolder extends RecyclerView.ViewHolder{
        TextView tv_pay_status_name;
        PayStatusViewHolder(View view)
        {
            super(view);
            tv_pay_status_name = view.findViewById(R.id.tv_pay_status_name);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int pos);
    }
}
