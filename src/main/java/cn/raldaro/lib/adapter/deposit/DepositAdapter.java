/*
 * Lists deposit records, one row per DepositInfo. refresh replaces the data and redraws every row.
 * onBindViewHolder turns the numeric state into a Chinese status label and fills in the deposit
 * number, name, mobile, state and start and end times. Clicking anywhere on a row passes the row
 * view and its current layout position to the listener. All rows share a single view type and
 * layout.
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
import cn.raldaro.lib.model.bean.deposit.DepositInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class DepositAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<DepositInfo> dataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public DepositAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null or empty input clears the list. Otherwise the entries are copied into the adapter's own
     * list.
     */
    public final  void refresh( List<DepositInfo> data) {
        dataList.clear();
        if (data != null && data.size() > 0) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.deposit_list_item, parent, false);
        return new DepositViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final DepositViewHolder contentHolder = (DepositViewHolder) holder;
        DepositInfo depositInfo = dataList.get(position);
        // 0:寄存中 1:部分取走 -1:已取走
        String state ="";
        int stateInt = depositInfo.getState();
        if (stateInt == -1) {
            state = "已取走";
        } else if (stateInt == 0) {
            state = "寄存中";
        } else if (stateInt == 1) {
            state = "部分取走";
        }
        TextUtil.showText(contentHolder.tv_deposit_no, depositInfo.getDepositNo());
        TextUtil.showText(contentHolder.tv_full_name, depositInfo.getFullName());
        TextUtil.showText(contentHolder.tv_mobile, depositInfo.getMobile());
        TextUtil.showText(contentHolder.tv_state, state);
        TextUtil.showText(contentHolder.tv_start_time, depositInfo.getStartTime());
        TextUtil.showText(contentHolder.tv_end_time, depositInfo.getEndTime());

        // The click handler exists only if a listener was set before this row was bound. Setting
        // the listener later affects rows only once they are bound again.
        if (mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not taken from bind time.
                    // getLayoutPosition gives the row's index in the most recent layout pass.
                    int curPosition = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.itemView, curPosition);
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
        // A single view type means every row uses deposit_list_item and the same holder pool.
        return 0;
    }

    /**
     * Finds the six text views of one deposit row once, when the row is inflated.
     */
    static class DepositViewHolder extends RecyclerView.ViewHolder {
        TextView tv_deposit_no;
        TextView tv_full_name;
        TextView tv_mobile;
        TextView tv_state;
        TextView tv_start_time;
        TextView tv_end_time;

        DepositViewHolder(View itemView) {
            super(itemView);
            tv_deposit_no = itemView.findViewById(R.id.tv_deposit_no);
            tv_full_name = itemView.findViewById(R.id.tv_full_name);
            tv_mobile = itemView.findViewById(R.id.tv_mobile);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);

        }
    }

}
