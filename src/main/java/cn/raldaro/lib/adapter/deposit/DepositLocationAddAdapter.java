/*
 * Shows an editable list of location names stored as plain strings. refresh either replaces the
 * list or appends to it. Each row has a delete icon whose click passes the icon and the row's
 * current position to the listener. The adapter removes nothing itself; the caller changes the
 * data and refreshes.
 */
package cn.raldaro.lib.adapter.deposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;

import java.util.ArrayList;
import java.util.List;

public class DepositLocationAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<String> mDepositLocationList = new ArrayList<>();

    public DepositLocationAddAdapter(Context context) {
        mContext = context;
    }

    /**
     * If isLoadMore is false the list is cleared first; if true, the items are appended. For
     * example, with ["A"], refresh(["B"], true) gives ["A","B"] and refresh(["B"], false) gives
     * ["B"]. data must not be null, because addAll throws NullPointerException on null.
     */
    public void refresh(List<String> data, boolean isLoadMore) {

        if (!isLoadMore) { //false刷新，true加载更多
            mDepositLocationList.clear();
        }
        mDepositLocationList.addAll(data);
        notifyDataSetChanged();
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

        View view = LayoutInflater.from(mContext).inflate(R.layout.deposit_location_add_item, parent, false);
        return new DepositLocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DepositLocationViewHolder contentHolder = (DepositLocationViewHolder) holder;
        String depositLocationInfo = mDepositLocationList.get(position);
        contentHolder.tv_deposit_location_name.setText(depositLocationInfo);

        if (mOnItemClickListener != null) {
            // Only the delete icon takes clicks, and the view passed to the listener is the icon,
            // not the whole row.
            contentHolder.iv_location_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it is the row's place in the most
                    // recent layout.
                    int curPosition = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.iv_location_delete, curPosition);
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
        ImageView iv_location_delete;

        DepositLocationViewHolder(View itemView) {
            super(itemView);
            iv_location_delete = itemView.findViewById(R.id.iv_location_delete);
            tv_deposit_location_name = itemView.findViewById(R.id.tv_deposit_location_name);
        }
    }

}
