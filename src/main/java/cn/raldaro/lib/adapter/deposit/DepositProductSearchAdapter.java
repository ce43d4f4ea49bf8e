/*
 * Shows a searchable list of dishes, each row with a name and an image, and reports the tapped
 * dish to a listener. refresh fills two lists: dataList is the full source and mFilterList is what
 * the rows actually show, so binding, counting and clicks all read mFilterList. getFilter narrows
 * dataList by a query and, when the results are published, replaces mFilterList and redraws the
 * list.
 */
package cn.raldaro.lib.adapter.deposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码存中选择 搜索产品adapter
 */
public class DepositProductSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private List<DishInfo> dataList = new ArrayList<DishInfo>();
    private Context mContext;
    private List<DishInfo> mFilterList = new ArrayList<>();
    public DepositProductSearchAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 更新数据
     */
    public final void refresh(List<DishInfo> dataList, boolean isLoadMore) {
        // With isLoadMore the new items are appended to both lists. Otherwise dataList is replaced
        // by a fresh list and mFilterList is emptied, and then the same items are added to each.
        if (isLoadMore) {

        } else {
            this.dataList = new ArrayList<>();
            this.mFilterList.clear();
        }
        this.dataList.addAll(dataList);
        // Both lists receive the same items, so after a refresh the rows show every item again.
        // For example, a refresh with 3 dishes after a filter that left 1 row shows 3 rows.
        this.mFilterList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query shows the whole of dataList, as a copy of that list rather than
                // the same list object.
                String charString = constraint.toString();
                List<DishInfo> resultList;
                //没有过滤的内容，则使用源数据
                if (charString.isEmpty()) {
                    resultList = new ArrayList<>(dataList);
                } else {
                    List<DishInfo> filteredList = new ArrayList<>();
                    // Matching is a case-sensitive substring test on either the goods id or the
                    // getGoodsPy value, so the query "ab" matches "xabc" but not "XABC". Both
                    // getters must return non-null values for contains to be called.
                    for (DishInfo androidVersion : dataList) {
                        //按商品编号或拼音匹配
                        if (androidVersion.getThirdGoodsId().contains(charString) || androidVersion.getGoodsPy().contains(charString)) {
                            filteredList.add(androidVersion);
                        }
                    }
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Both branches of performFiltering build an ArrayList, which is what this cast
                // expects. dataList is not changed, so a later empty query brings back every item.
                mFilterList = (ArrayList<DishInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    /*
    define interface
     */
    public interface OnItemClickListener {
        void onItemClick(DishInfo hposProduct);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.deposit_product_search_item, parent, false);
        final DepositProductSearchViewHolder holder = new DepositProductSearchViewHolder(contentView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DepositProductSearchViewHolder contentHolder =
                (DepositProductSearchViewHolder) holder;
        final DishInfo dish = mFilterList.get(position);

        //产品名称
        TextUtil.showText(contentHolder.tv_product_name, dish.getDishName());

        Glide.with(mContext).load(dish.getDishImg()).into(contentHolder.iv_product_img);

        // Clicks are wired only if a listener is set when the row is bound. A listener set later
        // reaches only rows bound after that.
        if (mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens and is looked up in the filtered
                    // list, so the reported dish is the one that row shows now.
                    int layoutPosition = contentHolder.getLayoutPosition();
                    DishInfo dish = mFilterList.get(layoutPosition);
                    mOnItemClickListener.onItemClick(dish);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mFilterList == null ? 0 : mFilterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class DepositProductSearchViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_product_img;
        TextView tv_product_name;

        DepositProductSearchViewHolder(View contentView) {
            super(contentView);
            iv_product_img = contentView.findViewById(R.id.iv_product_img);
            tv_product_name = contentView.findViewById(R.id.tv_product_name);

        }
    }

}
