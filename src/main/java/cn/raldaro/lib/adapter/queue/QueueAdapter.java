/*
 * Binds a list of queue entries to rows of a RecyclerView, one row per entry, each showing the
 * entry's number, optional name and mobile, party size and time, plus three action buttons. A
 * caller fills or replaces the rows through refresh and may register an OnItemClickListener to
 * receive button taps. onCreateViewHolder inflates the row and QueueViewHolder caches its views,
 * after which onBindViewHolder fills them from dataList. Each tap reports the tapped button and
 * the row's current layout position. The listener has to be set before rows are bound, because
 * buttons only get click handlers during binding while a listener is present.
 */
package cn.raldaro.lib.adapter.queue;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.queue.QueueInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class QueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter-owned list that refresh refills; it is created at construction and never reassigned,
     * so it is never null.
     */
    private List<QueueInfo> dataList = new ArrayList<>();
    private Context mContext;

    public QueueAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces every row with the entries of newDatas, copied into the adapter's own list so later
     * changes to the caller's list do not alter the rows; null or an empty list leaves no rows.
     * Uses a full data-set change, so every visible row is rebound.
     */
    public final void refresh(List<QueueInfo> newDatas) {
        dataList.clear();
        if (newDatas != null && newDatas.size() > 0) {
            dataList.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type (0) is enough.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.queue_call_list_item, viewGroup, false);
        return new QueueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final QueueViewHolder contentHolder = (QueueViewHolder) holder;

        QueueInfo item = dataList.get(position);

        String queueNumber = item.getQueueNo();
        String name = item.getQueueName();
        String queueMobile = item.getMobile();
        // Party size and time are shown with a fixed unit suffix appended by plain string
        // concatenation.
        String queuePerson = item.getPerson() + "人";
        String queueTime = item.getTime() + "分钟";

        TextUtil.showText(contentHolder.tv_queue_no, queueNumber);
        // Name and mobile rows are hidden with GONE rather than left blank, so a recycled row that
        // previously showed a value does not keep its old text visible.
        if (!TextUtils.isEmpty(name)) {
            contentHolder.tv_queue_name.setVisibility(View.VISIBLE);
            TextUtil.showText(contentHolder.tv_queue_name, name);
        } else {
            contentHolder.tv_queue_name.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(queueMobile)) {
            contentHolder.tv_queue_mobile.setVisibility(View.VISIBLE);
            TextUtil.showText(contentHolder.tv_queue_mobile, queueMobile);
        } else {
            contentHolder.tv_queue_mobile.setVisibility(View.GONE);
        }

        TextUtil.showText(contentHolder.tv_queue_person, queuePerson);
        TextUtil.showText(contentHolder.tv_queue_time, queueTime);

        // Click handlers are attached only when a listener exists at bind time; rows bound earlier
        // without one get handlers only after they are rebound.
        if (null != mOnItemClickListener) {

            contentHolder.btn_queue_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured from the bind
                    // argument, so the reported index matches the row's current place in the
                    // layout even if rows shifted since binding.
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onCallItemClick(contentHolder.btn_queue_call, pos);
                }
            });

            contentHolder.btn_queue_eat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onEatItemClick(contentHolder.btn_queue_eat, pos);
                }
            });

            contentHolder.btn_queue_over.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onOverItemClick(contentHolder.btn_queue_over, pos);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that rebinding a recycled row does no
     * further findViewById calls; the ids are expected in queue_call_list_item.
     */
    static class QueueViewHolder extends RecyclerView.ViewHolder {

        TextView tv_queue_no;
        TextView tv_queue_name;
        TextView tv_queue_mobile;
        TextView tv_queue_person;
        TextView tv_queue_time;

        TextView btn_queue_call;
        TextView btn_queue_eat;
        TextView btn_queue_over;


        QueueViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_queue_no = itemView.findViewById(R.id.tv_queue_no);
            tv_queue_name = itemView.findViewById(R.id.tv_queue_name);
            tv_queue_mobile = itemView.findViewById(R.id.tv_queue_mobile);
            tv_queue_person = itemView.findViewById(R.id.tv_queue_person);
            tv_queue_time = itemView.findViewById(R.id.tv_queue_time);

            btn_queue_call = itemView.findViewById(R.id.btn_queue_call);
            btn_queue_eat = itemView.findViewById(R.id.btn_queue_eat);
            btn_queue_over = itemView.findViewById(R.id.btn_queue_over);
        }
    }


    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Called on the main thread from the button click handlers with the tapped button view and the
     * row's layout position.
     */
    public interface OnItemClickListener {
        void onCallItemClick(View view, int position);

        void onEatItemClick(View view, int position);

        void onOverItemClick(View view, int position);
    }
}
