/*
 * Lists order retreat reasons as plain text rows and tracks one selected index.
 * setSelectedPosition clears the select flag on the last chosen item, sets it on the new one and
 * rebinds both rows. setData replaces the rows and resets the index to 0. Binding shows only the
 * reason name, and a row click reports the row view and its layout position to the listener.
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
import cn.raldaro.lib.model.bean.store.StoreRetreatReasonInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreRetreatReasonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<StoreRetreatReasonInfo> mRetreatReasonList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Starts at 0, so the first setSelectedPosition call clears item 0's flag. setData resets it
     * to 0 when it replaces the list.
     */
    private int mSelectedPosition;

    public StoreRetreatReasonListAdapter(Context context) {
        this.mContext = context;
    }

    static class RetreatReasonViewHolder extends RecyclerView.ViewHolder {

        TextView tv_order_reason;

        RetreatReasonViewHolder(View view) {
            super(view);
            tv_order_reason = view.findViewById(R.id.tv_order_reason);
        }
    }

    /**
     * Needs a non-empty list, because both the stored index and position are read with get, which
     * throws when either is out of range. Example: after setData with three items,
     * setSelectedPosition(2) clears item 0, sets item 2 and stores 2. A second
     * setSelectedPosition(2) clears and then sets item 2 again, so it stays selected.
     */
    public void setSelectedPosition(int position) {
        //将上一次选择的变为未选中
        StoreRetreatReasonInfo storeRetreatReasonInfo = mRetreatReasonList.get(mSelectedPosition);
        storeRetreatReasonInfo.setSelect(false);
        mRetreatReasonList.set(mSelectedPosition, storeRetreatReasonInfo);
        notifyItemChanged(mSelectedPosition);

        //选中当前项
        storeRetreatReasonInfo = mRetreatReasonList.get(position);
        storeRetreatReasonInfo.setSelect(true);
        mRetreatReasonList.set(position, storeRetreatReasonInfo);
        notifyItemChanged(position);

        mSelectedPosition = position;
    }


    /**
     * Null or empty input leaves both the rows and the stored index as they were.
     */
    public void setData(List<StoreRetreatReasonInfo> dataList) {
        if (dataList != null && dataList.size() > 0) {
            mRetreatReasonList.clear();
            mRetreatReasonList.addAll(dataList);
            // The reset makes the next setSelectedPosition clear index 0 of the new list, not an
            // old index that could lie past its end.
            mSelectedPosition = 0;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.setting_store_retreat_reason_item, parent,false);
        return new RetreatReasonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final RetreatReasonViewHolder reasonViewHolder = (RetreatReasonViewHolder) holder;
        final StoreRetreatReasonInfo storeRetreatReasonInfo = mRetreatReasonList.get(position);

        // Only the name is drawn; the select flag is not read when binding.
        reasonViewHolder.tv_order_reason.setText(storeRetreatReasonInfo.getReasonName());

        if (mOnItemClickListener != null) {
            reasonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the holder at click time, so it reflects where the
                    // row is drawn now.
                    int pos = reasonViewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(reasonViewHolder.itemView, pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mRetreatReasonList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
