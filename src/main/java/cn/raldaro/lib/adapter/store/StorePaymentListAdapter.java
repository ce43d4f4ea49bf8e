/*
 * Shows payment entries as single-text rows in a RecyclerView and keeps one of them flagged as
 * selected. setData fills the rows. setSelectedPosition moves the select flag from the last chosen
 * item to a new one and has both rows rebound. A row click reports the row view and its layout
 * position to the listener. Clicks do not change the selection on their own; a listener has to
 * call setSelectedPosition for that.
 */
package cn.raldaro.lib.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.store.StorePaymentInfo;

import java.util.ArrayList;
import java.util.List;

public class StorePaymentListAdapter extends RecyclerView.Adapter<StorePaymentListAdapter.ViewHolder> {

    /**
     * The adapter's own list of rows. setData copies the caller's items into it, so later adds or
     * removes on the caller's list do not reach the adapter.
     */
    private List<StorePaymentInfo> mStorePaymentInfoList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Index of the last selected row. It starts at 0 and setData does not reset it, which is why
     * setSelectedPosition checks it against the list size before clearing it.
     */
    private int mSelectedPosition;

    public StorePaymentListAdapter(Context context) {
        this.mContext = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_pay_item;

        public ViewHolder(View view) {
            super(view);
            tv_pay_item = view.findViewById(R.id.tv_pay_item );
        }
    }


    /**
     * position must be a valid index, or get throws; a previous row past the end of the current
     * list is skipped. Choosing the current row again clears and then sets the same flag, so it
     * stays selected.
     */
    public void setSelectedPosition(int position) {
        //将上一次选择的变为未选中
        StorePaymentInfo storeRetreatReasonInfo;
        if (mSelectedPosition < mStorePaymentInfoList.size()) {
            storeRetreatReasonInfo = mStorePaymentInfoList.get(mSelectedPosition);
            storeRetreatReasonInfo.setSelect(false);
            mStorePaymentInfoList.set(mSelectedPosition, storeRetreatReasonInfo);
            notifyItemChanged(mSelectedPosition);
        }

        //选中当前项
        storeRetreatReasonInfo = mStorePaymentInfoList.get(position);
        storeRetreatReasonInfo.setSelect(true);
        mStorePaymentInfoList.set(position, storeRetreatReasonInfo);
        notifyItemChanged(position);

        mSelectedPosition = position;
    }

    /**
     * Null or empty input is ignored and the current rows stay on screen. A non-empty list
     * replaces them all but leaves mSelectedPosition as it was.
     */
    public void setData(List<StorePaymentInfo> dataList) {
        if (dataList != null && dataList.size() > 0) {
            mStorePaymentInfoList.clear();
            mStorePaymentInfoList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.store_payment_item, parent,false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Binding draws only the pay name; the select flag set by setSelectedPosition is not read
        // here.
        final StorePaymentInfo storePaymentInfo = mStorePaymentInfoList.get(position);

        holder.tv_pay_item.setText(storePaymentInfo.getPayName());

        // The listener is read at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken from the holder at click time rather than from the
                    // bind-time argument, so it matches where the row is drawn now.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mStorePaymentInfoList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
