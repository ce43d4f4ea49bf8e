/*
 * Shows the POS main navigation as rows with an icon and a name, and highlights the selected
 * entry. Each NavInfo holds its own selected flag and image resource. setSelectedPosition moves
 * the flag between rows and redraws only the two rows involved. A tap passes the row's NavInfo and
 * its index to the listener.
 */
package cn.raldaro.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.R;
import cn.raldaro.lib.model.bean.nav.NavInfo;

import java.util.ArrayList;
import java.util.List;

public class PosMainNavRecyclerAdapter extends RecyclerView.Adapter<PosMainNavRecyclerAdapter.ViewHolder>{
    private List<NavInfo> mNavInfoList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index last set through setSelectedPosition. It starts at 0 and is kept across setData.
     */
    private int mSelectedPosition;

    private Context mContext;

    public PosMainNavRecyclerAdapter(Context mContext)
    {
        this.mContext = mContext;
    }

    /**
     * Copies the entries into the adapter's own list. Null or empty input leaves no rows.
     */
    public void setData(List<NavInfo> navInfoList)
    {
        mNavInfoList.clear();
        if(navInfoList != null && navInfoList.size() > 0)
        {
            mNavInfoList.addAll(navInfoList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.pos_main_nav_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewHolder viewHolder = holder;
        final NavInfo navInfo = mNavInfoList.get(position);
        holder.tv_menu_name.setText(navInfo.getNavName());
        // getImageId must return a drawable resource id, because setImageResource loads it on
        // every bind.
        holder.iv_icon.setImageResource(navInfo.getImageId());
        // Both branches set a background, so a recycled row never keeps a stale highlight.
        if(navInfo.isSelected())
        {
            viewHolder.itemView.setBackgroundResource(R.color.list_colorBlueSelected);
        }
        else {
            viewHolder.itemView.setBackgroundResource(R.color.list_colorGray);
        }
        // Rows bound before a listener is set get no click handler until they are bound again.
        if(mOnItemClickListener != null)
        {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the index captured when the row was bound, together with the NavInfo
                    // bound with it.
                    mOnItemClickListener.onItemClick(navInfo, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mNavInfoList.size();
    }

    public void setSelectedPosition(int position)
    {
        // Both mSelectedPosition and position must be in range, so call this only after setData
        // has supplied rows. Example: moving from 0 to 4 clears row 0, marks row 4, and redraws
        // both.
        mNavInfoList.get(mSelectedPosition).setSelected(false);
        notifyItemChanged(mSelectedPosition);
        mNavInfoList.get(position).setSelected(true);
        notifyItemChanged(position);
        mSelectedPosition = position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_menu_name;
        ImageView iv_icon;
        public ViewHolder(View view)
        {
            super(view);
            // Both child views are found once per holder, not on every bind.
            tv_menu_name = view.findViewById(R.id.tv_menu_name);
            iv_icon = view.findViewById(R.id.iv_icon);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(NavInfo navInfo, int pos);
    }
}
