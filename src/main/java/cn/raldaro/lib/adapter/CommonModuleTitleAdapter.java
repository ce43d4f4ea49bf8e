/*
 * Gives a vlayout DelegateAdapter a section of title rows, one TextView row per string. Callers
 * replace the whole list through setData or setItemData. Each call copies the input into the
 * adapter's own list and redraws the whole section. vlayout places the rows with the LayoutHelper
 * given at construction.
 */
package cn.raldaro.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.R;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class CommonModuleTitleAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private LayoutHelper mLayoutHelper;
    /**
     * The adapter's own copy of the titles. It is never null, so getItemCount needs no check.
     */
    private List<String> mNavInfoList = new ArrayList<>();

    private Context mContext;

    public CommonModuleTitleAdapter(Context context, LayoutHelper layoutHelper) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
    }

    /**
     * Copies the caller's list instead of keeping it, so later changes to that list do not reach
     * the adapter. Null or empty input clears the section.
     */
    public void setData(List<String> list) {
        mNavInfoList.clear();
        if (list != null && list.size() > 0) {
            mNavInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces every title with exactly one row. A null value still counts as one row.
     */
    public void setItemData(String value) {
        mNavInfoList.clear();
        mNavInfoList.add(value);
        notifyDataSetChanged();
    }

    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so one holder kind serves every row.
        return 0;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View itemView = layoutInflater.inflate(R.layout.common_module_title_item, parent, false);
        TitleViewHolder homeNavViewHolder = new TitleViewHolder(itemView);
        return homeNavViewHolder;
    }

    @Override
    public int getItemCount() {
        return mNavInfoList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        // The row index maps directly to the list index, so position 0 shows the first title.
        String navInfo = mNavInfoList.get(position);
        titleViewHolder.tv_title.setText(navInfo);
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        TitleViewHolder(View itemView) {
            super(itemView);
            // The title view is found once per holder, not on every bind.
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
