/*
 * Shows a list of payment lines, each with a name and an amount, as one section of a vlayout
 * DelegateAdapter page, placed by the LayoutHelper given to the constructor. setData replaces the
 * list and redraws it, and onBindViewHolder styles each row by its pay type. Type 1 rows are bold,
 * have no arrow and take no click. Every other type gets normal text, a right-chevron icon beside
 * the amount and, when a listener is set, a click that calls onItemClick with no arguments. The
 * listener is read only at bind time, so it should be set before rows are bound.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.OrderPayInfo;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderCashierPayedAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * 默认布局id为-1
     */
    private int mLayoutId = -1;

    private List<OrderPayInfo> mOrderPayInfoList = new ArrayList<>();

    public OrderCashierPayedAdapter(Context context, LayoutHelper layoutHelper) {
        mContext = context;
        mLayoutHelper = layoutHelper;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list show
     * only after setData is called again; null or empty input leaves zero rows.
     */
    public void setData(List<OrderPayInfo> orderPayInfoList) {
        mOrderPayInfoList.clear();
        if (orderPayInfoList != null && orderPayInfoList.size() > 0) {
            mOrderPayInfoList.addAll(orderPayInfoList);
        }
        notifyDataSetChanged();
    }

    /**
     * 辅助类
     */
    private LayoutHelper mLayoutHelper;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses this one layout, whatever viewType is.
        int layoutId = R.layout.order_cashier_payed_title_item;
        View root = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new OrderPayViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderPayViewHolder contentHolder = (OrderPayViewHolder) holder;

        OrderPayInfo orderPayInfo = mOrderPayInfoList.get(position);
        contentHolder.tv_order_pay_name.setText(orderPayInfo.getPayName());
        // The amount is shown through String.valueOf, so no currency sign or formatting is added
        // here.
        contentHolder.tv_order_pay_price.setText(String.valueOf(orderPayInfo.getPayPrice()));

        // Both branches set the typeface and the compound drawable, because holders are recycled
        // and a row reused for the other pay type would otherwise keep its old look.
        if (orderPayInfo.getPayType() == 1) {
            contentHolder.tv_order_pay_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            contentHolder.tv_order_pay_price.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            contentHolder.tv_order_pay_price.setCompoundDrawables(null, null, null, null);
            // Removing the click listener stops a recycled holder from still reacting to clicks
            // once it shows a type 1 row.
            contentHolder.itemView.setOnClickListener(null);
        } else {
            contentHolder.tv_order_pay_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            contentHolder.tv_order_pay_price.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_baseline_chevron_right_24);
            drawable.setBounds(0, 0, 20, 20);//第一0是距左边距离，第二0是距上边距离，20分别是长宽
            // setCompoundDrawables draws the drawable at its current bounds, so the setBounds call
            // above is what gives the icon a size; a drawable with zero bounds would not show.
            contentHolder.tv_order_pay_price.setCompoundDrawables(null, null, drawable, null);
        }

        // This is the same condition as the else branch above, and the click is attached only when
        // a listener exists at bind time.
        if (orderPayInfo.getPayType() != 1) {
            if (mOnItemClickListener != null) {

                contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onItemClick();
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        return mOrderPayInfoList == null ? 0 : mOrderPayInfoList.size();
    }

    static class OrderPayViewHolder extends RecyclerView.ViewHolder {

        TextView tv_order_pay_name, tv_order_pay_price;

        OrderPayViewHolder(View view) {
            super(view);
            tv_order_pay_name = view.findViewById(R.id.tv_order_pay_name);
            tv_order_pay_price = view.findViewById(R.id.tv_order_pay_price);
        }
    }
}
