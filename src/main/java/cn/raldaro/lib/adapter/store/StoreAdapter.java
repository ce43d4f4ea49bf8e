/*
 * Supplies shop rows to a vlayout DelegateAdapter, one row per ShopInfo, showing shop name, store
 * name, address and phone. The caller passes the LayoutHelper that places these rows and the view
 * type every row reports. Data is then filled through refresh for a list or setData for a single
 * shop; both clear the adapter's own list first and then redraw every row.
 */
package cn.raldaro.lib.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺列表适配器
 *
 */
public class StoreAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is fixed per instance, and getItemViewType returns it for every position.
     */
    private int mViewTypeItem;

    /**
     * 店铺数据
     */
    private List<ShopInfo> dataList = new ArrayList<ShopInfo>();
    private Context context;
    private LayoutHelper mLayoutHelper;

    public StoreAdapter(Context context, LayoutHelper layoutHelper, int adapterType) {
        this.context = context;
        this.mLayoutHelper = layoutHelper;
        this.mViewTypeItem = adapterType;
    }

    /**
     * 刷新数据
     * @param list
     */
    public final void refresh(List<ShopInfo> list) {
        this.dataList.clear();//先清除原来的数据
        // Null or empty input leaves the list cleared, so no rows are shown.
        if (list != null && list.size() > 0) {
            this.dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows with just this shop, or with none when info is null.
     */
    public final void setData(ShopInfo info) {
        this.dataList.clear();
        if (info != null) {
            this.dataList.add(info);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Hands back the helper given to the constructor, so the delegating adapter lays out these
        // rows with it.
        return mLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not checked; every row uses the store_item layout.
        View view = LayoutInflater.from(context).inflate(R.layout.store_item, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopViewHolder viewHolder = (ShopViewHolder) holder;
        ShopInfo info = this.dataList.get(position);
        TextUtil.showText(viewHolder.tv_shopName, info.getShopName());
        TextUtil.showText(viewHolder.tv_storeName, info.getStoreName());
        TextUtil.showText(viewHolder.tv_address, info.getAddress());
        TextUtil.showText(viewHolder.tv_tel, info.getTel());
    }

    @Override
    public int getItemCount() {
        return (dataList == null ? 0 : dataList.size());
    }

    @Override
    public int getItemViewType(int position) {
        return this.mViewTypeItem;
    }

    static class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView tv_shopName,tv_storeName,tv_address,tv_tel;
        ShopViewHolder(View itemView) {
            super(itemView);
            tv_shopName = itemView.findViewById(R.id.tv_shopName);
            tv_storeName = itemView.findViewById(R.id.tv_storeName);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_tel = itemView.findViewById(R.id.tv_tel);
        }
    }
}
