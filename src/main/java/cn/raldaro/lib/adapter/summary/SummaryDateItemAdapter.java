/*
 * Shows a selectable list of SummaryDateItemInfo names, where each item's own selected flag picks
 * the colors: white text on a blue background when selected, dark text on a gray background
 * otherwise. refresh loads the list. setSelectedPosition moves the selection from the last tracked
 * index to a new one. setCancelSelectedPosition clears every flag. The selected state lives on the
 * item objects, and mSelectedPosition remembers which index to unselect next. Taps are passed out
 * through OnItemClickListener with the tapped item and its position.
 */
package cn.raldaro.lib.adapter.summary;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.summary.SummaryDateItemInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SummaryDateItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Must be set before rows are bound; a row bound while this is null gets no click handler
     * until it is bound again.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Index whose item setSelectedPosition unselects next. It starts at 0 and only
     * setSelectedPosition changes it.
     */
    private int mSelectedPosition;

    private List<SummaryDateItemInfo> dataList = new ArrayList<>();

    public SummaryDateItemAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Replaces the rows; a null or empty list leaves none. mSelectedPosition is not reset here.
     */
    public final void refresh(List<SummaryDateItemInfo> itemInfos){
        this.dataList.clear();
        if(itemInfos != null && itemInfos.size() > 0){
            this.dataList.addAll(itemInfos);
        }
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.report_print_date_item,parent,false);

        return new DateItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        final DateItemViewHolder contentHolder = (DateItemViewHolder) holder;

        SummaryDateItemInfo itemInfo = dataList.get(position);

        TextUtil.showText(contentHolder.tv_date_item_name,itemInfo.getItemName());

        // Text color and background are set in both branches because holders are recycled, so a
        // holder last bound to a selected row would otherwise keep white text on blue.
        if(itemInfo.isSelected()){
            contentHolder.tv_date_item_name.setTextColor(Color.parseColor("#ffffff"));
            holder.itemView.setBackgroundResource(R.drawable.list_bg_bule);
        }else {
            contentHolder.tv_date_item_name.setTextColor(Color.parseColor("#0F0E0E"));
            holder.itemView.setBackgroundResource(R.drawable.list_bg_text_view_gray);
        }

        if(mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so the
                    // item passed out matches where the row sits now.
                    int position = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(dataList.get(position),position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }


    /**
     * Unselects the item at mSelectedPosition, then selects the one at position, notifying only
     * those two indexes so only they rebind. Example: with 2 tracked, setSelectedPosition(5)
     * clears item 2, sets item 5 and stores 5. Both indexes must lie inside the list, or
     * dataList.get throws.
     */
    public void setSelectedPosition(int position){
        SummaryDateItemInfo itemInfo = dataList.get(mSelectedPosition);
        itemInfo.setSelected(false);
        dataList.set(mSelectedPosition,itemInfo);
        notifyItemChanged(mSelectedPosition);
        itemInfo = dataList.get(position);
        itemInfo.setSelected(true);
        dataList.set(position,itemInfo);
        notifyItemChanged(position);
        mSelectedPosition = position;
    }

    /**
     *  取消所有选中
     */
    public void setCancelSelectedPosition(){
        SummaryDateItemInfo itemInfo;
        // Flags are changed on the item objects themselves, followed by one full redraw.
        // mSelectedPosition keeps its old value.
        for(int i=0;i<dataList.size();i++){
            itemInfo = dataList.get(i);
            itemInfo.setSelected(false);
            dataList.set(i,itemInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * A single layout, so the view type is always 0.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    static class DateItemViewHolder extends RecyclerView.ViewHolder{

        TextView tv_date_item_name;

        DateItemViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_date_item_name = itemView.findViewById(R.id.tv_date_item_name);
        }
    }


    /**
     * Callback for row taps, given the tapped item and its layout position at the moment of the
     * click.
     */
    public interface OnItemClickListener{

        void onItemClick(SummaryDateItemInfo info,int position);
    }
}
