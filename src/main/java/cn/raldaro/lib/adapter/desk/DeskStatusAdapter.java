/*
 * Shows desk status summaries as cards, each with a name, a count and a background colour taken
 * from the data. setData replaces the list, binding fills the card views, and a listener set
 * beforehand receives the tapped card view and its current layout position.
 */
package cn.raldaro.lib.adapter.desk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.desk.DeskStatusInfo;

import java.util.ArrayList;
import java.util.List;

public class DeskStatusAdapter extends RecyclerView.Adapter<DeskStatusAdapter.ViewHolder> {
    private List<DeskStatusInfo> mDeskStatusInfoList = new ArrayList<>();
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public DeskStatusAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null or empty list is ignored entirely, so the previously shown statuses stay on screen
     * and no refresh is triggered.
     */
    public void setData(List<DeskStatusInfo> deskStatusInfoList) {
        if (deskStatusInfoList != null && deskStatusInfoList.size() > 0) {
            mDeskStatusInfoList.clear();
            mDeskStatusInfoList.addAll(deskStatusInfoList);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.desk_status_recycle_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeskStatusInfo deskStatusInfo = mDeskStatusInfoList.get(position);
        holder.tv_desk_status_name.setText(deskStatusInfo.getStatusName());
        holder.tv_desk_status_num.setText(deskStatusInfo.getStatusNum());
        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour it
        // recognises, such as "#RRGGBB" or "#AARRGGBB".
        holder.cv_desk_status_item.setCardBackgroundColor(Color.parseColor(deskStatusInfo.getCardBackgroundColor()));
        //设置点击事件
        if (mOnItemClickListener != null) {
            // Clicks are taken on the card, not the whole row, and only when a listener was set
            // before this row was bound.
            holder.cv_desk_status_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position is read when the tap happens, so rows that moved since
                    // binding report where they are now.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.cv_desk_status_item, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDeskStatusInfoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv_desk_status_item;//选项按钮
        TextView tv_desk_status_name;//名称
        TextView tv_desk_status_num;//数量

        public ViewHolder(View itemView) {
            super(itemView);
            cv_desk_status_item = (CardView) itemView.findViewById(R.id.cv_desk_status_item);
            tv_desk_status_name = (TextView) itemView.findViewById(R.id.tv_desk_status_name);
            tv_desk_status_num = (TextView) itemView.findViewById(R.id.tv_desk_status_num);
        }
    }
}
