/*
 * Shows a mixed list of desk status data, where SummaryDeskItemInfo objects become header rows
 * with a name and SummaryDeskInfo objects become content rows with a name and number. It uses the
 * same item classes as SummaryDeskAdapter but inflates the desk_summary_type_item and
 * desk_summary_item layouts. The element class at each position yields the view type, which drives
 * both the holder built in onCreateViewHolder and the casts in onBindViewHolder. setData replaces
 * the list and triggers a full redraw.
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

public class SummaryDeskStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * View type ids; getItemViewType returns them and both creation and binding compare against
     * them.
     */
    private int ITEM_HEADER = 1;
    private int ITEM_CONTENT = 2;

    /**
     * Headers and content rows are held together in the order they are displayed.
     */
    private List<Object> mDeskStatusInfoList = new ArrayList<>();

    public SummaryDeskStatusAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clearing first means a null or empty list leaves no rows. The copy keeps later changes to
     * the caller's list from showing until setData runs again.
     */
    public void setData(List<Object> list) {
        this.mDeskStatusInfoList.clear();
        if (list != null && list.size() > 0) {
            this.mDeskStatusInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Picks the layout and holder by type, so a header position always gets a
        // SummaryDeskTypeViewHolder.
        if (viewType == ITEM_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.desk_summary_type_item, parent, false);

            return new SummaryDeskTypeViewHolder(view);
        } else if (viewType == ITEM_CONTENT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.desk_summary_item, parent, false);

            return new SummaryDeskStatusViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the element so the casts below line up with the holder
        // created for it.
        if (getItemViewType(position) == ITEM_HEADER) {
            SummaryDeskTypeViewHolder typeViewHolder = (SummaryDeskTypeViewHolder) holder;

            SummaryDeskItemInfo info = (SummaryDeskItemInfo) mDeskStatusInfoList.get(position);

            TextUtil.showText(typeViewHolder.tv_item_name, info.getDeskItemName());
        } else if (getItemViewType(position) == ITEM_CONTENT) {
            SummaryDeskStatusViewHolder contentHolder = (SummaryDeskStatusViewHolder) holder;

            SummaryDeskInfo info = (SummaryDeskInfo) mDeskStatusInfoList.get(position);

            TextUtil.showText(contentHolder.tv_item_name, info.getDeskItemName());

            // The number is passed on as getItemNum returns it, without a String.valueOf
            // conversion.
            TextUtil.showText(contentHolder.tv_item_num, info.getItemNum());
        }

    }

    @Override
    public int getItemCount() {
        return mDeskStatusInfoList == null ? 0 : mDeskStatusInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The class test gives the type. For example, [SummaryDeskItemInfo, SummaryDeskInfo,
        // SummaryDeskInfo] gives 1, 2, 2. Any other class also returns ITEM_CONTENT.
        if (mDeskStatusInfoList.get(position) instanceof SummaryDeskItemInfo) {
            return ITEM_HEADER;
        } else if (mDeskStatusInfoList.get(position) instanceof SummaryDeskInfo) {
            return ITEM_CONTENT;
        }

        return ITEM_CONTENT;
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

    /**
     * Holder for content rows, caching the name and number views found once per inflated row.
     */
    static class SummaryDeskStatusViewHolder extends RecyclerView.ViewHolder {

        TextView tv_item_name;

        TextView tv_item_num;

        SummaryDeskStatusViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_item_name = itemView.findViewById(R.id.tv_item_name);

            tv_item_num = itemView.findViewById(R.id.tv_item_num);
        }
    }
}
