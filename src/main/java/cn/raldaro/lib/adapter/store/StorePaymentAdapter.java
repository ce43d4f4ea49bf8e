/*
 * Shows payment methods in a RecyclerView as one flat list of Objects. StorePaymentTypeInfo items
 * are group headers and StorePaymentInfo items are selectable payment rows. getItemViewType picks
 * the row kind with instanceof, and onCreateViewHolder and onBindViewHolder branch on that type to
 * inflate and fill a header or a payment row. Selection lives in each StorePaymentInfo's select
 * flag: setSelectedPosition moves the flag, mSelectedPosition remembers which index holds it, and
 * setData resets both list and index. Clicks on payment rows go to an optional listener.
 */
package cn.raldaro.lib.adapter.store;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.store.StorePaymentInfo;
import cn.raldaro.lib.model.bean.store.StorePaymentTypeInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class StorePaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Headers and payment rows share this one list, and list order is display order. A header
     * shows wherever it sits among the payment rows.
     */
    private List<Object> mShopPaymentInfoList = new ArrayList<>();
    private Context mContext;
    /**
     * The two view type codes. getItemViewType returns only these, and onCreateViewHolder builds
     * holders only for them.
     */
    private int ITEM_HEADER = 1;
    private int ITEM_CONTENT = 2;
    /**
     * Index of the selected payment row, or -1 when none is selected. Only indices that hold a
     * StorePaymentInfo are ever stored here.
     */
    private int mSelectedPosition = -1;

    public StorePaymentAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Header positions are ignored. The previous row is cleared only when mSelectedPosition is
     * not negative, so the initial -1 skips clearing on the first call. position must be inside the
     * list.
     */
    public void setSelectedPosition(int position) {
        if (mShopPaymentInfoList.get(position) instanceof StorePaymentInfo) {
            StorePaymentInfo info = null;

            if (mSelectedPosition >= 0) {
                // The cast holds because mSelectedPosition only ever stores payment-row indices.
                // Example: list [header, payA, payB], select 1 then 2: the second call clears row
                // 1, flags row 2 and refreshes both.
                info = (StorePaymentInfo) mShopPaymentInfoList.get(mSelectedPosition);
                info.setSelect(false);
                mShopPaymentInfoList.set(mSelectedPosition, info);
                notifyItemChanged(mSelectedPosition);
            }

            info = (StorePaymentInfo) mShopPaymentInfoList.get(position);
            info.setSelect(true);
            // The same object goes back into its slot. notifyItemChanged is what redraws the row
            // with its new flag.
            mShopPaymentInfoList.set(position, info);
            notifyItemChanged(position);

            mSelectedPosition = position;
        }
    }

    /**
     * Always clears first, so null or empty input leaves no rows. mSelectedPosition is reset to -1,
     * so no index from the old list is applied to the new list.
     */
    public void setData(List<Object> payItemList) {
        mShopPaymentInfoList.clear();
        mSelectedPosition = -1;
        if (payItemList != null && payItemList.size() > 0) {
            mShopPaymentInfoList.addAll(payItemList);
        }

        notifyDataSetChanged();
    }

    // define interface
    public interface OnItemClickListener {
        void onItemClick(StorePaymentInfo data, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == ITEM_HEADER) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.store_payment_type_item, parent, false);
            final RecyclerView.ViewHolder holder = new PaymentTypeViewHolder(itemView);
            return holder;

        } else if (viewType == ITEM_CONTENT) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.store_payment_item, parent, false);
            final RecyclerView.ViewHolder holder = new PaymentViewHolder(itemView);
            return holder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the list here, so the cast below matches whatever object now
        // sits at this position.
        if (getItemViewType(position) == ITEM_HEADER) {
            PaymentTypeViewHolder typeHolder = (PaymentTypeViewHolder) holder;
            StorePaymentTypeInfo info = (StorePaymentTypeInfo) mShopPaymentInfoList.get(position);

            TextUtil.showText(typeHolder.tv_pay_type_item, info.getTypeName());

        } else if (getItemViewType(position) == ITEM_CONTENT) {
            final PaymentViewHolder contentHolder = (PaymentViewHolder) holder;
            StorePaymentInfo info = (StorePaymentInfo) mShopPaymentInfoList.get(position);

            contentHolder.tv_pay_item.setText(info.getPayName());

            // Codes 1 to 9 and 11 to 13 each map to their own icon drawn above the text. Code 10
            // and any other code use the default icon. Example: payType 10 shows zf_99.
            // Context.getDrawable needs API level 21 or higher.
            switch (info.getPayType()) {
                case 1:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_01), null, null);
                    break;
                case 2:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_02), null, null);
                    break;
                case 3:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_03), null, null);
                    break;
                case 4:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_04), null, null);
                    break;
                case 5:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_05), null, null);
                    break;
                case 6:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_06), null, null);
                    break;
                case 7:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_07), null, null);
                    break;
                case 8:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_08), null, null);
                    break;
                case 9:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_09), null, null);
                    break;
                case 11:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_11), null, null);
                    break;
                case 12:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_12), null, null);
                    break;
                case 13:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_13), null, null);
                    break;
                default:
                    contentHolder.tv_pay_item.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(R.drawable.zf_99), null, null);
            }

            // Both branches set the same text colour, so only the background drawable tells a
            // selected row from an unselected one. Both are set on every bind because holders are
            // recycled.
            if (info.isSelect()) {
                contentHolder.tv_pay_item.setTextColor(Color.parseColor("#0F0E0E"));
                holder.itemView.setBackgroundResource(R.drawable.list_bg_withe_border_red);
            } else {
                contentHolder.tv_pay_item.setTextColor(Color.parseColor("#0F0E0E"));
                holder.itemView.setBackgroundResource(R.drawable.list_bg_text_view_gray);
            }


            // The handler is attached only if a listener exists at bind time, and header rows
            // never get one. getLayoutPosition is read on tap, so the reported index and entry
            // match the row's place at that moment.
            if (mOnItemClickListener != null) {
                contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = contentHolder.getLayoutPosition();
                        StorePaymentInfo info = (StorePaymentInfo) mShopPaymentInfoList.get(position);

                        mOnItemClickListener.onItemClick(info, position);
                    }
                });
            }

        }


    }

    @Override
    public int getItemCount() {
        return mShopPaymentInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (mShopPaymentInfoList.get(position) instanceof StorePaymentTypeInfo) {
            return ITEM_HEADER;
        } else if (mShopPaymentInfoList.get(position) instanceof StorePaymentInfo) {
            return ITEM_CONTENT;
        }

        // Any object that is neither type also gets ITEM_CONTENT.
        return ITEM_CONTENT;
    }

    /**
     * Payment row holder. Its one text view carries the name, the icon and the text colour.
     */
    static class PaymentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_pay_item;

        PaymentViewHolder(View itemView) {
            super(itemView);
            tv_pay_item = itemView.findViewById(R.id.tv_pay_item);
        }
    }

    static class PaymentTypeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_pay_type_item;

        PaymentTypeViewHolder(View itemView) {
            super(itemView);
            tv_pay_type_item = itemView.findViewById(R.id.tv_pay_type_item);
        }
    }
}
