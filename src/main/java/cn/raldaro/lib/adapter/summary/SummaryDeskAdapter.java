/*
 * Renders a mixed list where SummaryDeskItemInfo objects become header rows and SummaryDeskInfo
 * objects become content rows showing a desk item name and its number. The element class at each
 * position gives the view type. onCreateViewHolder uses that type to choose between
 * report_desk_type_item and report_desk_item, and onBindViewHolder uses it to choose the casts, so
 * the three must agree. setData replaces the whole list and redraws.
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
import cn.raldaro.lib.model.bean.summary.SummaryDeskInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDeskItemInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SummaryDeskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * View type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private int ITEM_HEADER = 1;
    private int ITEM_CONTENT = 2;

    /**
     * Headers and content rows are kept in display order, so each header shows above the rows
     * placed after it.
     */
    private List<Object> mSummaryDeskInfoList = new ArrayList<>();

    public SummaryDeskAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the given elements into the adapter's own list, so a null or empty argument leaves
     * zero rows. The full redraw is needed because every position may now hold a different type.
     */
    public void setData(List<Object> list) {
        this.mSummaryDeskInfoList.clear();
        if (list != null && list.size() > 0) {
            this.mSummaryDeskInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type gets its own layout and holder class, and the bind step later casts to the
        // matching holder.
        if (viewType == ITEM_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.report_desk_type_item, parent, false);
            return new SummaryDeskTypeViewHolder(view);
        } else if (viewType == ITEM_CONTENT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.report_desk_item, parent, false);
            return new SummaryDeskViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is looked up again here so the holder cast and the item cast match what was
        // created for this position.
        if (getItemViewType(position) == ITEM_HEADER) {
            SummaryDeskTypeViewHolder typeViewHolder = (SummaryDeskTypeViewHolder) holder;

            SummaryDeskItemInfo info = (SummaryDeskItemInfo) mSummaryDeskInfoList.get(position);

            TextUtil.showText(typeViewHolder.tv_item_name, info.getDeskItemName());
        } else if (getItemViewType(position) == ITEM_CONTENT) {
            SummaryDeskViewHolder contentHolder = (SummaryDeskViewHolder) holder;

            SummaryDeskInfo info = (SummaryDeskInfo) mSummaryDeskInfoList.get(position);

            TextUtil.showText(contentHolder.tv_item_name, info.getDeskItemName());

            // getItemNum is passed on as returned, without a String.valueOf conversion.
            TextUtil.showText(contentHolder.tv_item_num, info.getItemNum());
        }
    }

    @Override
    public int getItemCount() {
        return mSummaryDeskInfoList == null ? 0 : mSummaryDeskInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The class of the element sets the type. For example, [SummaryDeskItemInfo,
        // SummaryDeskInfo] gives 1, 2. Elements of any other class fall through to ITEM_CONTENT.
        if (mSummaryDeskInfoList.get(position) instanceof SummaryDeskItemInfo) {
            return ITEM_HEADER;
        } else if (mSummaryDeskInfoList.get(position) instanceof SummaryDeskInfo) {
            return ITEM_CONTENT;
        }
        return ITEM_CONTENT;
    }

    /**
     * Holder for content rows, caching the name and number views.
     */
    static class SummaryDeskViewHolder extends RecyclerView.ViewHolder {

        TextView tv_item_name;

        TextView tv_item_num;

        SummaryDeskViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_item_name = itemView.findViewById(R.id.tv_item_name);

            tv_item_num = itemView.findViewById(R.id.tv_item_num);
        }
    }


    /**
     * Holder for header rows, caching only the name view.
     */
    static class SummaryDeskTypeViewHolder extends RecyclerView.ViewHolder {

        TextView tv_item_name;

        SummaryDeskTypeViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_item_name = itemView.findViewById(R.id.tv_item_name);
        }
    }
}
