/*
 * Lists desks for picking several to merge, and any number of them can be flagged at once.
 * setSelectedPosition flags one row and DeleteSelectedPosition unflags one, and each rebinds only
 * that row. Bind paints flagged rows with a fixed highlight and all other rows with the desk's own
 * color. The only record of what is selected is the select flag on each DeskInfo.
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
 * description: 开台选择合并的台位列表
 */
public class DeskMergeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<DeskInfo> dataList = new ArrayList<DeskInfo>();
    private Context context;


    public DeskMergeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 更新数据
     *
     * @param dataList
     * @param isLoadMore
     */
    public final void refresh(List<DeskInfo> dataList, boolean isLoadMore) {
        // isLoadMore appends the new items. Otherwise the list is cleared first. The argument must
        // be non-null.
        if (isLoadMore) {

        } else {
            this.dataList.clear();
        }
        this.dataList.addAll(dataList);

        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Nothing here tracks an earlier selection, so other flagged rows stay flagged. Calling
        // this on a row that is already flagged just rebinds it. The index must lie inside the
        // list.
        DeskInfo deskInfoOne = dataList.get(position);
        deskInfoOne.setSelect(true);
        dataList.set(position, deskInfoOne);

        notifyItemChanged(position);
    }

    public void DeleteSelectedPosition(int position) {
        // This is the inverse of setSelectedPosition. It clears the flag on one row and leaves
        // every other row as it was.
        DeskInfo deskInfoOne = dataList.get(position);
        deskInfoOne.setSelect(false);
        dataList.set(position, deskInfoOne);

        notifyItemChanged(position);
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

        // A flagged row gets the fixed highlight. Any other row uses its own color string, which
        // must be one Color.parseColor can parse.
        if(deskInfo.isSelect()){
            contentHolder.cv_desk_item.setCardBackgroundColor(Color.parseColor("#D81B60"));
        }else {
            contentHolder.cv_desk_item.setCardBackgroundColor(Color.parseColor(deskInfo.getCardBackgroundColor()));
        }


        // The row handler is attached only if a listener is already set at bind time.
        if (mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it matches the row shown even after
                    // the list shifts.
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
