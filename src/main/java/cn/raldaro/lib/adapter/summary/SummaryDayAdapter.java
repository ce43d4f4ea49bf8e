/*
 * Renders a mixed list where SummaryDayItemInfo objects become header rows showing a name, and
 * SummaryDayInfo objects become content rows showing a name and record count. The class of the
 * element at each position picks the view type. That type then picks the layout in
 * onCreateViewHolder and the casts in onBindViewHolder, so the three must stay in step. setData
 * replaces the list and redraws everything.
 */
package cn.raldaro.lib.adapter.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.summary.SummaryDayInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDayItemInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SummaryDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private int ITEM_HEADER = 1;
    private int ITEM_CONTENT = 2;

    /**
     * Headers and content rows are kept in display order, so a header placed before content rows
     * shows above them.
     */
    private List<Object> mSummaryDayInfoList = new ArrayList<>();

    public SummaryDayAdapter(Context context){
        mContext = context;
    }

    /**
     * Copies the elements, so later additions or removals on the caller's list don't appear until
     * setData runs again. A null or empty list leaves zero rows.
     */
    public void setData(List<Object> list){
        this.mSummaryDayInfoList.clear();
        if(list != null && list.size() > 0){
            this.mSummaryDayInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        // The layout follows viewType: the type layout for ITEM_HEADER and the list item layout
        // for ITEM_CONTENT.
        if(viewType == ITEM_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.report_day_type_item,parent,false);

            return new SummaryDayTypeViewHolder(view);
        }

        else if(viewType == ITEM_CONTENT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.report_day_list_item,parent,false);

            return new SummaryDayViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is asked again here to pick the casts, so they match the holder built
        // for that same type.
        if(getItemViewType(position) == ITEM_HEADER){
            SummaryDayTypeViewHolder typeViewHolder = (SummaryDayTypeViewHolder) holder;

            SummaryDayItemInfo info = (SummaryDayItemInfo) mSummaryDayInfoList.get(position);

            TextUtil.showText(typeViewHolder.tv_item_name,info.getItemName());
        }else if(getItemViewType(position) == ITEM_CONTENT){
            SummaryDayViewHolder contentHolder = (SummaryDayViewHolder) holder;

            SummaryDayInfo info = (SummaryDayInfo) mSummaryDayInfoList.get(position);

            TextUtil.showText(contentHolder.tv_item_name,info.getItemName());

            // The record is converted with String.valueOf before display.
            TextUtil.showText(contentHolder.tv_item_num,String.valueOf(info.getRecord()));
        }

    }

    @Override
    public int getItemCount() {
        return mSummaryDayInfoList == null ? 0 : mSummaryDayInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The class test decides the type. For example, [SummaryDayItemInfo, SummaryDayInfo,
        // SummaryDayInfo] gives 1, 2, 2. An element of any other class also maps to ITEM_CONTENT.
        if(mSummaryDayInfoList.get(position) instanceof SummaryDayItemInfo){
            return ITEM_HEADER;
        }else if(mSummaryDayInfoList.get(position) instanceof SummaryDayInfo){
            return ITEM_CONTENT;
        }
        return ITEM_CONTENT;
    }

    /**
     * Holder for content rows, with name and count views.
     */
    static class SummaryDayViewHolder extends RecyclerView.ViewHolder{

        TextView tv_item_name;

        TextView tv_item_num;

        SummaryDayViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_item_name = itemView.findViewById(R.id.tv_item_name);

            tv_item_num = itemView.findViewById(R.id.tv_item_num);
        }
    }


    /**
     * Holder for header rows, with only a name view.
     */
    static class SummaryDayTypeViewHolder extends RecyclerView.ViewHolder{

        TextView tv_item_name;

        SummaryDayTypeViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_item_name = itemView.findViewById(R.id.tv_item_name);
        }
    }
}
