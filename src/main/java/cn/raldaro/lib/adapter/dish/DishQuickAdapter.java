/*
 * Shows a filterable list of dishes with name, price and a sold-out label, and reports a tap as
 * the tapped DishInfo. refresh copies the given list into dataList, the full set, and into
 * mFilterList, the rows actually shown. getFilter narrows dataList by a query and swaps the result
 * into mFilterList. Binding, the item count and click lookups all read mFilterList, so positions
 * always refer to the rows on screen.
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
import cn.raldaro.lib.model.bean.dish.DishNormsPriceInfo;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.view.label.LabelLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class DishQuickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context mContext;
    /**
     * Full list from the last refresh. The filter always searches this list and never the shown
     * subset, so a narrower query after a wider one still sees every dish.
     */
    private List<DishInfo> dataList = new ArrayList<>();
    /**
     * Rows currently displayed. After an empty query this is the same list object as dataList;
     * after any other query it is a new list built by the filter.
     */
    private List<DishInfo> mFilterList=new ArrayList<>();

    public DishQuickAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Each list gets its own copy, so later changes to the caller's list don't reach the adapter.
     * Null or empty input leaves both lists empty. Any active filter is dropped until the filter
     * is run again.
     */
    public final void refresh(List<DishInfo> list) {
        List<DishInfo> newDataList = new ArrayList<>();
        mFilterList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            newDataList.addAll(list);
            mFilterList.addAll(list);
        }
        dataList = newDataList;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A row matches when the query is a substring of its third goods id, its
                // getGoodsPy value or its dish class id, compared case-sensitively. For example,
                // query "12" keeps a dish whose third goods id is "A123".
                String charString = charSequence.toString();
                List<DishInfo> source = dataList;
                List<DishInfo> result;

                // An empty query restores every dish by passing dataList itself through.
                if (charString.isEmpty()) {
                    result = source;
                } else {
                    List<DishInfo> filteredList = new ArrayList<>();

                    for (DishInfo row : source) {
                        if (row.getThirdGoodsId().contains(charString) || row.getGoodsPy().contains(charString) || row.getDishClassUId().contains(charString)) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Android's Filter calls this on the main thread after performFiltering has run in
                // the background, so swapping the shown list and notifying happen together on the
                // UI thread.
                mFilterList = (ArrayList<DishInfo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnItemClickListener {
        void onItemClick(DishInfo dishInfo);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mOnItemClickListener = mListener;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false lets the row take its layout params from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.quick_dish_recycle_item, parent, false);
        RecyclerView.ViewHolder holder = null;
        holder = new DishesViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DishesViewHolder contentHolder = (DishesViewHolder) holder;
        DishInfo dishInfo  = mFilterList.get(position);
        TextUtil.showText(contentHolder.tv_dishes_name, dishInfo.getDishName());
        // For priceType 2, the first norms entry's sale price replaces the base price; with no
        // norms entries the base price stays. For example, price 12.0 and unit "bowl" give "12.0
        // 元/bowl".
        double sellPrice = dishInfo.getPrice();
        if(dishInfo.getPriceType()==2){
            List<DishNormsPriceInfo> dishNormsPriceInfos = dishInfo.getNormsPriceList();
            if(dishNormsPriceInfos!=null&&dishNormsPriceInfos.size()>0){
                sellPrice = dishNormsPriceInfos.get(0).getSalePrice();
            }
        }
        String price = ""+sellPrice+" 元/"+dishInfo.getUnit();
        TextUtil.showText(contentHolder.tv_dishes_price,price);
        // Only a stock of exactly 0 shows the label. The else branch hides it, so a recycled view
        // never keeps a stale label.
        if(dishInfo.getStock()==0){
            contentHolder.dish_label_linear_layout.setTextContent("已售完");
            contentHolder.dish_label_linear_layout.setLabelVisable(true);
        }else{
            contentHolder.dish_label_linear_layout.setLabelVisable(false);
        }


        // Position is read at click time, so a row that moved after binding reports its current
        // dish. Rows bound before a listener was set get no click handler until they are bound
        // again.
        if (mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = contentHolder.getLayoutPosition();
                    DishInfo dishInfo = mFilterList.get(pos);
                    mOnItemClickListener.onItemClick(dishInfo);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mFilterList==null?0:mFilterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class DishesViewHolder extends RecyclerView.ViewHolder{
        TextView    tv_dishes_name;    //菜品名称
        ImageView   iv_dishes_img;    //菜品图片
        TextView    tv_dishes_price;    //菜品价格
        LabelLinearLayout dish_label_linear_layout;

        DishesViewHolder(View convertView) {
            super(convertView);
            tv_dishes_name = convertView.findViewById(R.id.tv_dishes_name);
            iv_dishes_img = convertView.findViewById(R.id.iv_dishes_img);
            tv_dishes_price = convertView.findViewById(R.id.tv_dishes_price);
            dish_label_linear_layout = convertView.findViewById(R.id.dish_label_linear_layout);
        }
    }





}
