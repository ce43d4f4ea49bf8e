/*
 * Lists the tables bound to a store, one row per BindDeskInfo, showing the table name, the full
 * name and which mode starts by default. setData replaces the adapter's own list and redraws every
 * row. An optional OnItemClickListener is called through a no-argument callback when a row is
 * tapped.
 */
package cn.raldaro.lib.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.BindDeskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺
 * 绑定台桌 适配器
 */
public class StoreBindDeskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 各个ItemView 所属的Type类型值
     */
    private int ITEM_CONTENT = 2;

    /**
     * Filled only through setData, which copies the given elements in.
     */
    private List<BindDeskInfo> mList = new ArrayList<BindDeskInfo>();

    /**
     * 上下文
     */
    private Context mContext;

    public StoreBindDeskAdapter(Context context) {
        this.mContext = context;
    }

    public interface OnItemClickListener {
        /**点击事件
         */
        void onDeleteItemClick();
    }

    /**
     * This is read at bind time, so rows bound before it is set get no click handler.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setData(List<BindDeskInfo> list) {
        this.mList.clear();
        // Null or empty input leaves the list empty, so no rows are shown.
        if (null!=list && list.size()>0) {
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_store_bind_desk_item, parent, false);
        holder = new BindDeskViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BindDeskViewHolder bindDeskViewHolder = (BindDeskViewHolder) holder;
        BindDeskInfo bindDeskInfo = mList.get(position);

        // Maps the flag to a label: 1 shows the customer-mode text, 0 shows the waiter-mode text,
        // and any other value leaves the text blank.
        String default_startup = "";
        if(bindDeskInfo.getDefaultStartup() == 1){
            default_startup = "启动顾客模式";
        }else if (bindDeskInfo.getDefaultStartup() == 0){
            default_startup = "启动服务员模式";
        }

        bindDeskViewHolder.tv_desk_name.setText(bindDeskInfo.getDeskName());
        bindDeskViewHolder.tv_full_name.setText(bindDeskInfo.getFullName());
        bindDeskViewHolder.tv_default_startup.setText(default_startup);
        //点击item响应事件
        if (mOnItemClickListener != null) {
            // The callback takes no arguments, so every row makes the same call.
            bindDeskViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onDeleteItemClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (mList == null ? 0 : mList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 2, so all holders come from the one layout in onCreateViewHolder.
        return ITEM_CONTENT;
    }

    static class BindDeskViewHolder extends RecyclerView.ViewHolder {
        TextView tv_desk_name,tv_full_name,tv_desk_delete,tv_default_startup;
        BindDeskViewHolder(View itemView) {
            super(itemView);
            tv_desk_name = itemView.findViewById(R.id.tv_desk_name);
            tv_full_name = itemView.findViewById(R.id.tv_full_name);
            tv_desk_delete = itemView.findViewById(R.id.tv_desk_delete);
            tv_default_startup = itemView.findViewById(R.id.tv_default_startup);
        }
    }
}
