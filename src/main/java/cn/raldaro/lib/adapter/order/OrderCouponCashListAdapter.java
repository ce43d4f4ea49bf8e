/*
 * Shows cash coupons as selectable rows and keeps one of them marked through the select flag on
 * each CouponCashInfo. setData replaces the list. setSelectedPosition clears the flag on the
 * previously selected row, sets it on the new one and refreshes only those two rows.
 * onBindViewHolder paints selected rows with white text on the selected background and the others
 * with dark text on the plain one. A click only reports the coupon and its position to the
 * listener, and it is up to the caller whether to call setSelectedPosition.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.coupon.CouponCashInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderCouponCashListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CouponCashInfo> mCouponCashList = new ArrayList<>();
    /**
     * Index of the row last selected through setSelectedPosition. It starts at 0, setData does not
     * reset it, and it does not read the flags already set on new items.
     */
    private int mSelectedPosition;

    public OrderCouponCashListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Both mSelectedPosition and position must be valid indexes of the current list, or get
     * throws. If they are equal, the flag is cleared and then set again, so the row stays
     * selected. Example: with 2 selected, calling with 5 clears row 2, sets row 5, refreshes both
     * rows and stores 5.
     */
    public void setSelectedPosition(int position) {
        CouponCashInfo firstInfo = mCouponCashList.get(mSelectedPosition);
        firstInfo.setSelect(false);
        // The item was changed in place, so this set puts back the same object.
        mCouponCashList.set(mSelectedPosition, firstInfo);
        notifyItemChanged(mSelectedPosition);

        CouponCashInfo secondInfo = mCouponCashList.get(position);
        secondInfo.setSelect(true);
        mCouponCashList.set(position, secondInfo);
        notifyItemChanged(position);

        mSelectedPosition = position;
    }

    public void setData(List<CouponCashInfo> couponCashList) {
        mCouponCashList.clear();
        if (couponCashList != null && couponCashList.size() > 0) {
            mCouponCashList.addAll(couponCashList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(CouponCashInfo couponCashInfo, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int layoutId = R.layout.order_coupon_cash_item;
        View root = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new CouponCashViewHolder(root);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CouponCashViewHolder contentHolder = (CouponCashViewHolder) holder;

        final CouponCashInfo couponCashInfo = mCouponCashList.get(position);
        contentHolder.tv_coupon_cash_name.setText(couponCashInfo.getCouponName());
        // Both branches set the text colour and the background, so a recycled row never keeps the
        // other state's look.
        if (couponCashInfo.isSelect()) {
            contentHolder.tv_coupon_cash_name.setTextColor(Color.parseColor("#ffffff"));
            holder.itemView.setBackgroundResource(R.drawable.list_bg_coupon_cash_select);
        } else {
            contentHolder.tv_coupon_cash_name.setTextColor(Color.parseColor("#0F0E0E"));
            holder.itemView.setBackgroundResource(R.drawable.list_bg_coupon_cash);
        }
        if (mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the index captured at bind time, not the holder's current
                    // position.
                    mOnItemClickListener.onItemClick(couponCashInfo, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mCouponCashList.size();
    }

    static class CouponCashViewHolder extends RecyclerView.ViewHolder {

        TextView tv_coupon_cash_name;

        CouponCashViewHolder(View view) {
            super(view);
            tv_coupon_cash_name = view.findViewById(R.id.tv_coupon_cash_name);
        }
    }
}
