/*
 * Shows one RecyclerView list that mixes heading entries (DishTasteNormsPriceViewModel), taste
 * entries (DishTasteViewModel) and norms-price entries (DishNormsPriceInfo), picking each row's
 * layout from the runtime class of its entry. Callers load entries with refresh and receive taps
 * on taste and price rows through OnItemClickListener. They then call setTasteSelectedPosition or
 * setNormsPriceSelectedPosition to move the highlight. The selected flag lives on the entries
 * themselves, and each setter remembers its last index so it can clear it. onBindViewHolder paints
 * a row blue or white from that flag.
 */
package cn.raldaro.lib.adapter.dish;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.ViewModel.dish.DishTasteNormsPriceViewModel;
import cn.raldaro.lib.model.ViewModel.dish.DishTasteViewModel;
import cn.raldaro.lib.model.bean.dish.DishNormsPriceInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class DishSUKAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder branch
     * on the same three values, so any change here must be kept in step across all three methods.
     */
    private int ITEM_TYPE = 1;
    private int ITEM_TASTE = 2;
    private int ITEM_PRICE = 3;

    /**
     * Display-order list holding three entry classes; refresh fills it and the two selection
     * methods flip flags on its entries in place.
     */
    private List<Object> dataList = new ArrayList<>();
    private Context mContext;

    //选择的规格
    private int mPriceSelectedPosition;
    //选择的口味
    private int mTasteSelectedPosition;
    /**
     * The context is kept only to get a LayoutInflater in onCreateViewHolder.
     */
    public DishSUKAdapter(Context context) {
        mContext = context;
    }

    /**
     * 更新数据
     *
     * @param dataList  所有数据
     * @param isRefresh 是否为刷新
     */
    public final void refresh(List<Object> dataList, boolean isRefresh) {
        // With isRefresh false the old entries are dropped first; with true the new ones are
        // appended after them. For example, 3 entries followed by a refresh of 2 gives 5 rows with
        // true and 2 with false. The two stored selection indices are left as they were.
        if (!isRefresh)
            this.dataList.clear();
        this.dataList.addAll(dataList);
        // Redraws every row, since the changed range is not tracked.
        notifyDataSetChanged();
    }

    /**
     * Stays null until set; rows get click handlers only if it is set before they are bound, and
     * heading rows never get one.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // getItemViewType returns only these three codes, so the trailing null return is not
        // reached.
        if (viewType == ITEM_TYPE) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.dish_suk_type_item, parent, false);
            DishSUKTypeViewHolder viewHolder = new DishSUKTypeViewHolder(rootView);
            return viewHolder;
        } else if (viewType == ITEM_TASTE) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.dish_suk_taste_item, parent, false);
            DishSUKTasteViewHolder viewHolder = new DishSUKTasteViewHolder(rootView);
            return viewHolder;
        } else if (viewType == ITEM_PRICE) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.dish_suk_price_item, parent, false);
            DishSUKPriceViewHolder viewHolder = new DishSUKPriceViewHolder(rootView);
            return viewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder and the entry are cast to matching classes because both follow from
        // getItemViewType for the same position.
        if (getItemViewType(position) == ITEM_TYPE) {
            final DishSUKTypeViewHolder contentHolder = (DishSUKTypeViewHolder) holder;
            DishTasteNormsPriceViewModel item = (DishTasteNormsPriceViewModel) dataList.get(position);
            //口味规格价格分类
            TextUtil.showText(contentHolder.tv_item_suk_type,item.getTasteNormsType());
        } else if (getItemViewType(position) == ITEM_TASTE) {
            final DishSUKTasteViewHolder contentHolder = (DishSUKTasteViewHolder) holder;
            DishTasteViewModel item = (DishTasteViewModel) dataList.get(position);
            //口味
            TextUtil.showText(contentHolder.tv_item_suk_taste,item.getTasteName());
            //是否选中
            if(item.isSelected()){
                // Selected rows get white text on the blue background, others near-black text on
                // white. Both branches set both values because a reused holder still carries the
                // colors of its previous row.
                contentHolder.tv_item_suk_taste.setTextColor(Color.parseColor("#ffffff"));
                holder.itemView.setBackgroundResource(R.color.colorBlue);
            }else {
                contentHolder.tv_item_suk_taste.setTextColor(Color.parseColor("#0F0E0E"));
                holder.itemView.setBackgroundResource(R.color.colorWhite);
            }
            //添加监听器
            if (mOnItemClickListener != null) {
                contentHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens rather than captured at bind
                        // time, so it follows the row if entries have shifted since binding.
                        int position = contentHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(contentHolder.itemView, position);
                    }
                });

            }
        } else if (getItemViewType(position) == ITEM_PRICE) {
            final DishSUKPriceViewHolder contentHolder = (DishSUKPriceViewHolder) holder;
            DishNormsPriceInfo item = (DishNormsPriceInfo) dataList.get(position);
            //规格
            String normsText = item.getNormsName();
            TextUtil.showText(contentHolder.tv_item_suk_price,normsText);
            //是否选中
            if(item.isSelected()){
                contentHolder.tv_item_suk_price.setTextColor(Color.parseColor("#ffffff"));
                holder.itemView.setBackgroundResource(R.color.colorBlue);
            }else {
                contentHolder.tv_item_suk_price.setTextColor(Color.parseColor("#0F0E0E"));
                holder.itemView.setBackgroundResource(R.color.colorWhite);
            }
            //添加监听器
            if (mOnItemClickListener != null) {
                contentHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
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
        // The class of the entry decides the row type. Any other class falls back to ITEM_TYPE,
        // whose bind step casts to DishTasteNormsPriceViewModel, so the list should hold only
        // these three classes.
        if (dataList.get(position) instanceof DishTasteNormsPriceViewModel) {
            return ITEM_TYPE;
        } else if (dataList.get(position) instanceof DishTasteViewModel) {
            return ITEM_TASTE;
        } else if (dataList.get(position) instanceof DishNormsPriceInfo) {
            return ITEM_PRICE;
        }
        return ITEM_TYPE;
    }

    static class DishSUKTypeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_suk_type;

        DishSUKTypeViewHolder(View itemView) {
            super(itemView);
            tv_item_suk_type = itemView.findViewById(R.id.tv_item_suk_type);
        }
    }
    static class DishSUKPriceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_suk_price;

        DishSUKPriceViewHolder(View itemView) {
            super(itemView);
            tv_item_suk_price = itemView.findViewById(R.id.tv_item_suk_price);
        }
    }
    static class DishSUKTasteViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_suk_taste;

        DishSUKTasteViewHolder(View itemView) {
            super(itemView);
            tv_item_suk_taste = itemView.findViewById(R.id.tv_item_suk_taste);
        }
    }

    /**
     * 设置价格选择位置
     */
    public void setNormsPriceSelectedPosition(int position1){
        // Does nothing unless the target entry is a DishNormsPriceInfo. The previous choice is
        // cleared only when the stored index is above 0, and the field starts at 0, so the first
        // call clears nothing. Selecting 4 then 6 clears and redraws row 4, marks and redraws row
        // 6, and stores 6.
        if (dataList.get(position1) instanceof DishNormsPriceInfo) {
            //取消选中
            if(mPriceSelectedPosition>0) {
                // The stored index must still point at a DishNormsPriceInfo, or this cast throws.
                DishNormsPriceInfo item1 = (DishNormsPriceInfo) dataList.get(mPriceSelectedPosition);
                item1.setSelected(false);
                dataList.set(mPriceSelectedPosition, item1);
                notifyItemChanged(mPriceSelectedPosition);
            }
            //选中状态
            DishNormsPriceInfo item = (DishNormsPriceInfo) dataList.get(position1);
            item.setSelected(true);
            dataList.set(position1,item);
            // Only this row is rebound, which re-reads isSelected to repaint it.
            notifyItemChanged(position1);
            //更新选中的规格
            mPriceSelectedPosition = position1;
        }
    }
    /**
     * Same steps as setNormsPriceSelectedPosition but for DishTasteViewModel entries and their own
     * stored index, so a taste choice and a norms choice are held independently of each other.
     */
    public void setTasteSelectedPosition(int position1){
        if (dataList.get(position1) instanceof DishTasteViewModel) {
            //取消选中
            if(mTasteSelectedPosition>0) {
                DishTasteViewModel item2 = (DishTasteViewModel) dataList.get(mTasteSelectedPosition);
                item2.setSelected(false);
                dataList.set(mTasteSelectedPosition, item2);
                notifyItemChanged(mTasteSelectedPosition);
            }
            //选中状态
            DishTasteViewModel item = (DishTasteViewModel) dataList.get(position1);
            item.setSelected(true);
            dataList.set(position1,item);
            notifyItemChanged(position1);
            //更新选中的选择口味
            mTasteSelectedPosition = position1;
        }
    }
}
