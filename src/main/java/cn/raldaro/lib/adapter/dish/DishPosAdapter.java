/*
 * Shows a list of dishes in a RecyclerView and narrows it by a search text through Android's
 * Filter mechanism. dataList holds every dish from the last refresh, while mFilterList is the list
 * rows are counted and bound from. refresh resets both to copies of the input, which drops any
 * earlier filter. Each query in getFilter rebuilds mFilterList from dataList and redraws. Each row
 * shows the name, the price with optional points and the unit, and a sold-out label, and it passes
 * taps to an optional listener with the bound dish.
 */
package cn.raldaro.lib.adapter.dish;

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
import cn.raldaro.lib.view.label.LabelLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class DishPosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private List<DishInfo> dataList;

    private List<DishInfo> mFilterList;
    private Context mContext;

    private DishPosAdapter.OnItemClickListener mOnItemClickListener;

    private int mLayoutResId;


    public DishPosAdapter(Context context,int layoutResId){
        dataList=new ArrayList<>();
        mFilterList=new ArrayList<>();

        this.mContext = context;
        mLayoutResId=  layoutResId;
    }

    /**
     * Copies the input into fresh lists rather than keeping the caller's list, so later edits to
     * that list do not reach the adapter; null or empty input leaves both lists empty.
     */
    public final void refresh(List<DishInfo> datas) {
        List<DishInfo> newData = new ArrayList<>();
        mFilterList = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            newData.addAll(datas);
            mFilterList.addAll(datas);
        }
        dataList = newData;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<DishInfo> source = dataList;
                List<DishInfo> result;

                // An empty query returns dataList itself, so the visible list becomes the same
                // object as the full list until the next refresh.
                if (charString.isEmpty()) {
                    result = source;
                } else {
                    List<DishInfo> filteredList = new ArrayList<>();
                    for (DishInfo mItem : source) {


                        // Case-sensitive substring test on three fields, and any one match keeps
                        // the dish; for example, query "ab" keeps a dish whose getGoodsPy value is
                        // "xabc".
                        if (mItem.getThirdGoodsId().contains(charString) ||
                                mItem.getGoodsPy().contains(charString) || mItem.getDishClassUId().contains(charString)) {
                            filteredList.add(mItem);
                        }

                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                // Android runs performFiltering off the UI thread. mFilterList is assigned only
                // in publishResults on the UI thread before notifying.
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because both branches yield an ArrayList, since dataList is only
                // ever an ArrayList made in this class.
                mFilterList = (ArrayList<DishInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(DishInfo itemData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建视图view holder
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return new DishesViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DishesViewHolder contentHolder = (DishesViewHolder) holder;
        // The position indexes mFilterList, so after filtering it refers to the filtered list, not
        // to dataList.
        final DishInfo dishInfo = mFilterList.get(position);

        TextUtil.showText(contentHolder.tv_dishes_name,dishInfo.getDishName());

        double price = dishInfo.getPrice();

        double dishSaleScore = dishInfo.getSaleScore();

        // With price 12.5, points 3.0 and unit "份" this yields "12.5 元  + 3.0 积分/份"; with points
        // of 0 or less the points part is dropped, giving "12.5 元 /份".
        String msg = price + " 元 " + (dishSaleScore>0?" + " + dishSaleScore+" 积分":"" )+ "/" + dishInfo.getUnit();

        TextUtil.showText(contentHolder.tv_dishes_price,msg);

        //可售卖数量==0，则显示已售完
        if(dishInfo.getStock()==0){
            contentHolder.dish_label_linear_layout.setTextContent("已售完");
            contentHolder.dish_label_linear_layout.setLabelVisable(true);

        }else{
            // Any stock other than exactly zero hides the label; both branches set visibility, so
            // a reused row never keeps an earlier sold-out label.
            contentHolder.dish_label_linear_layout.setLabelVisable(false);

        }

        // The listener is read at bind time, so one set later only reaches rows as they are bound
        // again; the click sends the captured dish instead of looking up a position.
        if (mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(dishInfo);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mFilterList == null ? 0 : mFilterList.size();
    }


    static class DishesViewHolder extends RecyclerView.ViewHolder {

        TextView tv_dishes_name,tv_dishes_price;
        ImageView iv_dishes_img;

        LabelLinearLayout dish_label_linear_layout;

        DishesViewHolder(View itemView) {
            super(itemView);
            tv_dishes_name = itemView.findViewById(R.id.tv_dishes_name);
            iv_dishes_img = itemView.findViewById(R.id.iv_dishes_img);
            tv_dishes_price = itemView.findViewById(R.id.tv_dishes_price);

            dish_label_linear_layout  = itemView.findViewById(R.id.dish_label_linear_layout);

        }
    }


    /**
     * There is only one view type, so onBindViewHolder can cast every holder to DishesViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
