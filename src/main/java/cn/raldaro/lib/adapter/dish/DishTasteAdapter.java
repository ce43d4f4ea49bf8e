/*
 * Renders a flat list that mixes taste-group headings (TasteClassInfo) with tastes (TasteInfo),
 * choosing the row layout from each entry's class. Callers fill it through refresh and learn of
 * taps on taste rows through OnItemClickListener, which receives the row view and its current
 * layout position. No selection state is kept, and entries are not changed after refresh.
 */
package cn.raldaro.lib.adapter.dish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.dish.TasteClassInfo;
import cn.raldaro.lib.model.bean.dish.TasteInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class DishTasteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row-type codes; getItemViewType yields only these two, so the null return in
     * onCreateViewHolder is not reached.
     */
    private int ITEM_HEADER = 1;
    private int ITEM_CONTENT = 2;
    private List<Object> dataList = new ArrayList<>();
    private Context mContext;

    public DishTasteAdapter(Context context) {
        mContext = context;
    }

    /**
     * 更新数据
     *
     * @param dataList  所有数据
     * @param isRefresh 是否为刷新
     */
    public final void refresh(List<Object> dataList, boolean isRefresh) {
        // False replaces the current entries and true appends to them; either way every row is
        // redrawn.
        if (!isRefresh)
            this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == ITEM_HEADER) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.dish_taste_dialog_class_item, parent, false);
            TasteClassViewHolder viewHolder = new TasteClassViewHolder(rootView);
            return viewHolder;
        } else if (viewType == ITEM_CONTENT) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.dish_taste_dialog_item, parent, false);
            TasteViewHolder viewHolder = new TasteViewHolder(rootView);
            return viewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Heading rows show only the group name and get no click handler.
        if (getItemViewType(position) == ITEM_HEADER) {
            final TasteClassViewHolder contentHolder = (TasteClassViewHolder) holder;
            TasteClassInfo class1 = (TasteClassInfo) dataList.get(position);
            TextUtil.showText(contentHolder.tv_item_taste_class,class1.getTasteClassName());
        } else if (getItemViewType(position) == ITEM_CONTENT) {
            final TasteViewHolder contentHolder = (TasteViewHolder) holder;
            TasteInfo info1 = (TasteInfo) dataList.get(position);
            TextUtil.showText(contentHolder.tv_item_taste_name,info1.getTasteName());
            //添加监听器
            if (mOnItemClickListener != null) {
                // setOnClickListener replaces any handler left from an earlier bind, so a reused
                // holder fires only once per tap.
                contentHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Read at click time so the reported index matches the row's current place
                        // in the list.
                        int position = contentHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(contentHolder.itemView, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Entries of any other class fall back to ITEM_CONTENT, whose bind step casts to
        // TasteInfo, so the list should hold only these two classes.
        if (dataList.get(position) instanceof TasteClassInfo) {
            return ITEM_HEADER;
        } else if (dataList.get(position) instanceof TasteInfo) {
            return ITEM_CONTENT;
        }
        return ITEM_CONTENT;
    }

    /**
     * Holder for group headings; its single TextView is looked up once, when the row is inflated.
     */
    static class TasteClassViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_taste_class;

        TasteClassViewHolder(View itemView) {
            super(itemView);
            tv_item_taste_class = itemView.findViewById(R.id.tv_item_taste_class);
        }
    }
    static class TasteViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_taste_name;

        TasteViewHolder(View itemView) {
            super(itemView);
            tv_item_taste_name = itemView.findViewById(R.id.tv_item_taste_name);
        }
    }
}
