/*
 * Lists products being added to a deposit. Each row shows a product image loaded with Glide, the
 * name, the quantity, and edit and delete actions. refresh replaces or appends in bulk.
 * addItemData, removeItemData and updateItemData change one row and send a matching notify. Edit
 * and delete clicks only report the row's position; the caller changes the data and then calls one
 * of these methods.
 */
package cn.raldaro.lib.adapter.deposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.deposit.DepositProductInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DepositProductAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<DepositProductInfo> dataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public DepositProductAddAdapter(Context context) {
        mContext = context;
    }

    /**
     * If isLoadMore is false the list is cleared first; if true, the items are appended. data must
     * not be null, because addAll throws on null.
     */
    public final  void refresh( List<DepositProductInfo> data, boolean isLoadMore) {

        if (!isLoadMore) { //false刷新，true加载更多
            dataList.clear();
        }
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The adapter now holds the caller's list object itself, so adapter and caller share one list
     * from this point. Only the given position is redrawn; changes at other positions show when
     * those rows bind again.
     */
    public void updateItemData(List<DepositProductInfo> dataList, int position) {
        this.dataList= dataList;
        notifyItemChanged(position);
    }

    public void addItemData(DepositProductInfo depositProductInfo, int position) {
        // position may run from 0 to the current size inclusive. Items at or after it move down by
        // one, so inserting at 2 into five items makes the old index 2 become index 3.
        dataList.add(position,depositProductInfo);
        notifyItemInserted(position);
    }

    public void removeItemData(int position) {
        dataList.remove(position);
        // The notifyDataSetChanged that follows rebinds every row, not only those after the
        // removed item.
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onEditItemClick(View view, int position);
        void onDeleteItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.deposit_product_add_item, parent, false);
        return new DepositProductAddViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final DepositProductAddViewHolder contentHolder = (DepositProductAddViewHolder) holder;
        DepositProductInfo depositProductInfo = dataList.get(position);
        // Glide loads the image into this row's view with mContext. Calling into() again on a
        // recycled view replaces the earlier request for that view.
        Glide.with(mContext).load(depositProductInfo.getProductImg()).into(contentHolder.iv_product_img);
        TextUtil.showText(contentHolder.tv_product_name, depositProductInfo.getProductName());
        TextUtil.showText(contentHolder.tv_product_num,  depositProductInfo.getProductNum());

        // Both action handlers are attached only if a listener was set before this row was bound.
        if (mOnItemClickListener != null) {
            contentHolder.tv_deposit_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken from the latest layout at click time, so it stays
                    // correct after inserts or removals shift the row.
                    int curPosition = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onDeleteItemClick(contentHolder.tv_deposit_delete, curPosition);
                }
            });
            contentHolder.tv_deposit_modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int curPosition = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onEditItemClick(contentHolder.tv_deposit_modify, curPosition);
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
        // A single view type means every row uses deposit_product_add_item and the same holder
        // pool.
        return 0;
    }

    static class DepositProductAddViewHolder extends RecyclerView.ViewHolder {
        TextView tv_product_name;
        TextView tv_product_num;
        TextView tv_deposit_delete;
        TextView tv_deposit_modify;
        ImageView iv_product_img;

        DepositProductAddViewHolder(View itemView) {
            super(itemView);
            tv_product_name = itemView.findViewById(R.id.tv_product_name);
            tv_product_num = itemView.findViewById(R.id.tv_product_num);
            iv_product_img = itemView.findViewById(R.id.iv_product_img);
            tv_deposit_delete = itemView.findViewById(R.id.tv_deposit_delete);
            tv_deposit_modify = itemView.findViewById(R.id.tv_deposit_modify);

        }
    }

}
