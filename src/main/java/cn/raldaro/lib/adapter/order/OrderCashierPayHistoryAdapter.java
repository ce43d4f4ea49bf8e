/*
 * Shows a read-only payment history with the same row layout as the live payment list, as a plain
 * RecyclerView adapter rather than a vlayout section. Paid entries get a minus prefix on their
 * amount, the receipt panel is always hidden, and pay type 7 rows show the contact person and
 * company. setData replaces the adapter's own copy of the rows and refreshes. No click handling is
 * attached to the rows.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.OrderPayInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderCashierPayHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderPayInfo> mOrderPayInfoList = new ArrayList<>();
    private Context mContext;

    public OrderCashierPayHistoryAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null or empty list clears the history while still refreshing the view.
     */
    public void setData(List<OrderPayInfo> orderPayInfoList) {
        this.mOrderPayInfoList.clear();
        if (orderPayInfoList != null && orderPayInfoList.size() > 0) {
            this.mOrderPayInfoList.addAll(orderPayInfoList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_cashier_payment_item, parent, false);
        return new OrderPayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final OrderPayViewHolder holder1 = (OrderPayViewHolder)holder;
        OrderPayInfo info = mOrderPayInfoList.get(position);

        int isPaid = info.getIsPaid();
        String originalPrice = String.valueOf(info.getPayPrice());
        String payPrice = originalPrice;

        // Only an isPaid value of 1 gets the prefix, e.g. 15.5 shows as " - 15.5"; any other value
        // shows the plain amount.
        if (isPaid == 1) {
            payPrice = " - " + info.getPayPrice();
        }

        holder1.tv_order_pay_name.setText(info.getPayName());
        holder1.tv_order_pay_price.setText(payPrice);

        // 历史记录不显示实收、找零信息
        int payType = info.getPayType();
        // The panel is hidden and both amounts blanked on every bind, whatever the pay type, so no
        // history row shows receipt or change.
        holder1.liner_layout_receipt.setVisibility(View.GONE);
        TextUtil.showText(holder1.tv_receipt_price, "");
        TextUtil.showText(holder1.tv_zero_price, "");


        // Same contact rules as the live payment list: type 7 shows the name and the company when
        // each is non-empty. Any other type hides and clears all three credit views, so recycled
        // holders carry nothing over.
        if (payType == 7) {
            holder1.liner_layout_credit_person.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(info.getContactPerson())) {
                holder1.tv_credit_person_name.setVisibility(View.GONE);
            } else {
                holder1.tv_credit_person_name.setVisibility(View.VISIBLE);
                holder1.tv_credit_person_name.setText(info.getContactPerson());
            }
            if (TextUtils.isEmpty(info.getCompany())) {
                holder1.tv_credit_person_company.setVisibility(View.GONE);
            } else {
                holder1.tv_credit_person_company.setVisibility(View.VISIBLE);
                holder1.tv_credit_person_company.setText(info.getCompany());
            }
        } else {
            holder1.liner_layout_credit_person.setVisibility(View.GONE);
            holder1.tv_credit_person_name.setVisibility(View.GONE);
            holder1.tv_credit_person_company.setVisibility(View.GONE);
            holder1.tv_credit_person_name.setText("");
            holder1.tv_credit_person_company.setText("");
        }


    }

    @Override
    public int getItemCount() {
        return mOrderPayInfoList == null ? 0 : mOrderPayInfoList.size();
    }

    /**
     * Separate holder class that binds the same view ids as the live payment list's holder.
     */
    static class OrderPayViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_pay_name;
        TextView tv_order_pay_price;
        LinearLayout liner_layout_receipt;
        TextView tv_zero_price;
        TextView tv_receipt_price;
        LinearLayout liner_layout_zero;
        LinearLayout liner_layout_credit_person;
        TextView tv_credit_person_name;
        TextView tv_credit_person_company;
        public OrderPayViewHolder(View view) {
            super(view);
            tv_order_pay_name = view.findViewById(R.id.tv_order_pay_name);
            tv_order_pay_price = view.findViewById(R.id.tv_order_pay_price);
            liner_layout_receipt = view.findViewById(R.id.liner_layout_receipt);
            tv_zero_price = view.findViewById(R.id.tv_zero_price);
            tv_receipt_price = view.findViewById(R.id.tv_receipt_price);
            liner_layout_credit_person = view.findViewById(R.id.liner_layout_credit_person);
            tv_credit_person_name = view.findViewById(R.id.tv_credit_person_name);
            tv_credit_person_company = view.findViewById(R.id.tv_credit_person_company);
        }
    }

}
