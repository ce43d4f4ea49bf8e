/*
 * Lists desks for choosing a single one and highlights the chosen card. Selection lives in each
 * DeskInfo's select flag together with mSelectedPosition, the last index given to
 * setSelectedPosition. Bind reads the flag to choose between a fixed highlight and the desk's own
 * color. A tap only reports the row view and position to the listener; the highlight changes only
 * when setSelectedPosition is called.
 */
package cn.raldaro.lib.adapter.desk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 开台选择页面预定台位列表
 */
public class DeskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DeskInfo> dataList = new ArrayList<DeskInfo>();
    private Context context;
    /**
     * This starts at 0, and refresh leaves it unchanged.
     */
    private int mSelectedPosition;

    public DeskListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 更新数据 *
     */
    public final void refresh(List<DeskInfo> dataList, boolean isLoadMore) {
        // isLoadMore appends the new items. Otherwise the list is cleared first.
        if (isLoadMore) {

        } else {
            this.dataList.clear();
        }
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 选择时改变背景颜色
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        //处理已经选中 并且 切换成别的台位
        DeskInfo deskInfoBefore = dataList.get(mSelectedPosition);
        // The flag on the remembered index is cleared before the new index is marked. On the first
        // call that index is 0, so setSelectedPosition(2) first unflags item 0 and then flags item
        // 2. Both indices must lie inside the list. Passing the same index as last time clears the
        // flag and then sets it again.
        deskInfoBefore.setSelect(false);
        // set stores back the same object whose flag was just changed, and notifyItemChanged
        // rebinds only that row.
        dataList.set(mSelectedPosition, deskInfoBefore);
        notifyItemChanged(mSelectedPosition);

        //处理当前选中台位
        DeskInfo deskInfoOne = dataList.get(position);
        deskInfoOne.setSelect(true);
        dataList.set(position, deskInfoOne);

        notifyItemChanged(position);
        mSelectedPosition = position;
    }


    /*
    define interface
     */
    public interface OnItemClickListener {
        void onItemClick(View childView, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.desk_recycle_list_item, parent, false);
        DeskViewHolder holder = new DeskViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DeskViewHolder contentHolder =
                (DeskViewHolder) holder;
        DeskInfo deskInfo = dataList.get(position);

        TextUtil.showText(contentHolder.tv_desk_name, deskInfo.getDeskName());

        String deskstatusname = deskInfo.getDeskStatusName();
        TextUtil.showText(contentHolder.tv_desk_status_name, deskstatusname);

        // The select flag takes priority over the desk's own color. That color string must be one
        // Color.parseColor accepts.
        if (deskInfo.isSelect()) {
            contentHolder.cv_desk_item.setCardBackgroundColor(Color.parseColor("#D81B60"));
        } else {
            contentHolder.cv_desk_item.setCardBackgroundColor(Color.parseColor(deskInfo.getCardBackgroundColor()));
        }


        if (mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the row was bound.
                    int layoutPosition = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.itemView, layoutPosition);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class DeskViewHolder extends RecyclerView.ViewHolder {
        TextView tv_desk_name, tv_desk_status_name;
        CardView cv_desk_item;

        public DeskViewHolder(View itemView) {
            super(itemView);
            tv_desk_name = itemView.findViewById(R.id.tv_desk_name);
            tv_desk_status_name = itemView.findViewById(R.id.tv_desk_status_name);
            cv_desk_item = itemView.findViewById(R.id.cv_desk_item);
        }
    }
}
