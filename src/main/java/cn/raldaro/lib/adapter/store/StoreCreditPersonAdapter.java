/*
 * Lists credit contacts, one row per StoreCreditPersonInfo, with contact name, phone, company and
 * address, and marks one row as chosen. The selected flag lives on each item. setSelectedPosition
 * clears the flag on the previously chosen item, sets it on the new one and refreshes only those
 * two rows. onBindViewHolder turns the flag into a visible "selected" label. A tap reports the row
 * view and its current position to the listener, which can then call setSelectedPosition to move
 * the mark.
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
import cn.raldaro.lib.view.label.LabelLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class StoreCreditPersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<StoreCreditPersonInfo> mCreditPersonList = new ArrayList<StoreCreditPersonInfo>();

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Starts at 0, so the first call to setSelectedPosition clears the flag on item 0. It holds
     * only the index, and setData does not reset it.
     */
    private int mSelectedPosition;//选中的position

    public StoreCreditPersonAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Both the stored index and the new one must lie inside the list, or get throws
     * IndexOutOfBoundsException; with an empty list even the first call fails. Example: moving
     * from 0 to 3 unflags item 0, flags item 3, and redraws rows 0 and 3.
     */
    public void setSelectedPosition(int position) {
        //将之前选中的位置修改为未选中状态
        StoreCreditPersonInfo oldInfo = mCreditPersonList.get(mSelectedPosition);
        oldInfo.setSelect(false);
        // set puts back the same object, so the list's order and contents stay the same and only
        // the flag changes.
        mCreditPersonList.set(mSelectedPosition, oldInfo);
        notifyItemChanged(mSelectedPosition);

        //设置选中position的状态位
        StoreCreditPersonInfo currentSelectInfo = mCreditPersonList.get(position);
        currentSelectInfo.setSelect(true);
        mCreditPersonList.set(position, currentSelectInfo);
        notifyItemChanged(position);

        // Updated last, so the next call knows which row to clear.
        mSelectedPosition = position;
    }

    /**
     * 设置数据
     * @param item
     */
    public void setData(List<StoreCreditPersonInfo> item) {
        // A null or empty list is ignored, and the current rows and their flags stay on screen.
        if (item != null && item.size() > 0) {
            this.mCreditPersonList.clear();
            this.mCreditPersonList.addAll(item);
            notifyDataSetChanged();
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        View view = LayoutInflater.from(mContext).inflate(R.layout.store_credit_person_item, parent, false);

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

        // Holders are recycled, so both branches are needed to clear a label left over from a
        // previous item.
        if(storeCreditPersonInfo.isSelect()){
            creditPersonViewHolder.label_linear_credit_person.setTextContent("已选");
            creditPersonViewHolder.label_linear_credit_person.setLabelVisable(true);
        }else{
            creditPersonViewHolder.label_linear_credit_person.setTextContent("");
            creditPersonViewHolder.label_linear_credit_person.setLabelVisable(false);
        }

        // Attached only when a listener exists at bind time.
        if(mOnItemClickListener != null){
            creditPersonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, so it matches the row's current
                    // place.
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
        LabelLinearLayout label_linear_credit_person;
        TextView tv_contactPerson,tv_contactTel,tv_company,tv_address;
        CreditPersonViewHolder(View itemView) {
            super(itemView);
            label_linear_credit_person = itemView.findViewById(R.id.label_linear_credit_person);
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
