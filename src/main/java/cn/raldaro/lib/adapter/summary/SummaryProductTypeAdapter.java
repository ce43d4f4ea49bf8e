/*
 * Drives a selectable list of product names for summary printing. setData copies items into the
 * adapter's list, onBindViewHolder shows each item's name and colours the row by its selected
 * flag, and a click hands the item and its current position to OnItemClickListener. The selected
 * flag is kept on the SummaryProductTypeInfo objects, so the two selection methods change it and
 * then trigger a rebind for the colours to update.
 */
package cn.raldaro.lib.adapter.summary;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.summary.SummaryProductTypeInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 汇总打印商品名称 Adapter
 */
public class SummaryProductTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private SummaryProductTypeAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * The list is the adapter's own, but its elements are the caller's objects, so toggling
     * selection here also changes the items the caller holds.
     */
    private List<SummaryProductTypeInfo> mProductTypeList = new ArrayList<>();

    public SummaryProductTypeAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<SummaryProductTypeInfo> lists) {
        mProductTypeList.clear();
        // Null or empty input leaves zero rows.
        if (lists != null && lists.size() > 0) mProductTypeList.addAll(lists);
        notifyDataSetChanged();
    }

    //暴露接口
    public interface OnItemClickListener {
        void onItemClick(SummaryProductTypeInfo productTypeInfo, int position);
    }

    public void setOnItemClickListener(SummaryProductTypeAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.report_print_product_type_item, parent, false);
        return new SummaryProductTypeAdapter.ProductTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SummaryProductTypeAdapter.ProductTypeViewHolder contentHolder = (SummaryProductTypeAdapter.ProductTypeViewHolder) holder;
        SummaryProductTypeInfo contentInfo = mProductTypeList.get(position);
        // Text comes from getItemName; colours are set on both branches below because recycled
        // holders keep the look of their previous row.
        TextUtil.showText(contentHolder.tv_product_type_name, contentInfo.getItemName());

        if (contentInfo.isSelected()) {
            contentHolder.tv_product_type_name.setTextColor(Color.parseColor("#ffffff"));
            holder.itemView.setBackgroundResource(R.drawable.list_bg_bule);
        } else {
            contentHolder.tv_product_type_name.setTextColor(Color.parseColor("#0F0E0E"));
            holder.itemView.setBackgroundResource(R.drawable.list_bg_text_view_gray);
        }

        // With no listener set at bind time the row gets no click handler; setting one later
        // affects rows only as they are rebound.
        if (mOnItemClickListener != null) {
            //回调自己点击的内容的 index
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the click happens, so the reported index
                    // follows the row's present place in the layout.
                    int layoutPosition = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mProductTypeList.get(layoutPosition), layoutPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mProductTypeList.size();
    }

    /**
     * 单个选中
     * @param position
     */
    public void setSelectedPosition(int position) {
        // Toggles just this item, leaving other selected items as they are: a selected item at
        // position 2 becomes unselected and only row 2 is redrawn. An invalid position throws
        // IndexOutOfBoundsException.
        SummaryProductTypeInfo channelItem = mProductTypeList.get(position);
        if(channelItem.isSelected()){
            channelItem.setSelected(false);
        }else{
            channelItem.setSelected(true);
        }
        mProductTypeList.set(position,channelItem);
        notifyItemChanged(position);
    }

    /**
     * 取消所有选中状态
     */
    public void setCancelSelectedPosition() {
        // Clears every item, then redraws the whole list since any row may change.
        for (int i = 0; i < mProductTypeList.size(); i++) {
            SummaryProductTypeInfo channelItem = mProductTypeList.get(i);
            channelItem.setSelected(false);
            mProductTypeList.set(i,channelItem);
        }
        notifyDataSetChanged();
    }

    static class ProductTypeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_product_type_name;

        ProductTypeViewHolder(View view) {
            super(view);
            tv_product_type_name = (TextView) view.findViewById(R.id.tv_product_type_name);
        }
    }
}
