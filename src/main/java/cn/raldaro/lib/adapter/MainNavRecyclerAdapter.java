/*
 * Shows navigation entries as card tiles in a RecyclerView. Each NavInfo supplies a name and an
 * optional colour string for its card. A tap on a card passes that NavInfo to the registered
 * listener. setData copies the entries in and redraws everything. The listener is attached to
 * cards only while they are bound.
 */
package cn.raldaro.lib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.R;
import cn.raldaro.lib.model.bean.nav.NavInfo;

import java.util.ArrayList;
import java.util.List;

public class MainNavRecyclerAdapter extends RecyclerView.Adapter<MainNavRecyclerAdapter.ViewHolder>{
    private List<NavInfo> mNavInfoList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    private Context mContext;

    public MainNavRecyclerAdapter(Context mContext)
    {
        this.mContext = mContext;
    }



    /**
     * Null or empty input leaves the grid empty.
     */
    public void setData(List<NavInfo> navInfoList)
    {
        mNavInfoList.clear();
        if (navInfoList != null && navInfoList.size() > 0)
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
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.main_menu_recycle_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NavInfo navInfo = mNavInfoList.get(position);
        holder.tv_home_nav_name.setText(navInfo.getNavName());
        // Entries with no colour string get a fixed fallback colour. Any other value goes to
        // Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
        if (TextUtils.isEmpty(navInfo.getCardBackgroundColor())) {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffced0"));
        } else {
            holder.cardView.setCardBackgroundColor(Color.parseColor(navInfo.getCardBackgroundColor()));
        }
        // Cards bound before setOnItemClickListener is called have no click handler until they are
        // bound again.
        if(mOnItemClickListener != null)
        {
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Uses the NavInfo captured when the card was bound, so the click reports the
                    // entry that card showed.
                    mOnItemClickListener.onItemClick(navInfo);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mNavInfoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_home_nav_name;
        CardView cardView;
        public ViewHolder(View view)
        {
            super(view);
            // The root of the item layout must itself be a CardView, or this cast throws.
            cardView = (CardView) view;
            tv_home_nav_name = view.findViewById(R.id.tv_home_nav_name);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(NavInfo navInfo);
    }
}
