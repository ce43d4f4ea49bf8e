/*
 * Lists credit contacts, one row per StoreCreditPersonInfo, with contact name, phone, company and
 * address. It keeps a selected flag on each item and a setSelectedPosition method that moves the
 * flag and rebinds the two affected rows. onBindViewHolder never reads that flag, so rows show no
 * selection marker. Taps report the row view and its current position to the listener.
 */
package cn.raldaro.lib.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.store.StoreCreditPersonInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreCreditPersonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<StoreCreditPersonInfo> mCreditPersonList = new ArrayList<StoreCreditPersonInfo>();

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Defaults to 0 and is changed only by setSelectedPosition; setData does not reset it.
     */
    private int mSelectedPosition;//选中的position

    public StoreCreditPersonListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Both the stored index and the new one must lie inside the list, or get throws
     * IndexOutOfBoundsException. For example, with 4 items and the stored index at 1, calling with
     * 2 unflags item 1, flags item 2 and rebinds rows 1 and 2.
     */
    public void setSelectedPosition(int position) {
        //将之前选中的位置修改为未选中状态
        StoreCreditPersonInfo oldInfo = mCreditPersonList.get(mSelectedPosition);
        oldInfo.setSelect(false);
        mCreditPersonList.set(mSelectedPosition, oldInfo);
        notifyItemChanged(mSelectedPosition);

        //设置选中position的状态位
        StoreCreditPersonInfo currentSelectInfo = mCreditPersonList.get(position);
        currentSelectInfo.setSelect(true);
        mCreditPersonList.set(position, currentSelectInfo);
        notifyItemChanged(position);

        // Stored after both updates, so the next call clears this row.
        mSelectedPosition = position;
    }

    /**
     * 设置数据
     * @param item
     */
    public void setData(List<StoreCreditPersonInfo> item) {
        // Only non-empty input replaces the rows; null or empty input keeps the current list.
        if (item != null && item.size() > 0) {
            this.mCreditPersonList.clear();
            this.mCreditPersonList.addAll(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Checked at bind time, so it must be set before rows bind for their taps to be handled.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_store_credit_person_item, parent, false);

        holder = new CreditPersonViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CreditPersonViewHolder creditPersonViewHolder = (CreditPersonViewHolder) holder;
        StoreCreditPersonInfo storeCreditPersonInfo = mCreditPersonList.get(position);
        creditPersonViewHolder.tv_contactPerson.setText(storeCreditPersonInfo.getContactPerson());
        creditPersonViewHolder.tv_contactTel.setText(storeCreditPersonInfo.getContactTel());
        creditPersonViewHolder.tv_company.setText(storeCreditPersonInfo.getCompany());
        creditPersonViewHolder.tv_address.setText(storeCreditPersonInfo.getAddress());
        if(mOnItemClickListener != null){
            creditPersonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's position when it is tapped, not when it
                    // was bound.
                    int layoutPosition = creditPersonViewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(creditPersonViewHolder.itemView, layoutPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mCreditPersonList.size();
    }

    static class CreditPersonViewHolder extends RecyclerView.ViewHolder {
        TextView tv_contactPerson,tv_contactTel,tv_company,tv_address;
        CreditPersonViewHolder(View itemView) {
            super(itemView);
            tv_contactPerson = itemView.findViewById(R.id.tv_contactPerson);
            tv_contactTel = itemView.findViewById(R.id.tv_contactTel);
            tv_company = itemView.findViewById(R.id.tv_company);
            tv_address = itemView.findViewById(R.id.tv_address);
        }
    }

    /**
     * 挂账人列表 item 点击事件接口
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
