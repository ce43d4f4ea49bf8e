/*
 * Lists saved printer entries (PrintsInfo) in a RecyclerView, one row each showing ip, port, spec,
 * a type label and a font size label. setData replaces the whole list and redraws it.
 * onBindViewHolder turns the numeric type and font size codes into labels. It also wires four
 * buttons, connect, print, delete and edit, to the matching methods of an optional listener. Each
 * button handler looks up the entry from the holder's position at click time, so callbacks get the
 * row as it stands when tapped.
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
import cn.raldaro.lib.model.bean.PrintsInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreLocalPrintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PrintsInfo> mPrintsList = new ArrayList<>();
    private Context mContext;
    /**
     * The one view type returned for every position. onCreateViewHolder never checks it and always
     * builds a LocalPrintViewHolder.
     */
    private int ITEM_CONTENT = 2;
    private int mSelectedPosition = -1;

    public StoreLocalPrintAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears first, so null or empty input leaves no rows. The whole list is redrawn rather than
     * individual rows.
     */
    public void setData(List<PrintsInfo> printsList) {
        mPrintsList.clear();
        if (printsList != null && printsList.size() > 0) {
            mPrintsList.addAll(printsList);
        }

        notifyDataSetChanged();
    }

    // define interface
    public interface OnItemClickListener {
        void onConnectItemClick(PrintsInfo data, int position);

        void onPrintItemClick(PrintsInfo data, int position);

        void onDeleteItemClick(PrintsInfo data, int position);

        void onEditItemClick(PrintsInfo data, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.setting_store_print_item, parent, false);
        final RecyclerView.ViewHolder holder = new LocalPrintViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final LocalPrintViewHolder contentHolder = (LocalPrintViewHolder) holder;

        PrintsInfo info = mPrintsList.get(position);

        // Type codes 1 and 0 each get their own label. Any other code keeps the empty string, so
        // the type field shows blank.
        String str_print_type = "";
        if (info.getPrintType() == 1) {
            str_print_type = "内置蓝牙打印机";
        } else if (info.getPrintType() == 0) {
            str_print_type = "网络打印机";
        }

//        1(1代表正常大小)3(3代表加大)
        String str_print_small_big = "正常大小";
        // Only code 3 switches to the second label. Codes 0 and 1 and every other value keep the
        // default label. Example: font size 2 shows the same label as 1.
        if (info.getPrintFontSize() == 0) {
        } else {
            if (info.getPrintFontSize() == 3) {
                str_print_small_big = "加大";
            }
        }

        contentHolder.tv_ip.setText(info.getIp());
        contentHolder.tv_port.setText(String.valueOf(info.getPort()));
        contentHolder.tv_spec.setText(String.valueOf(info.getSpec()));
        contentHolder.tv_print_type.setText(str_print_type);
        contentHolder.tv_print_font_size.setText(str_print_small_big);
        // Handlers are attached only if a listener was set before this row was bound. Without one,
        // this bind adds no click handling.
        if (mOnItemClickListener != null) {
            contentHolder.btn_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read when the button is tapped, not taken from the
                    // bind-time position. A row that moved after binding therefore reports its
                    // current index and the entry now at that index.
                    int position = contentHolder.getLayoutPosition();
                    PrintsInfo info = mPrintsList.get(position);
                    mOnItemClickListener.onConnectItemClick(info, position);
                }
            });

            contentHolder.btn_print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = contentHolder.getLayoutPosition();
                    PrintsInfo info = mPrintsList.get(position);
                    mOnItemClickListener.onPrintItemClick(info, position);
                }
            });
            contentHolder.btn_print_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = contentHolder.getLayoutPosition();
                    PrintsInfo info = mPrintsList.get(position);
                    mOnItemClickListener.onDeleteItemClick(info, position);
                }
            });
            contentHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = contentHolder.getLayoutPosition();
                    PrintsInfo info = mPrintsList.get(position);

                    mOnItemClickListener.onEditItemClick(info, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mPrintsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_CONTENT;
    }

    /**
     * Holds the row's text fields and its four action views, found once when the holder is created
     * so that binding does no lookups.
     */
    static class LocalPrintViewHolder extends RecyclerView.ViewHolder {
        TextView tv_print_type;
        TextView tv_ip;
        TextView tv_port;
        TextView tv_spec;
        TextView btn_connect;
        TextView btn_print;
        TextView btn_print_delete;
        TextView tv_print_font_size;
        TextView btn_edit;

        LocalPrintViewHolder(View itemView) {
            super(itemView);

            tv_print_type = itemView.findViewById(R.id.tv_print_type);
            tv_ip = itemView.findViewById(R.id.tv_ip);
            tv_port = itemView.findViewById(R.id.tv_port);
            tv_spec = itemView.findViewById(R.id.tv_spec);
            btn_connect = itemView.findViewById(R.id.btn_connect);
            btn_print = itemView.findViewById(R.id.btn_print);
            btn_print_delete = itemView.findViewById(R.id.btn_print_delete);
            tv_print_font_size = itemView.findViewById(R.id.tv_print_font_size);
            btn_edit = itemView.findViewById(R.id.btn_edit);
        }
    }
}
