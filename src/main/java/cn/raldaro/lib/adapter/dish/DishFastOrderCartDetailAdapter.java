/*
 * Lists the dishes of one order cart in a RecyclerView, one row per OrderCartDetailInfo with its
 * dish name, price and selected count. refresh copies a new list into the adapter and redraws
 * everything. onBindViewHolder turns the numeric fields into strings with String.valueOf before
 * handing them to TextUtil.showText.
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
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 菜品快速交易页面订单详情
 */
public class DishFastOrderCartDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Owned list that refresh empties and refills; it is never reassigned, so it never becomes
     * null.
     */
    private List<OrderCartDetailInfo> dataList = new ArrayList<OrderCartDetailInfo>();

    /**
     * @Description：订单详情列表ViewHolder
     */
    static class FastCartOrderDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_dish_name,tv_order_price,tv_order_number;
        FastCartOrderDetailViewHolder(View itemView) {
            super(itemView);
            tv_order_dish_name = itemView.findViewById(R.id.tv_order_dish_name);
            tv_order_price = itemView.findViewById(R.id.tv_order_price);
            tv_order_number = itemView.findViewById(R.id.tv_order_number);
        }
    }

    /**
     * 刷新列表数据
     */
    public final void refresh(List<OrderCartDetailInfo> list) {
        // Clearing before adding means each call replaces the rows; a null or empty list leaves
        // the view empty.
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public DishFastOrderCartDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single detail layout, so one view type is enough.
        return 0;
    }

    //获取列表项布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context; attachToRoot is false, so the RecyclerView itself
        // adds the row to parent.
        View viewLayout = LayoutInflater.from(mContext).inflate(R.layout.dish_fast_cart_order_detail_item, parent, false);
        FastCartOrderDetailViewHolder resultViewHolder = new FastCartOrderDetailViewHolder(viewLayout);
        return resultViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FastCartOrderDetailViewHolder mViewHolder = (FastCartOrderDetailViewHolder) holder;
        OrderCartDetailInfo cartDetailInfo = dataList.get(position);
        String dishName = cartDetailInfo.getDishName();
        // Price and count are turned into plain strings with String.valueOf, so no currency sign
        // or rounding is added here.
        String price = String.valueOf(cartDetailInfo.getOrderPrice());
        String number = String.valueOf(cartDetailInfo.getSelectNumber());
        TextUtil.showText(mViewHolder.tv_order_dish_name,dishName);
        TextUtil.showText(mViewHolder.tv_order_price,price);
        TextUtil.showText(mViewHolder.tv_order_number,number);
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
