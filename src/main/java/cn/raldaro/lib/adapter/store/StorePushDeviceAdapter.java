/*
 * Lists devices registered for push, showing each device's name, device id and registration id.
 * Each row has a delete button and an open/close pair for push. setData replaces the list. Binding
 * picks which of the pair is visible from the item's push flag, and each button reports the bound
 * item and position to one listener method. The adapter never changes the flag itself, so the
 * visible button changes only when a row is bound again after its item's flag has changed.
 */
package cn.raldaro.lib.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.device.StorePushDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class StorePushDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Constant view type returned for every row. onCreateViewHolder does not look at it and always
     * builds the same holder.
     */
    private int ITEM_CONTENT = 2;

    private List<StorePushDeviceInfo> mPushDeviceList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public StorePushDeviceAdapter(Context context) {
        this.mContext = context;
    }

    static class PushDeviceViewHolder extends RecyclerView.ViewHolder {

        TextView tv_push_device_name;
        TextView tv_device_id;
        TextView tv_reg_id;

        TextView btn_delete;
        TextView btn_push_open;
        TextView btn_push_close;

        PushDeviceViewHolder(View view) {
            super(view);
            tv_push_device_name = view.findViewById(R.id.tv_push_device_name);
            tv_device_id = view.findViewById(R.id.tv_device_id);
            tv_reg_id = view.findViewById(R.id.tv_reg_id);
            btn_delete = view.findViewById(R.id.btn_delete);
            btn_push_open = view.findViewById(R.id.btn_push_open);
            btn_push_close = view.findViewById(R.id.btn_push_close);
        }
    }

    /**
     * 数据设置
     */
    public void setData(List<StorePushDeviceInfo> pushDeviceInfo) {
        // Clears before copying, so null or empty input leaves the list empty and the view shows
        // no rows.
        this.mPushDeviceList.clear();
        if (pushDeviceInfo != null && pushDeviceInfo.size() > 0) {
            this.mPushDeviceList.addAll(pushDeviceInfo);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_store_push_device_item, parent, false);
        return new PushDeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final PushDeviceViewHolder pushDeviceViewHolder = (PushDeviceViewHolder) holder;

        final StorePushDeviceInfo pushDeviceInfo = mPushDeviceList.get(position);

        pushDeviceViewHolder.tv_push_device_name.setText(pushDeviceInfo.getDeviceName());
        // Both ids go through String.valueOf, so each is shown as its plain text form.
        pushDeviceViewHolder.tv_device_id.setText(String.valueOf(pushDeviceInfo.getRegDeviceId()));
        pushDeviceViewHolder.tv_reg_id.setText(String.valueOf(pushDeviceInfo.getRegistrationId()));

        // 是否展示 推送 开启/关闭
        if (pushDeviceInfo.getIsPush() == 1) {
            // An isPush of 1 offers only the close button. Any other value falls to the else
            // branch and offers only the open button.
            pushDeviceViewHolder.btn_push_open.setVisibility(View.GONE);
            pushDeviceViewHolder.btn_push_close.setVisibility(View.VISIBLE);
        } else {
            // Both visibilities are set in each branch because a recycled holder would otherwise
            // keep the button state of the row it showed before.
            pushDeviceViewHolder.btn_push_open.setVisibility(View.VISIBLE);
            pushDeviceViewHolder.btn_push_close.setVisibility(View.GONE);
        }

        // Handlers are attached only if a listener is already registered at bind time.
        if (mOnItemClickListener != null) {

            pushDeviceViewHolder.btn_push_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each handler passes the item and position captured at bind time instead of
                    // reading the holder's position when clicked.
                    mOnItemClickListener.onOpenItemClick(pushDeviceInfo, position);
                }
            });

            pushDeviceViewHolder.btn_push_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onCloseItemClick(pushDeviceInfo, position);
                }
            });

            pushDeviceViewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onDeleteItemClick(pushDeviceInfo, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mPushDeviceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_CONTENT;
    }

    /**
     * One callback per button, each given the row's StorePushDeviceInfo and its bound position.
     */
    public interface OnItemClickListener {
        void onOpenItemClick(StorePushDeviceInfo pushDeviceInfo, int position);
        void onCloseItemClick(StorePushDeviceInfo pushDeviceInfo, int position);
        void onDeleteItemClick(StorePushDeviceInfo pushDeviceInfo, int position);
    }
}
