/*
 * Puts two kinds of rows in one list: CommissionTypeInfo elements show as group headers and
 * CommissionInfo elements show as content rows. getItemViewType chooses the kind from the
 * element's runtime class. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts both the holder and the element back to that kind. The caller must supply headers and
 * their content rows already in display order, because setData only copies them. A header can show
 * a clickable title that reports the group's name and id to the listener.
 */
package cn.raldaro.lib.adapter.commission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.commission.CommissionInfo;
import cn.raldaro.lib.model.bean.commission.CommissionTypeInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class CommissionSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns them and onCreateViewHolder switches on them.
     */
    private int ITEM_HEADER = 1;
    private int ITEM_CONTENT = 2;

    private Context mContext;
    /**
     * Elements should be CommissionTypeInfo or CommissionInfo. Any other type gets ITEM_CONTENT
     * and is cast to CommissionInfo when bound.
     */
    private List<Object> mSummaryList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public CommissionSummaryAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Object> data) {
        mSummaryList.clear();
        if (data != null && data.size() > 0) {
            mSummaryList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the header's type name and type id when its title view is clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(String itemName, int itemId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == ITEM_HEADER) {
            view = LayoutInflater.from(mContext).inflate(R.layout.commission_type_item, parent, false);
            return new SummaryTypeViewHolder(view);
        } else if (viewType == ITEM_CONTENT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.commission_list_item, parent, false);
            return new SummaryViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == ITEM_HEADER) {
            SummaryTypeViewHolder contentHolder = (SummaryTypeViewHolder) holder;
            CommissionTypeInfo summaryInfo = (CommissionTypeInfo) mSummaryList.get(position);
            TextUtil.showText(contentHolder.tv_item_name, summaryInfo.getItemTypeName());

            // A header whose id is 0 or below hides its title. For example, id 0 gives GONE and id
            // 3 gives VISIBLE. A GONE view takes no clicks, so such headers report nothing to the
            // listener.
            if (summaryInfo.getItemTypeId() <= 0) {
                contentHolder.tv_item_title.setVisibility(View.GONE);
            } else {
                contentHolder.tv_item_title.setVisibility(View.VISIBLE);
            }
            // The click handler is attached at bind time and keeps this position's summaryInfo.
            // Set the listener before rows bind; rows bound earlier get no handler until they are
            // bound again.
            if (mOnItemClickListener != null) {
                contentHolder.tv_item_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(summaryInfo.getItemTypeName(), summaryInfo.getItemTypeId());
                    }
                });
            }
        } else if (getItemViewType(position) == ITEM_CONTENT) {
            SummaryViewHolder contentHolder = (SummaryViewHolder) holder;
            CommissionInfo commissionInfo = (CommissionInfo) mSummaryList.get(position);
            TextUtil.showText(contentHolder.tv_item_name, commissionInfo.getItemName());

            // The total amount is numeric, so String.valueOf converts it before display.
            TextUtil.showText(contentHolder.tv_item_num, String.valueOf(commissionInfo.getTotalAmount()));

        }
    }

    @Override
    public int getItemCount() {
        return mSummaryList == null ? 0 : mSummaryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The element's class alone decides header or content, so a header's place in the list is
        // the only thing that groups the rows after it.
        if (mSummaryList.get(position) instanceof CommissionTypeInfo) {
            return ITEM_HEADER;
        } else if (mSummaryList.get(position) instanceof CommissionInfo){
            return ITEM_CONTENT;
        }
        return ITEM_CONTENT;
    }

    /**
     * 标题
     */
    static class SummaryTypeViewHolder extends RecyclerView.ViewHolder{
        TextView tv_item_name;
        TextView tv_item_title;

        SummaryTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_name = itemView.findViewById(R.id.tv_item_name);
            tv_item_title = itemView.findViewById(R.id.tv_item_title);
        }
    }

    /**
     * 内容
     */
    static class SummaryViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_name;
        TextView tv_item_num;


        SummaryViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_name = itemView.findViewById(R.id.tv_item_name);
            tv_item_num = itemView.findViewById(R.id.tv_item_num);
        }
    }

}
