/*
 * Lists printers, one row per KitchenPrintsInfo, showing its address, port, spec, name and print
 * counters. Four controls on each row are forwarded to OnItemClickListener. setData replaces the
 * whole list and redraws it, and the listener must be set before rows are bound for their controls
 * to be wired. The print icon switches to its disabled form whenever the missing count is above 0.
 * For example, a missing count of 2 shows the disabled icon and 0 shows the normal one.
 */
package cn.raldaro.lib.adapter.kds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.kds.KitchenPrintsInfo;

import java.util.ArrayList;
import java.util.List;

public class KitchenPrintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter keeps its own ArrayList. setData copies the caller's entries into it, so later
     * adds or removals on the caller's list change no rows until setData is called again.
     */
    private List<KitchenPrintsInfo> mPrintsList = new ArrayList<>();
    private Context mContext;
    public KitchenPrintAdapter(Context context) {
        mContext = context;
    }
    /**
     * 更新数据
     *
     * @param dataList  所有数据
     */
    public void setData(List<KitchenPrintsInfo> dataList) {
        // Clearing first means a null or empty argument leaves no rows; for example, setData(null)
        // after showing 4 printers shows 0.
        mPrintsList.clear();
        if(dataList != null && dataList.size() > 0) {
            mPrintsList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * While null, onBindViewHolder wires none of the four controls; rows bound before it is set
     * stay without handlers until they are bound again.
     */
    private KitchenPrintAdapter.OnItemClickListener mOnItemClickListener;

   //选择的位置
    private int mSelectedPosition = -1;

    /**
     * Each callback gets the entry and the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        /**
         * item的监听
         * @param printsInfo 打印项
         * @param position 位置
         */
        void onItemClick(KitchenPrintsInfo printsInfo, int position);

        /**
         * 删除日志项
         * @param printsInfo item项
         * @param position 位置
         */
        void onDeleteLogItemClick(KitchenPrintsInfo printsInfo, int position);

        /**
         * 连接项
         * @param printsInfo item项
         * @param position 位置
         */
        void onConnectItemClick(KitchenPrintsInfo printsInfo, int position);

        /**
         * 打印项
         * @param printsInfo item项
         * @param position 位置
         */
        void onPrintItemClick(KitchenPrintsInfo printsInfo, int position);
    }

    public void setOnItemClickListener(KitchenPrintAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // viewType is ignored: every row uses kds_print_item whatever getItemViewType
            // returned.
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.kds_print_item, parent, false);
            KitchenPrintViewHolder viewHolder = new KitchenPrintViewHolder(rootView);
            return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final KitchenPrintViewHolder contentHolder = (KitchenPrintViewHolder) holder;
            // The entry is captured by the click handlers below, so each handler reports the entry
            // bound at this time.
            KitchenPrintsInfo item = mPrintsList.get(position);
            //打印机IP地址
            contentHolder.tv_ip.setText(item.getIp());
            //打印机端口
            contentHolder.tv_port.setText(String.valueOf(item.getPort()));
            //打印机规格
            contentHolder.tv_spec.setText(String.valueOf(item.getSpec()));
            //打印机厨打名称
            contentHolder.tv_print_name.setText(item.getPosName());
            //打印总数
            contentHolder.tv_print_total.setText(String.valueOf(item.getPrintTotal()));
            //已打数量
            contentHolder.tv_printed_num.setText(String.valueOf(item.getPrintedNum()));
            //未打数量
            contentHolder.tv_print_no_num.setText(String.valueOf(item.getNoPrintNum()));
            //打印缺失数量
            contentHolder.tv_print_missing_num.setText(String.valueOf(item.getPrintMissingNum()));
            //是否有缺失的打印
            if (item.getPrintMissingNum() > 0) {
                //有缺失时，显示禁用打印图标
                contentHolder.iv_print.setImageResource(R.drawable.ic_baseline_print_disabled_24);
            } else {
                //否则显示正常打印图标
                contentHolder.iv_print.setImageResource(R.drawable.ic_baseline_print_24);
            }
            //添加监听器
            if (mOnItemClickListener != null) {

                //删除日志
                contentHolder.btn_delete_log.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onDeleteLogItemClick(item, position);
                    }
                });
                //连接打印机
                contentHolder.btn_connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The connect and print handlers only pass the request on; connecting and
                        // printing are left to the listener.
                        mOnItemClickListener.onConnectItemClick(item, position);
                    }
                });
                //打印机打印
                contentHolder.btn_print.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onPrintItemClick(item, position);
                    }
                });
                //打印机日志
                contentHolder.tv_print_log.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(item,position);
                    }
                });
            }
    }

    @Override
    public int getItemCount() {
        // The list field is never null, so no null check is needed here.
        return mPrintsList.size();
    }

    /**
     * Each position is its own view type, so RecyclerView never reuses a holder from one position
     * at another. With 5 printers there are types 0 to 4 and up to five separate holders, all
     * inflated from the same layout.
     */
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * Caches the row's views; the three action controls are plain TextViews that receive click
     * handlers.
     */
    static class KitchenPrintViewHolder extends RecyclerView.ViewHolder {
        //打印机状态
        ImageView iv_print;
        //ip地址
        TextView tv_ip;
        //打印机端口
        TextView tv_port;
        //打印机规格
        TextView tv_spec;
        //删除日志按钮
        TextView btn_delete_log;
        //连接按钮
        TextView btn_connect;
        //打印按钮
        TextView btn_print;
        //厨打机名称
        TextView tv_print_name;
        //总单数
        TextView tv_print_total;
        //已打单数量
        TextView tv_printed_num;
        //未打数量
        TextView tv_print_no_num;
        //打印缺失数量
        TextView tv_print_missing_num;
        //日志按钮
        TextView tv_print_log;
        /**
         * Lookups run once per inflated row instead of on every bind.
         */
        KitchenPrintViewHolder(View itemView) {
            super(itemView);
            //打印机状态
            iv_print = itemView.findViewById(R.id.iv_print);
            //ip地址
            tv_ip = itemView.findViewById(R.id.tv_ip);
            //打印机端口
            tv_port = itemView.findViewById(R.id.tv_port);
            //打印机规格
            tv_spec = itemView.findViewById(R.id.tv_spec);
            //删除日志按钮
            btn_delete_log = itemView.findViewById(R.id.btn_delete_log);
            //连接按钮
            btn_connect = itemView.findViewById(R.id.btn_connect);
            //打印按钮
            btn_print = itemView.findViewById(R.id.btn_print);
            //厨打名称
            tv_print_name = itemView.findViewById(R.id.tv_print_name);
            //总单数
            tv_print_total = itemView.findViewById(R.id.tv_print_total);
            //已打单数量
            tv_printed_num = itemView.findViewById(R.id.tv_printed_num);
            //未打数量
            tv_print_no_num = itemView.findViewById(R.id.tv_print_no_num);
            //打印缺失数量
            tv_print_missing_num = itemView.findViewById(R.id.tv_print_missing_num);
            //日志按钮
            tv_print_log = itemView.findViewById(R.id.tv_print_log);

        }
    }

}
