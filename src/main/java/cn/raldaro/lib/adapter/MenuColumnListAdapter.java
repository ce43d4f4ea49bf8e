/*
 * Lists menu columns as text rows and tracks which one is selected. Each MenuColumnInfo carries
 * its own selected flag, which onBindViewHolder turns into a background colour.
 * setSelectedPosition moves that flag from the last selected row to a new one and redraws only
 * those two rows. Taps report the row's layout position, the same kind of index that
 * setSelectedPosition takes.
 */
package cn.raldaro.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.R;
import cn.raldaro.lib.model.bean.nav.MenuColumnInfo;

import java.util.ArrayList;
import java.util.List;

public class MenuColumnListAdapter extends RecyclerView.Adapter<MenuColumnListAdapter.ViewHolder>{
    private List<MenuColumnInfo> mMenuColumnInfoList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the row last passed to setSelectedPosition. It starts at 0 and setData does not
     * reset it.
     */
    private int mSelectedPosition;

    private Context mContext;

    public MenuColumnListAdapter(Context mContext)
    {
        this.mContext = mContext;
    }

    /**
     * The selected flags come from the incoming objects themselves. Null or empty input empties
     * the list.
     */
    public void setData(List<MenuColumnInfo> menuColumnInfoList)
    {
        mMenuColumnInfoList.clear();
        if (menuColumnInfoList != null && menuColumnInfoList.size() > 0) {
            mMenuColumnInfoList.addAll(menuColumnInfoList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.menu_column_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ViewHolder viewHolder = holder;
        final MenuColumnInfo menuColumnInfo = mMenuColumnInfoList.get(position);
        viewHolder.tv_menu_column_name.setText(menuColumnInfo.getNavName());
        // Both branches set a background, so a recycled row never keeps the previous row's colour.
        if(menuColumnInfo.isSelected())
        {
            viewHolder.itemView.setBackgroundResource(R.color.list_colorBlueSelected);
        }
        else {
            viewHolder.itemView.setBackgroundResource(R.color.list_colorGray);
        }
        // Rows bound while no listener is set get no click handler.
        if(mOnItemClickListener != null)
        {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // reflects where the row sits now.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mMenuColumnInfoList.size();
    }

    public void setSelectedPosition(int position)
    {
        // Both mSelectedPosition and position must be valid indexes, or IndexOutOfBoundsException
        // is thrown. Example: with row 0 selected and position 2, row 0 is cleared, row 2 is
        // marked, and both are redrawn. Passing the current index clears the same row and then
        // marks it again.
        mMenuColumnInfoList.get(mSelectedPosition).setSelected(false);
        notifyItemChanged(mSelectedPosition);
        mMenuColumnInfoList.get(position).setSelected(true);
        notifyItemChanged(position);
        mSelectedPosition = position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_menu_column_name;
        public ViewHolder(View view)
        {
            super(view);
            tv_menu_column_name = view.findViewById(R.id.tv_menu_column_name);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int pos);
    }
}
