/*
 * Shows a canteen's ordering settings as name-value rows, one row per StoreCanteenConfigListInfo.
 * setData clears the adapter's own list, copies in the new items and redraws every row. Each bound
 * row shows the item name followed by a full-width colon, then its value.
 */
package cn.raldaro.lib.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.store.StoreCanteenConfigListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐厅点餐配置信息列表适配器
 *
 */
public class StoreCanteenConfigListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<StoreCanteenConfigListInfo> mCanteenConfigList = new ArrayList<StoreCanteenConfigListInfo>();

    /**
     * 上下文
     */
    private Context mContext;

    public StoreCanteenConfigListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 设置数据
     * @param list
     */
    public void setData(List<StoreCanteenConfigListInfo> list) {
        // The list is cleared before the check, so a null or empty list leaves no rows on screen.
        this.mCanteenConfigList.clear();

        if (list != null && list.size() > 0) {
            this.mCanteenConfigList.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Only one row layout exists, so viewType is not used.
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_store_canteen_config_list_item, parent, false);

        holder = new CanteenConfigListViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CanteenConfigListViewHolder configListViewHolder = (CanteenConfigListViewHolder) holder;
        StoreCanteenConfigListInfo configListInfo = mCanteenConfigList.get(position);

        // Appends a full-width colon so the name reads as a label. For example, "Tables" becomes
        // "Tables：".
        String configName = configListInfo.getConfigItemName() + "：";
        configListViewHolder.tv_config_item_name.setText(configName);
        configListViewHolder.tv_config_item_value.setText(configListInfo.getConfigItemValue());
    }

    @Override
    public int getItemCount() {
        // The list field is created with the adapter and is only ever cleared or filled, never
        // replaced, so its size can be read directly.
        return mCanteenConfigList.size();
    }

    static class CanteenConfigListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_config_item_name,tv_config_item_value;
        CanteenConfigListViewHolder(View itemView) {
            super(itemView);
            tv_config_item_name = itemView.findViewById(R.id.tv_config_item_name);
            tv_config_item_value = itemView.findViewById(R.id.tv_config_item_value);
        }
    }

}
