/*
 * Shows StoreCreditPersonInfo entries in a RecyclerView, one inflated row per entry with contact,
 * phone, company, address and two amount fields, and highlights one row as selected. setData
 * replaces the backing list and redraws every row. setSelectedPosition moves the select flag from
 * the remembered index to a new one and refreshes only those two rows. onBindViewHolder reads each
 * entry's isSelect flag to pick the background and text colours, so the flag on the data objects
 * decides which row looks selected. Row clicks go to an optional listener that is attached during
 * binding.
 */
package cn.raldaro.lib.adapter.store;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.store.StoreCreditPersonInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreCreditPersonOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<StoreCreditPersonInfo> mCreditPersonList = new ArrayList<>();
    private Context mContext;
    /**
     * Index of the row that currently carries the select flag. It starts at 0 and setData does not
     * reset it, so it indexes whichever list is current.
     */
    private int mSelectedPosition;

    public StoreCreditPersonOrderListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Needs a non-empty list with both mSelectedPosition and position in range, or get throws. The
     * old row is cleared before the new one is set, so passing the current index leaves that row
     * selected. Example: selected index 0, call with 2: row 0 is unflagged and refreshed, row 2 is
     * flagged and refreshed, and the index becomes 2.
     */
    public void setSelectedPosition(int position) {
        StoreCreditPersonInfo selectInfo = mCreditPersonList.get(mSelectedPosition);
        selectInfo.setSelect(false);
        // Writes the same object back into its slot. The notifyItemChanged call below is what
        // makes RecyclerView rebind the row with its new flag.
        mCreditPersonList.set(mSelectedPosition, selectInfo);
        notifyItemChanged(mSelectedPosition);

        selectInfo = mCreditPersonList.get(position);
        selectInfo.setSelect(true);
        mCreditPersonList.set(position, selectInfo);
        notifyItemChanged(position);

        mSelectedPosition = position;
    }

    /**
     * Null or empty input is ignored, so the previous rows stay on screen. Only a non-empty list
     * replaces them.
     */
    public void setData(List<StoreCreditPersonInfo> creditPersonList) {
        if (creditPersonList != null && creditPersonList.size() > 0) {
            mCreditPersonList.clear();
            mCreditPersonList.addAll(creditPersonList);

            notifyDataSetChanged();
        }
    }

    // define interface
    public interface OnItemClickListener {
        void onItemClick(StoreCreditPersonInfo data, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can add the row itself. viewType is not checked
        // because every row uses this one layout.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.order_credit_person_store_item, parent, false);
        final RecyclerView.ViewHolder holder = new CreditPersonOrderViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        CreditPersonOrderViewHolder creditPersonOrderViewHolder = (CreditPersonOrderViewHolder) holder;
        final StoreCreditPersonInfo info = mCreditPersonList.get(position);

        creditPersonOrderViewHolder.tv_contactPerson.setText(info.getContactPerson());
        creditPersonOrderViewHolder.tv_contactTel.setText(info.getContactTel());
        creditPersonOrderViewHolder.tv_company.setText(info.getCompany());
        creditPersonOrderViewHolder.tv_address.setText(info.getAddress());
        // String.valueOf shows the raw numeric value, with no number or currency formatting.
        creditPersonOrderViewHolder.tv_creditPersonPrice.setText(String.valueOf(info.getCreditPersonPrice()));
        creditPersonOrderViewHolder.tv_creditPersonPriceNoPay.setText(String.valueOf(info.getCreditPersonPriceNoPay()));

        // Both branches set the background and all eight text colours because holders are
        // recycled. A holder last bound to a selected entry would otherwise keep the selected look
        // when rebound to an unselected one.
        if (info.isSelect()) {
            holder.itemView.setBackgroundResource(R.color.colorBlue);
            creditPersonOrderViewHolder.tv_contactPerson.setTextColor(Color.parseColor("#ffffff"));
            creditPersonOrderViewHolder.tv_contactTel.setTextColor(Color.parseColor("#ffffff"));
            creditPersonOrderViewHolder.tv_company.setTextColor(Color.parseColor("#ffffff"));
            creditPersonOrderViewHolder.tv_address.setTextColor(Color.parseColor("#ffffff"));
            creditPersonOrderViewHolder.tv_creditPersonPrice.setTextColor(Color.parseColor("#ffffff"));
            creditPersonOrderViewHolder.tv_creditPersonPriceNoPay.setTextColor(Color.parseColor("#ffffff"));
            creditPersonOrderViewHolder.tv_lab_credit_price.setTextColor(Color.parseColor("#ffffff"));
            creditPersonOrderViewHolder.tv_lab_credit_no_price.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.itemView.setBackgroundResource(R.color.colorWhite);
            creditPersonOrderViewHolder.tv_contactPerson.setTextColor(Color.parseColor("#0F0E0E"));
            creditPersonOrderViewHolder.tv_contactTel.setTextColor(Color.parseColor("#0F0E0E"));
            creditPersonOrderViewHolder.tv_company.setTextColor(Color.parseColor("#0F0E0E"));
            creditPersonOrderViewHolder.tv_address.setTextColor(Color.parseColor("#0F0E0E"));
            creditPersonOrderViewHolder.tv_creditPersonPrice.setTextColor(Color.parseColor("#0F0E0E"));
            creditPersonOrderViewHolder.tv_creditPersonPriceNoPay.setTextColor(Color.parseColor("#0F0E0E"));
            creditPersonOrderViewHolder.tv_lab_credit_price.setTextColor(Color.parseColor("#0F0E0E"));
            creditPersonOrderViewHolder.tv_lab_credit_no_price.setTextColor(Color.parseColor("#0F0E0E"));

        }

        // The listener is checked at bind time, so a listener set later only reaches rows bound
        // after that. The click reports the info and position captured in this bind, not a
        // position re-read when tapped.
        if (mOnItemClickListener != null) {
            creditPersonOrderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(info, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mCreditPersonList.size();
    }

    /**
     * Caches the eight TextViews from the row layout so that binding needs no findViewById calls.
     */
    static class CreditPersonOrderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_contactPerson;
        TextView tv_contactTel;
        TextView tv_company;
        TextView tv_address;
        TextView tv_creditPersonPrice;
        TextView tv_creditPersonPriceNoPay;
        TextView tv_lab_credit_price;
        TextView tv_lab_credit_no_price;

        CreditPersonOrderViewHolder(View itemView) {
            super(itemView);
            tv_contactPerson = itemView.findViewById(R.id.tv_contactPerson);
            tv_contactTel = itemView.findViewById(R.id.tv_contactTel);
            tv_company = itemView.findViewById(R.id.tv_company);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_creditPersonPrice = itemView.findViewById(R.id.tv_creditPersonPrice);
            tv_creditPersonPriceNoPay = itemView.findViewById(R.id.tv_creditPersonPriceNoPay);
            tv_lab_credit_price = itemView.findViewById(R.id.tv_lab_credit_price);
            tv_lab_credit_no_price = itemView.findViewById(R.id.tv_lab_credit_no_price);
        }
    }
}
