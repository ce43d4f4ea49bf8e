/*
 * Shows the order carts of the fast dish trading screen in a RecyclerView, one row per cart with
 * its order number, its time and a part-paid note. The selected row is tracked both as
 * mSelectedPosition and as the check flag on each OrderCartInfo. setSelectedPosition moves that
 * flag, and onBindViewHolder paints the background from it. Clicks go to an optional listener with
 * the item and the position it was bound at.
 */
package cn.raldaro.lib.adapter.dish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.OrderCartInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 菜品快速交易页面订单购物车列表
 */
public class DishFastOrderCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<OrderCartInfo> dataList = new ArrayList<OrderCartInfo>();


    //点击监听
    public interface OnItemClickListener {
        void onItemClick(OrderCartInfo bean,int position);
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the row whose check flag is true; it starts at 0, so setSelectedPosition needs the
     * list to hold that index.
     */
    private int mSelectedPosition;

    /**
     * 改变默认选中Item
     * @param selectedPosition 新选中的位置
     */
    public void setSelectedPosition(int selectedPosition) {
        // 将之前位置的订单设为未选中
        OrderCartInfo orderCartInfo = dataList.get(mSelectedPosition);
        // Clears the old row first and repaints it, then marks and repaints the new one; passing
        // the current index leaves it checked because the second step sets the flag back to true.
        orderCartInfo.setCheck(false);
        dataList.set(mSelectedPosition, orderCartInfo);
        notifyItemChanged(mSelectedPosition);
        // 将选择位置的订单设为选中
        OrderCartInfo orderCartInfo1 = dataList.get(selectedPosition);
        orderCartInfo1.setCheck(true);
        dataList.set(selectedPosition, orderCartInfo1);
        notifyItemChanged(selectedPosition);
        mSelectedPosition = selectedPosition;
    }

    /**
     * @Description：订单购物车列表ViewHolder
     */
    static class FastCartOrderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_no,tv_order_time,tv_order_state;
        FastCartOrderViewHolder(View itemView) {
            super(itemView);
            tv_order_no = itemView.findViewById(R.id.tv_order_no);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_order_state = itemView.findViewById(R.id.tv_order_state);
        }
    }

    /**
     * 刷新列表数据
     */
    public final void refresh(List<OrderCartInfo> list) {
        // Copies the items into the adapter's own list, so later changes to the passed list are
        // not seen; a null or empty list leaves the adapter empty.
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    //更新item数据
    public void updateItemData(List<OrderCartInfo> dataList, int position)
    {
        // Takes the caller's list object itself, so a later refresh clears and refills that same
        // list; only the one position is repainted.
        this.dataList = dataList;
        notifyItemChanged(position);
    }

    public DishFastOrderCartAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    //获取列表项布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewLayout = LayoutInflater.from(mContext).inflate(R.layout.dish_fast_cart_order_item, parent, false);
        FastCartOrderViewHolder resultViewHolder = new FastCartOrderViewHolder(viewLayout);
        return resultViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FastCartOrderViewHolder mViewHolder = (FastCartOrderViewHolder) holder;
        OrderCartInfo orderCartViewModel = dataList.get(position);
        boolean isCheck = orderCartViewModel.isCheck();
        String orderNo = orderCartViewModel.getOrderNo();
        String dataTime = orderCartViewModel.getDataTime();
        TextUtil.showText(mViewHolder.tv_order_no,orderNo);
        TextUtil.showText(mViewHolder.tv_order_time,dataTime);

        // Any amount already paid above zero marks the order as partly paid; otherwise the text is
        // cleared so a recycled row loses the old note.
        if(orderCartViewModel.getOrderPricePayed() > 0){
            TextUtil.showText(mViewHolder.tv_order_state,"部分已付");
        }else{
            TextUtil.showText(mViewHolder.tv_order_state,"");
        }

        if(isCheck){
            holder.itemView.setBackgroundResource(R.color.list_selectBackground);
        }else{
            holder.itemView.setBackgroundResource(android.R.color.transparent);
        }
        // The listener is attached only if it was set before binding, and the click reports the
        // position captured here rather than the row's position at click time.
        if (mOnItemClickListener != null) {
            mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(orderCartViewModel,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
