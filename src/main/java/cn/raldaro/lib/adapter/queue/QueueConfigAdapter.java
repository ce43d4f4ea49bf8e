/*
 * Shows queue configuration entries as sections inside a vlayout DelegateAdapter, using the
 * LayoutHelper and view type given at construction. Data comes in as a list through refresh or as
 * a single entry through setData; both replace everything shown. Binding turns each entry's
 * integer flags into fixed display labels and copies its voice and remarks text as they are. There
 * is no click handling, so the rows are display only.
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
import cn.raldaro.lib.model.bean.queue.QueueConfigInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class QueueConfigAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private List<QueueConfigInfo> dataList = new ArrayList<>();
    private Context mContext;
    /**
     * Supplied by the caller and handed back unchanged from onCreateLayoutHelper; it decides how
     * this section's rows are laid out within the enclosing DelegateAdapter.
     */
    private LayoutHelper mLayoutHelper;
    /**
     * Returned for every position, so all rows of this section share one view type, the value
     * chosen by the caller.
     */
    private int mViewTypeItem;

    public QueueConfigAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        mViewTypeItem = viewTypeItem;
    }

    /**
     * Replaces all rows with the contents of newDatas; null or empty input leaves the section with
     * no rows, and the whole section is rebound.
     */
    public final void refresh(List<QueueConfigInfo> newDatas) {
        dataList.clear();
        if (newDatas != null && newDatas.size() > 0) {
            dataList.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    /**
     * Single-entry variant of refresh: the section ends up with exactly one row, or with none when
     * queueConfigInfo is null.
     */
    public final void setData(QueueConfigInfo queueConfigInfo) {
        dataList.clear();
        if (queueConfigInfo != null) {
            dataList.add(queueConfigInfo);
        }
        notifyDataSetChanged();
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.queue_setting_item, viewGroup, false);
        return new QueueTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final QueueTypeViewHolder contentHolder = (QueueTypeViewHolder) holder;

        QueueConfigInfo item = dataList.get(position);

        int online = item.getIsOnlineQueue();
        int isType = item.getIsRequiredType();
        int isPeople = item.getIsRequiredPeople();
        int isMobile = item.getIsRequiredMobile();
        int isNick = item.getIsRequiredFamilyName();

        // Only the exact value 1 picks the first label; any other value, such as 0, 2 or -1, falls
        // to the second. For example, isOnlineQueue 1 shows the first queue label, while 0 shows
        // the alternative, and isRequiredMobile 2 shows the same not-required label as 0.
        String queueOnline = online == 1 ? "云排队" : "离线排队";
        String queueType = isType == 1 ? "必选" : "非必选";
        String queuePeople = isPeople == 1 ? "必选" : "非必选";
        String queueMobile = isMobile == 1 ? "必选" : "非必选";
        String queueNick = isNick == 1 ? "必选" : "非必选";

        TextUtil.showText(contentHolder.tv_queue_online, queueOnline);
        TextUtil.showText(contentHolder.tv_queue_type_business, queueType);
        TextUtil.showText(contentHolder.tv_queue_people, queuePeople);
        TextUtil.showText(contentHolder.tv_queue_mobile, queueMobile);
        TextUtil.showText(contentHolder.tv_queue_family_name, queueNick);
        // The voice and remarks fields are passed straight through without any mapping.
        TextUtil.showText(contentHolder.tv_queue_call_voice, item.getCallVoice());
        TextUtil.showText(contentHolder.tv_queue_dining_voice, item.getDiningVoice());
        TextUtil.showText(contentHolder.tv_queue_remarks, item.getRemarks());
    }

    @Override
    public int getItemCount() {
        // dataList is assigned at construction and never reassigned, so this is just the list
        // size, 0 when empty.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeItem;
    }


    /**
     * Caches the eight label views of queue_setting_item once per inflated row so binding only
     * sets text.
     */
    static class QueueTypeViewHolder extends RecyclerView.ViewHolder {

        TextView tv_queue_online;
        TextView tv_queue_type_business;

        TextView tv_queue_people;
        TextView tv_queue_mobile;
        TextView tv_queue_family_name;

        TextView tv_queue_call_voice;
        TextView tv_queue_dining_voice;
        TextView tv_queue_remarks;


        QueueTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_queue_online = itemView.findViewById(R.id.tv_queue_online);
            tv_queue_type_business = itemView.findViewById(R.id.tv_queue_type_business);
            tv_queue_people = itemView.findViewById(R.id.tv_queue_people);
            tv_queue_mobile = itemView.findViewById(R.id.tv_queue_mobile);
            tv_queue_family_name = itemView.findViewById(R.id.tv_queue_family_name);

            tv_queue_call_voice = itemView.findViewById(R.id.tv_queue_call_voice);
            tv_queue_dining_voice = itemView.findViewById(R.id.tv_queue_dining_voice);
            tv_queue_remarks = itemView.findViewById(R.id.tv_queue_remarks);
        }
    }
}
