/*
 * Lists configured printers as one section of a vlayout DelegateAdapter. Each card shows a
 * PrintsInfo's type, IP, port and spec, with connect, print and delete buttons. The LayoutHelper
 * and view type come from the caller and are returned unchanged, so the parent DelegateAdapter
 * controls how this section is laid out. setData replaces the list, binding fills each card, and
 * each button forwards the bound item and its position to one listener method.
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

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class StorePrintAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned as-is from onCreateLayoutHelper; the adapter never builds a helper of its own.
     */
    private LayoutHelper mLayoutHelper;

    private List<PrintsInfo> mPrintsList = new ArrayList<>();

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Returned by getItemViewType for every position, so all rows share one type and
     * onCreateViewHolder ignores its viewType argument.
     */
    private int mViewTypeItem;

    public StorePrintAdapter(Context context, LayoutHelper layoutHelper, int viewType) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mViewTypeItem = viewType;
    }

    static class LocalPrintViewHolder extends RecyclerView.ViewHolder {
        TextView tv_print_type;
        TextView tv_ip;
        TextView tv_port;
        TextView tv_spec;

        TextView btn_connect;
        TextView btn_print;
        TextView btn_print_delete;

        LocalPrintViewHolder(View view) {
            super(view);
            tv_print_type = view.findViewById(R.id.tv_print_type);
            tv_ip = view.findViewById(R.id.tv_ip);
            tv_port = view.findViewById(R.id.tv_port);
            tv_spec = view.findViewById(R.id.tv_spec);

            btn_connect = view.findViewById(R.id.btn_connect);
            btn_print = view.findViewById(R.id.btn_print);
            btn_print_delete = view.findViewById(R.id.btn_print_delete);
        }
    }

    /**
     * 数据设置
     */
    public void setData(List<PrintsInfo> printInfoList) {
        // Clears first, so passing null or an empty list empties the section instead of keeping
        // the old rows.
        this.mPrintsList.clear();
        if (printInfoList != null && printInfoList.size() > 0) {
            this.mPrintsList.addAll(printInfoList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_store_print_item, parent, false);
        return new LocalPrintViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates a LocalPrintViewHolder.
        final LocalPrintViewHolder localPrintViewHolder = (LocalPrintViewHolder) holder;

        final PrintsInfo printsInfo = mPrintsList.get(position);

        // 1: 内置蓝牙打印机, 0: 网络打印机
        String printType = "";
        // Type 1 and type 0 each get a fixed label, and any other value leaves the label empty.
        if (printsInfo.getPrintType() == 1) {
            printType = "\u5185\u7f6e\u84dd\u7259\u6253\u5370\u673a";
        } else if (printsInfo.getPrintType() == 0){
            printType = "\u7f51\u7edc\u6253\u5370\u673a";
        }

        localPrintViewHolder.tv_ip.setText(printsInfo.getIp());
        // Port and spec go through String.valueOf, so each is shown as its plain text form.
        localPrintViewHolder.tv_port.setText(String.valueOf(printsInfo.getPort()));
        localPrintViewHolder.tv_spec.setText(String.valueOf(printsInfo.getSpec()));
        localPrintViewHolder.tv_print_type.setText(printType);

        // Handlers are attached only if a listener is registered at bind time. Rows bound earlier
        // keep no handlers until they are rebound.
        if (mOnItemClickListener != null) {

            localPrintViewHolder.btn_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connect and print pass the item object and the position captured when the
                    // row was bound; nothing is looked up again at click time.
                    mOnItemClickListener.onConnectItemClick(printsInfo, position);
                }
            });

            localPrintViewHolder.btn_print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onPrintItemClick(printsInfo, position);
                }
            });

            localPrintViewHolder.btn_print_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete fetches the item from the list again by the position captured when
                    // the row was bound.
                    int pos = position;
                    PrintsInfo printsInfo = mPrintsList.get(pos);
                    mOnItemClickListener.onDeleteItemClick(printsInfo, pos);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // mPrintsList is set once at its declaration and never reassigned, so this returns the
        // list size.
        return mPrintsList == null ? 0 : mPrintsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeItem;
    }

    /**
     * One callback per button. Each receives the PrintsInfo and the bound position of the row
     * whose button was pressed.
     */
    public interface OnItemClickListener {
        void onConnectItemClick(PrintsInfo printsInfo, int position);
        void onPrintItemClick(PrintsInfo printsInfo, int position);
        void onDeleteItemClick(PrintsInfo printsInfo, int position);

    }
}
