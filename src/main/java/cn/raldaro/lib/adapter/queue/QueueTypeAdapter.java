/*
 * Shows desk or type names as one section of a vlayout DelegateAdapter, using the LayoutHelper and
 * view type supplied by the caller. refresh replaces the entries, onBindViewHolder writes each
 * entry's desk name into a single label, and an optional OnItemClickListener receives row taps.
 * Unlike the selectable desk list built on the same QueueDeskInfo entries, this section draws no
 * selection highlight.
 */
package cn.raldaro.lib.adapter.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.queue.QueueDeskInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class QueueTypeAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private List<QueueDeskInfo> dataList = new ArrayList<>();
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private int mViewTypeItem;

    public QueueTypeAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        mViewTypeItem = viewTypeItem;
    }

    /**
     * Copies newDatas into the adapter's own list; null or empty input clears the section, and
     * every row is rebound.
     */
    public final void refresh(List<QueueDeskInfo> newDatas) {
        dataList.clear();
        if (newDatas != null && newDatas.size() > 0) {
            dataList.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the helper given to the constructor, so layout within the enclosing
        // DelegateAdapter is controlled by the caller.
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.queue_type_item, viewGroup, false);
        return new QueueTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final QueueTypeViewHolder contentHolder = (QueueTypeViewHolder) holder;

        QueueDeskInfo item = dataList.get(position);
        TextUtil.showText(contentHolder.tv_queue_type_name, item.getDeskName());

        // A listener registered after rows are bound only takes effect for rows bound later; the
        // position reported is read when the tap happens.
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

    @Override
    public int getItemViewType(int position) {
        // Every row in this section reports the caller-chosen view type given at construction.
        return mViewTypeItem;
    }


    /**
     * Holds the single name label of queue_type_item, found once per inflated row.
     */
    static class QueueTypeViewHolder extends RecyclerView.ViewHolder {

        TextView tv_queue_type_name;


        QueueTypeViewHolder(@NonNull View itemView) {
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
}
