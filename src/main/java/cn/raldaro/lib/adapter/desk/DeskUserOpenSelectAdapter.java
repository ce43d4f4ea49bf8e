/*
 * Shows a mixed list in which DeskClassInfo entries act as section headers and DeskInfo entries as
 * selectable desk cards. The view type is decided per entry by its class, and each type gets its
 * own layout and holder. refresh replaces the list and resets the stored selection to 0.
 * setSelectedPosition moves the single highlighted desk, and binding paints a selected card in a
 * fixed highlight colour instead of the desk's own colour.
 */
package cn.raldaro.lib.adapter.desk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.desk.DeskClassInfo;
import cn.raldaro.lib.model.bean.desk.DeskInfo;

import java.util.ArrayList;
import java.util.List;

public class DeskUserOpenSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and content types are told apart by these two values, and getItemViewType only ever
     * returns one of them.
     */
    private int ITEM_HEADER = 1;
    private int ITEM_CONTENT = 2;

    private List<Object> dataList = new ArrayList<>();

    private Context context;

    private OnItemClickListener mOnItemClickListener;

    private int mSelectedPosition;//选中的位置

    public DeskUserOpenSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * 刷新数据
     *
     * @param infoList 新的数据列表
     */
    public final void refresh(List<Object> infoList) {
        dataList.clear();
        // The stored selection is reset here because the old index means nothing in the new list.
        mSelectedPosition = 0;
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

    //局部刷新布局
    public void setSelectedPosition(int position) {
        // The previous entry is unflagged only if it is a desk, since index 0 is often a header
        // after a refresh.
        if (dataList.get(mSelectedPosition) instanceof DeskInfo) {
            DeskInfo lastSelecteInfo = (DeskInfo) dataList.get(mSelectedPosition);//刷新样式
            lastSelecteInfo.setSelect(false);
            dataList.set(mSelectedPosition, lastSelecteInfo);
            notifyItemChanged(mSelectedPosition);
        }

        // Choosing a header changes nothing and leaves the stored position as it was. For example,
        // in [header, deskA, deskB], selecting 1 flags deskA, and selecting 2 then unflags deskA
        // and flags deskB.
        if (dataList.get(position) instanceof DeskInfo) {
            DeskInfo selectInfo = (DeskInfo) dataList.get(position);//刷新样式
            selectInfo.setSelect(true);
            dataList.set(position, selectInfo);
            notifyItemChanged(position);

            mSelectedPosition = position;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_HEADER) {//头显示项
            View view = LayoutInflater.from(context).inflate(R.layout.desk_class_search_item, parent, false);
            return new DeskClassViewHolder(view);
        }

        if (viewType == ITEM_CONTENT) {//数据项
            View view = LayoutInflater.from(context).inflate(R.layout.desk_list_search_item, parent, false);
            return new DeskViewHolder(view);
        }

        // Reached only for view types that getItemViewType never produces here.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //区分显示数据类型
        if (getItemViewType(position) == ITEM_HEADER) {//显示项
            DeskClassViewHolder deskClassViewHolder = (DeskClassViewHolder) holder;
            // The casts depend on getItemViewType: header rows are exactly the DeskClassInfo
            // entries, and every other entry is treated as a DeskInfo.
            DeskClassInfo deskClassInfo = (DeskClassInfo) dataList.get(position);
            //给控件赋值 显示
            showText(deskClassViewHolder.tv_desk_type_name, deskClassInfo.getDeskTypeName());
        } else if (getItemViewType(position) == ITEM_CONTENT) {//数据项
            final DeskViewHolder contentHolder = (DeskViewHolder) holder;
            DeskInfo deskInfo = (DeskInfo) dataList.get(position);
            //给控件赋值 显示
            showText(contentHolder.tv_desk_name, deskInfo.getDeskName());
            String deskStatus = deskInfo.getDeskStatusName();//状态名称
            showText(contentHolder.tv_desk_status_name, deskStatus);
            // The card first gets the desk's own colour, and the selection check below then either
            // keeps it or overrides it with the highlight colour.
            contentHolder.cv_desk_item.setCardBackgroundColor(Color.parseColor(deskInfo.getCardBackgroundColor()));

            //判断选中颜色
            if (deskInfo.isSelect()) {
                contentHolder.cv_desk_item.setCardBackgroundColor(Color.parseColor("#D81B60"));
            } else {
                contentHolder.cv_desk_item.setCardBackgroundColor(Color.parseColor(deskInfo.getCardBackgroundColor()));
            }

            // Only desk rows get a click handler, so taps on headers never reach the listener.
            if (mOnItemClickListener != null) {
                contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = contentHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(deskInfo, position);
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
        if (dataList.get(position) instanceof DeskClassInfo) {
            return ITEM_HEADER;
        }
        if (dataList.get(position) instanceof DeskInfo) {
            return ITEM_CONTENT;
        }
        // Entries of any other class also map to the content type, so they are bound as desks.
        return ITEM_CONTENT;
    }

    private void showText(TextView textView, String text) {
        textView.setText(text);
    }


    //数据项
    static class DeskViewHolder extends RecyclerView.ViewHolder {
        TextView tv_desk_name;
        TextView tv_desk_status_name;
        CardView cv_desk_item;

        public DeskViewHolder(View itemView) {
            super(itemView);
            tv_desk_name = (TextView) itemView.findViewById(R.id.tv_desk_name);
            tv_desk_status_name = (TextView) itemView.findViewById(R.id.tv_desk_status_name);
            cv_desk_item = (CardView) itemView.findViewById(R.id.cv_desk_item);
        }
    }

    //头显示项
    static class DeskClassViewHolder extends RecyclerView.ViewHolder {
        TextView tv_desk_type_name;

        public DeskClassViewHolder(View itemView) {
            super(itemView);
            tv_desk_type_name = (TextView) itemView.findViewById(R.id.tv_desk_type_name);
        }
    }
}
