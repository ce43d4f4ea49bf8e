/*
 * Lists desk or type names as selectable rows in a RecyclerView and highlights the selected row.
 * Selection is stored on each QueueDeskInfo through setSelect, and onBindViewHolder reads it back
 * with isSelect, so a highlight survives scrolling and recycling. setSelectedPosition moves the
 * selection by clearing the row at mSelectedPosition, marking the new row and rebinding only those
 * two rows. A registered OnItemClickListener is told which row was tapped; moving the highlight in
 * response is left to the caller.
 */
package cn.raldaro.lib.adapter.queue;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.queue.QueueDeskInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class QueueDeskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<QueueDeskInfo> dataList = new ArrayList<>();
    private Context mContext;

    /**
     * Index of the row last marked selected; it starts at 0 and is not reset by refresh, so after
     * a reload it refers to whatever entry now sits at that index.
     */
    private int mSelectedPosition;

    public QueueDeskAdapter(Context context) {
        mContext = context;
    }

    /**
     * With addMore false the list is replaced, and with addMore true the new entries are appended
     * after the existing ones, for example 10 rows plus 5 gives 15. newDatas must not be null,
     * since ArrayList.addAll throws on null.
     */
    public final void refresh(List<QueueDeskInfo> newDatas, boolean addMore) {
        if (!addMore) {
            dataList.clear();
        }
        dataList.addAll(newDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.queue_desk_type_item, viewGroup, false);
        return new QueueDeskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final QueueDeskViewHolder contentHolder = (QueueDeskViewHolder) holder;

        QueueDeskInfo item = dataList.get(position);
        TextUtil.showText(contentHolder.tv_queue_type_name, item.getDeskName());
        // Both text colour and background are set in each branch, so a recycled row never keeps
        // the highlight of the entry it showed before.
        if (item.isSelect()) {
            contentHolder.tv_queue_type_name.setTextColor(Color.parseColor("#ffffff"));
            holder.itemView.setBackgroundResource(R.color.colorBlue);
        } else {
            contentHolder.tv_queue_type_name.setTextColor(Color.parseColor("#0F0E0E"));
            holder.itemView.setBackgroundResource(R.color.colorWhite);
        }

        // Handlers are attached only if a listener is already registered when the row is bound,
        // and they report the layout position at tap time.
        if (null != mOnItemClickListener) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    static class QueueDeskViewHolder extends RecyclerView.ViewHolder {

        TextView tv_queue_type_name;


        QueueDeskViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_queue_type_name = itemView.findViewById(R.id.tv_queue_type_name);
        }
    }


    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // Clears the previously selected item and marks the given position as selected.
    public void setSelectedPosition(int position) {
        // The old row is cleared first. When position equals mSelectedPosition, the later
        // setSelect(true) then wins and the row stays selected. The old row is cleared only while
        // its index is still within the list; position must be within the list.
        if (mSelectedPosition < dataList.size()) {
            // For example, with row 2 selected, calling setSelectedPosition(5) clears row 2 and
            // rebinds it, then marks row 5, rebinds it and records 5.
            QueueDeskInfo last = dataList.get(mSelectedPosition);
            last.setSelect(false);
            dataList.set(mSelectedPosition, last);
            notifyItemChanged(mSelectedPosition);
        }

        QueueDeskInfo info = dataList.get(position);
        info.setSelect(true);
        dataList.set(position, info);
        // Only the two affected rows are rebound instead of the whole list.
        notifyItemChanged(position);
        mSelectedPosition = position;
    }

}
