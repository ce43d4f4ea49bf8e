/*
 * Shows credit details, such as time, price, contact, phone, company and address, as one section
 * of a vlayout DelegateAdapter. The caller supplies the layout helper and view type, and both are
 * handed back unchanged. setData replaces the stored rows and redraws them all, and each bind
 * copies one item's fields into six text views.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.CreditPersonOrderInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class CreditPersonOrderInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<CreditPersonOrderInfo> dataList = new ArrayList<>();
    private LayoutHelper mLayoutHelper;
    private int mViewTypeItem;

    /**
     * The layout helper is returned as is from onCreateLayoutHelper, and viewType is reported for
     * every position. The caller therefore decides how this section is laid out and how its rows
     * are kept apart from those of other sections.
     */
    public CreditPersonOrderInfoAdapter(Context context, LayoutHelper layoutHelper, int viewType) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mViewTypeItem = viewType;
    }

    /**
     * Copies the elements into the internal list; null or empty input clears the section.
     */
    public void setData(List<CreditPersonOrderInfo> dataList) {
        this.dataList.clear();
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_credit_person_detail_item, parent, false);
        return new CreditPersonDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CreditPersonDetailViewHolder contentHolder = (CreditPersonDetailViewHolder) holder;
        final CreditPersonOrderInfo data = dataList.get(position);

        // Time and price are passed as they come; the remaining fields go through String.valueOf
        // first.
        TextUtil.showText(contentHolder.tv_order_time, data.getCreditPersonTime());
        TextUtil.showText(contentHolder.tv_price, data.getCreditPersonPrice());

        // String.valueOf turns each field into text whatever its type; a null object reference
        // becomes the text "null".
        TextUtil.showText(contentHolder.tv_name, String.valueOf(data.getContactPerson()));
        TextUtil.showText(contentHolder.tv_tel, String.valueOf(data.getContactTel()));
        TextUtil.showText(contentHolder.tv_company, String.valueOf(data.getCompany()));
        TextUtil.showText(contentHolder.tv_address, String.valueOf(data.getAddress()));
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeItem;
    }

    /**
     * The fields are private but are still reachable from the enclosing adapter, because it is a
     * nested class.
     */
    static class CreditPersonDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_order_time;
        private TextView tv_price;
        private TextView tv_name;
        private TextView tv_tel;
        private TextView tv_company;
        private TextView tv_address;

        CreditPersonDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_tel = itemView.findViewById(R.id.tv_tel);
            tv_company = itemView.findViewById(R.id.tv_company);
            tv_address = itemView.findViewById(R.id.tv_address);
        }
    }
}
