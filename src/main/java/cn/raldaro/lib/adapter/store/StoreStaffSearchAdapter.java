/*
 * Shows merchant staff with a search filter; each row gives the staff number and full name and has
 * a bind button. dataList holds every staff member passed to refresh, and mStaffFilterList holds
 * the ones shown. getFilter matches the query against user name, full name and py, then publishes
 * the result as the new shown list. getItemCount, binding and getItem all read the shown list, so
 * the StaffInfo for a clicked position is getItem(pos).
 */
package cn.raldaro.lib.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreStaffSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * The full set from the last refresh. The filter always searches this list, never the
     * currently shown one.
     */
    private List<StaffInfo> dataList = new ArrayList<>();
    // 商户员工-过滤集合
    private List<StaffInfo> mStaffFilterList = new ArrayList<>();
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;


    public StoreStaffSearchAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 更新数据
     */
    public final void  refresh(List<StaffInfo> list) {
        // Both lists are replaced with new ArrayLists rather than cleared, and any filter in
        // effect is dropped, so every staff member is shown again.
        dataList = new ArrayList<>();
        mStaffFilterList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
            mStaffFilterList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Android's Filter runs performFiltering on a worker thread and publishResults on
                // the main thread. Here only publishResults writes the shown list.
                String charString = constraint.toString();
                List<StaffInfo> shownList;
                // An empty query shows everyone. The dataList object itself is handed over, so
                // afterwards the shown list and the full list are the same object.
                if (charString.isEmpty()) {
                    shownList = dataList;
                } else {
                    List<StaffInfo> filteredList = new ArrayList<>();
                    for (StaffInfo staffInfo : dataList) {

                        // A plain, case-sensitive substring test; a staff member is kept if any
                        // one of the three fields matches. Example: the query "12" keeps a staff
                        // member whose user name is "A1203".
                        if (staffInfo.getUserName().contains(charString) ||
                                staffInfo.getFullName().contains(charString) ||
                                staffInfo.getPy().contains(charString) ) {
                            filteredList.add(staffInfo);
                        }
                    }

                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because both branches of performFiltering produce an ArrayList.
                mStaffFilterList = (ArrayList<StaffInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class StaffSearchViewHolder extends RecyclerView.ViewHolder {

        TextView tv_staff_no;
        TextView tv_staff_full_name;
        TextView btn_bind_order;

        StaffSearchViewHolder(View view) {
            super(view);
            tv_staff_no = view.findViewById(R.id.tv_staff_no);
            tv_staff_full_name = view.findViewById(R.id.tv_staff_full_name);
            btn_bind_order = view.findViewById(R.id.btn_bind_order);
        }
    }

    public StaffInfo getItem(int position) {
        return mStaffFilterList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.staff_search_recycle_item, parent, false);
        return new StaffSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final StaffSearchViewHolder staffSearchViewHolder = (StaffSearchViewHolder) holder;
        final StaffInfo staffInfo = mStaffFilterList.get(position);

        TextUtil.showText(staffSearchViewHolder.tv_staff_no,
                staffInfo.getUserName());
        TextUtil.showText(staffSearchViewHolder.tv_staff_full_name,
                staffInfo.getFullName());

        if (mOnItemClickListener != null) {
            staffSearchViewHolder.btn_bind_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position taken at click time indexes mStaffFilterList, so the
                    // staff member shown in this row is getItem(pos).
                    int pos = staffSearchViewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(staffSearchViewHolder.btn_bind_order, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mStaffFilterList == null ? 0 : mStaffFilterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has view type 0, so one holder type serves the whole list.
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
