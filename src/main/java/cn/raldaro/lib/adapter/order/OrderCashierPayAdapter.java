/*
 * Lists the payments made against an order, one row per payment, with a name and an amount whose
 * text depends on the pay type. Type 8 flips or prefixes the amount, type 14 shows the score
 * instead of money, type 4 can show the receipt and change amounts when the constructor flag
 * allows, and type 7 shows a contact person and company. Every branch resets the views it hides,
 * because holders are recycled between rows of different types. An optional item listener receives
 * taps along with the row's layout position.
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

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderCashierPayAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private List<OrderPayInfo> mOrderPayInfoList = new ArrayList<>();
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private OnItemClickListener mOnItemClickListener;
    /**
     * When false, the receipt panel stays hidden for every pay type.
     */
    private boolean isShowCashReceipt;

    public OrderCashierPayAdapter(Context context, LayoutHelper mLayoutHelper, boolean isShowCashReceipt) {
        this.mContext = context;
        this.mLayoutHelper = mLayoutHelper;
        this.isShowCashReceipt = isShowCashReceipt;
    }

    public void setData(List<OrderPayInfo> orderPayInfoList) {
        this.mOrderPayInfoList.clear();
        if (orderPayInfoList != null && orderPayInfoList.size() > 0) {
            this.mOrderPayInfoList.addAll(orderPayInfoList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_cashier_payment_item, parent, false);
        return new OrderPayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final OrderPayViewHolder contentHolder = (OrderPayViewHolder)holder;
        OrderPayInfo info = mOrderPayInfoList.get(position);

        int payType = info.getPayType();
        // Starts as the plain amount; the type checks below may replace it.
        String originalPrice = String.valueOf(info.getPayPrice());
        String payPrice = originalPrice;

        // For type 8, a negative amount is shown with its sign removed, e.g. -3.5 becomes "3.5". A
        // zero or positive amount gets a minus prefix, e.g. 20.5 becomes " - 20.5".
        if (payType == 8) {
            if (info.getPayPrice() < 0) {
                double changePrice = -info.getPayPrice();
                originalPrice = String.valueOf(changePrice);
                payPrice = originalPrice;
            } else {
                payPrice = " - " + info.getPayPrice();
            }
        }

        // Type 14 shows the score instead of the money amount, overriding anything set above.
        if (payType == 14) {
            payPrice = String.valueOf(info.getScore());
        }

        contentHolder.tv_order_pay_name.setText(info.getPayName());
        contentHolder.tv_order_pay_price.setText(payPrice);

        // 现金收款，显示实收，找零信息，否则就不显示
        double receiptPrice = info.getReceiptPrice();
        double zeroPrice = info.getZeroPrice();

        // Receipt and change each appear only when above zero. For example, receipt 100.0 with
        // change 0.0 shows "实收：100.0" and hides the change line.
        if (isShowCashReceipt) {
            if (payType == 4) {
                contentHolder.liner_layout_receipt.setVisibility(View.VISIBLE);
                if (receiptPrice > 0) {
                    contentHolder.tv_receipt_price.setVisibility(View.VISIBLE);
                    TextUtil.showText(contentHolder.tv_receipt_price, "实收：" + receiptPrice);
                } else {
                    contentHolder.tv_receipt_price.setVisibility(View.GONE);
                    TextUtil.showText(contentHolder.tv_receipt_price, "");
                }
                if (zeroPrice > 0) {
                    contentHolder.tv_zero_price.setVisibility(View.VISIBLE);
                    TextUtil.showText(contentHolder.tv_zero_price, "找零："+zeroPrice);
                } else {
                    contentHolder.tv_zero_price.setVisibility(View.GONE);
                    TextUtil.showText(contentHolder.tv_zero_price, "");
                }
            } else {
                // Other types hide the panel and blank both amounts, so a holder reused from a
                // type-4 row carries nothing over.
                contentHolder.liner_layout_receipt.setVisibility(View.GONE);
                TextUtil.showText(contentHolder.tv_receipt_price, "");
                TextUtil.showText(contentHolder.tv_zero_price, "");
            }
        } else {
            contentHolder.liner_layout_receipt.setVisibility(View.GONE);
            TextUtil.showText(contentHolder.tv_receipt_price, "");
            TextUtil.showText(contentHolder.tv_zero_price, "");
        }

        // Type 7 shows the credit panel, with the name and the company each hidden when empty or
        // null.
        if (payType == 7) {
            contentHolder.liner_layout_credit_person.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(info.getContactPerson())) {
                contentHolder.tv_credit_person_name.setVisibility(View.GONE);
            } else {
                contentHolder.tv_credit_person_name.setVisibility(View.VISIBLE);
                contentHolder.tv_credit_person_name.setText(info.getContactPerson());
            }
            if (TextUtils.isEmpty(info.getCompany())) {
                contentHolder.tv_credit_person_company.setVisibility(View.GONE);
            } else {
                contentHolder.tv_credit_person_company.setVisibility(View.VISIBLE);
                contentHolder.tv_credit_person_company.setText(info.getCompany());
            }
        } else {
            // Resetting every credit view keeps a holder last used for a type-7 row from showing
            // its contact details.
            contentHolder.liner_layout_credit_person.setVisibility(View.GONE);
            contentHolder.tv_credit_person_name.setVisibility(View.GONE);
            contentHolder.tv_credit_person_company.setVisibility(View.GONE);
            contentHolder.tv_credit_person_name.setText("");
            contentHolder.tv_credit_person_company.setText("");
        }

        // The handler is attached only if a listener was set before binding; rows bound earlier
        // get no click handler until they are bound again.
        if (mOnItemClickListener != null) {

            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows the row's current layout position after changes.
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.itemView, pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mOrderPayInfoList == null ? 0 : mOrderPayInfoList.size();
    }

    /**
     * Views are looked up once here, so each bind only writes to the stored references.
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

    /**
     * Click callback that receives the whole row view and its layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
