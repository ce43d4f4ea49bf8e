/*
 * Shows a single-selection list of deposit locations. Each DepositLocationInfo carries its own
 * select flag, and binding paints the flagged row with list_selectBackground and all other rows
 * transparent. setSelectedPosition clears the flag on the item at mSelectedPosition, sets it on
 * the new item and redraws only those two rows. A click does not select anything by itself: the
 * listener receives the clicked position, and the caller decides whether to call
 * setSelectedPosition.
 */
package cn.raldaro.lib.adapter.deposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.deposit.DepositLocationInfo;

import java.util.ArrayList;
import java.util.List;

public class DepositLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<DepositLocationInfo> mDepositLocationList = new ArrayList<>();
    /**
     * This is the index last passed to setSelectedPosition and starts at 0. setData does not reset
     * it. The list must be non-empty and both this index and the new position must be in range, or
     * get throws IndexOutOfBoundsException.
     */
    private int mSelectedPosition;

    public DepositLocationAdapter(Context context) {
        mContext = context;
    }

    public void setSelectedPosition(int position) {

        // The old item is cleared before the new one is set. If both positions are the same, the
        // flag ends up true, because the set to true happens last.
        DepositLocationInfo oldDepositLocationInfo = mDepositLocationList.get(mSelectedPosition);
        oldDepositLocationInfo.setSelect(false);
        mDepositLocationList.set(mSelectedPosition, oldDepositLocationInfo);
        notifyItemChanged(mSelectedPosition);

        DepositLocationInfo newDepositLocationInfo = mDepositLocationList.get(position);
        newDepositLocationInfo.setSelect(true);
        mDepositLocationList.set(position, newDepositLocationInfo);
        notifyItemChanged(position);
        mSelectedPosition = position;
    }

    public void setData(List<DepositLocationInfo> depositLocationInfoList) {

        // Null or empty input is ignored, so the old locations stay on screen. Select flags come
        // from the supplied objects and mSelectedPosition is left as it was.
        if (depositLocationInfoList != null && depositLocationInfoList.size() > 0) {
            mDepositLocationList.clear();
            mDepositLocationList.addAll(depositLocationInfoList);
            notifyDataSetChanged();
        }

    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.deposit_location_list_item, parent, false);
        return new DepositLocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DepositLocationViewHolder contentHolder = (DepositLocationViewHolder) holder;
        DepositLocationInfo depositLocationInfo = mDepositLocationList.get(position);
        contentHolder.tv_deposit_location_name.setText(depositLocationInfo.getLocationName());

        // Both branches set a background, because a recycled row view still has the background of
        // the item it showed before.
        if (depositLocationInfo.isSelect()) {
            holder.itemView.setBackgroundResource(R.color.list_selectBackground);
        } else {
            holder.itemView.setBackgroundResource(android.R.color.transparent);
        }

        if (mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time from the latest layout pass, so it
                    // matches the row's current place in the list.
                    int curPosition = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.itemView, curPosition);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mDepositLocationList.size();
    }

    static class DepositLocationViewHolder extends RecyclerView.ViewHolder {
        TextView tv_deposit_location_name;

        DepositLocationViewHolder(View itemView) {
            super(itemView);
            tv_deposit_location_name = itemView.findViewById(R.id.tv_deposit_location_name);
        }
    }

}
