/*
 * Shows a single-column list of desks where at most one row is shown as selected at a time through
 * the flag stored on each DeskInfo. refresh replaces the backing list, onBindViewHolder turns each
 * row's flag into text and background colours, and the two selection methods change flags and
 * redraw only the rows they touched. mSelectedPosition is the state they share: it remembers which
 * row to unflag on the next selection and is reset to 0 when a selection is cancelled.
 */
package cn.raldaro.lib.adapter.desk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class DeskSearchOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DeskInfo> dataList = new ArrayList<>();

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Starts at 0 and is not reset by refresh, so after a list swap it may point past the end or
     * at an unrelated row.
     */
    private int mSelectedPosition;//选中的位置

    public DeskSearchOrderAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 刷新数据
     *
     * @param infoList 新的数据列表
     */
    public final void refresh(List<DeskInfo> infoList) {
        // Clearing before adding means a null or empty argument leaves the list empty instead of
        // keeping the old rows.
        dataList.clear();
        if (infoList != null && infoList.size() > 0) {
            dataList.addAll(infoList);
        }
        notifyDataSetChanged();
    }

    /**
     * 条目监听
     */
    public interface OnItemClickListener {
        void onItemClick(DeskInfo deskInfo, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout and one holder type, so a single constant is enough.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.desk_search_item, parent, false);
        return new PayStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PayStatusViewHolder contentHolder = (PayStatusViewHolder) holder;
        DeskInfo deskInfo = dataList.get(position);

        //给控件赋值 显示
        TextUtil.showText(contentHolder.tv_desk_name, deskInfo.getDeskName());

        // The colours come only from the row's flag, so a recycled holder is always repainted for
        // the row it now shows.
        if (deskInfo.isSelect()) {
            contentHolder.tv_desk_name.setTextColor(Color.parseColor("#ffffff"));
            holder.itemView.setBackgroundResource(R.color.colorBlue);
        } else {
            contentHolder.tv_desk_name.setTextColor(Color.parseColor("#0F0E0E"));
            holder.itemView.setBackgroundResource(R.color.colorWhite);
        }

        //设置点击事件
        if (mOnItemClickListener != null) {
            // The listener is attached only while one is set, so rows bound before
            // setOnItemClickListener get no click handler until they are bound again.
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than from the bind argument, so it
                    // reflects the current layout, while deskInfo is the object captured at bind
                    // time.
                    int position = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(deskInfo, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    //局部刷新布局
    public void setSelectedPosition(int position) {
        // position must be a valid index; an mSelectedPosition beyond the current list is skipped.
        // The old row is unflagged first, so choosing the same position again leaves it selected.
        if (mSelectedPosition < dataList.size()) {
            DeskInfo lastSelecteInfo = dataList.get(mSelectedPosition);//刷新样式
            lastSelecteInfo.setSelect(false);
            dataList.set(mSelectedPosition, lastSelecteInfo);
            // Only the old row and the new row are redrawn. For example, with row 0 selected,
            // calling this with 2 repaints rows 0 and 2 and stores 2.
            notifyItemChanged(mSelectedPosition);
        }

        DeskInfo selectInfo = dataList.get(position);//刷新样式
        selectInfo.setSelect(true);
        dataList.set(position, selectInfo);
        notifyItemChanged(position);

        mSelectedPosition = position;
    }

    //取消选择
    public void setCancelSelectedPosition(int position) {
        if (position < dataList.size()) {
            DeskInfo deskInfo = dataList.get(position);//刷新样式
            deskInfo.setSelect(false);
            dataList.set(position, deskInfo);
            notifyItemChanged(position);
        }
        // The stored position always returns to 0, whichever row was cancelled, so the next
        // selection first unflags row 0.
        mSelectedPosition = 0;
    }

    //ViewHolder
    static class PayStatusViewHolder extends RecyclerView.ViewHolder {

        TextView tv_desk_name;

        PayStatusViewHolder(View itemView) {
            super(itemView);
            tv_desk_name = (TextView) itemView.findViewById(R.id.tv_desk_name);
        }
    }
}
