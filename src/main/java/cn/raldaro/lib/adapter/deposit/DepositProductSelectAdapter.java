/*
 * Lists deposited products with an image, name, quantity and state label, and shows a take button
 * on rows that have not been taken away. refresh replaces or extends dataList and redraws the
 * list. Each bind maps the product state to a label and toggles the button. Taps on the button,
 * not on the whole row, reach the listener along with that button and the row's position.
 */
package cn.raldaro.lib.adapter.deposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.deposit.DepositProductInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码存功能  产品adapter
 */
public class DepositProductSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DepositProductInfo> dataList = new ArrayList<DepositProductInfo>();
    private Context mContext;

    public DepositProductSelectAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 更新数据
     *
     * @param dataList
     * @param isLoadMore
     */
    public final void refresh(List<DepositProductInfo> dataList, boolean isLoadMore) {
        // isLoadMore keeps the current items and appends the new ones. Otherwise the list is
        // cleared first. The argument must be non-null because addAll is called on it.
        if (isLoadMore) {

        } else {
            this.dataList.clear();
        }
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }


    /*
    define interface
     */
    public interface OnItemClickListener {
        void onItemClick(View childView, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.deposit_product_select_item, parent, false);
        final DepositProductViewHolder holder = new DepositProductViewHolder(contentView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DepositProductViewHolder contentHolder =
                (DepositProductViewHolder) holder;
        DepositProductInfo depositProduct = dataList.get(position);

        String stateName = "";
        // State -1 gives "已取走" and state 0 gives "寄存中". Any other state leaves the label empty and
        // still shows the take button.
        switch (depositProduct.getState()) {
            case -1:
                stateName = "已取走";
                break;
            case 0:
                stateName = "寄存中";
                break;
            default:
                break;
        }

        Glide.with(mContext).load(depositProduct.getProductImg()).into(contentHolder.iv_product_img);

        //产品名称
        TextUtil.showText(contentHolder.tv_product_name, depositProduct.getProductName());
        //产品数量
        TextUtil.showText(contentHolder.tv_product_num, depositProduct.getProductNum());
        //寄存状态
        TextUtil.showText(contentHolder.tv_product_state, stateName);

        //已取走的隐藏取走按钮
        if (depositProduct.getState() == -1) {
            contentHolder.tv_deposit_take.setVisibility(View.GONE);
        } else {
            // The button must be made visible again here because a recycled holder may still have
            // GONE from a taken row it showed before.
            contentHolder.tv_deposit_take.setVisibility(View.VISIBLE);
        }

        // The button handler is attached only if a listener is set at bind time. Rows bound before
        // setOnItemClickListener stay without one until they are rebound.
        if (mOnItemClickListener != null) {
            contentHolder.tv_deposit_take.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured during bind, so it still
                    // matches after items shift without a rebind.
                    int layoutPosition = contentHolder.getLayoutPosition();

                    mOnItemClickListener.onItemClick(contentHolder.tv_deposit_take, layoutPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class DepositProductViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_product_img;
        TextView tv_deposit_take, tv_product_name, tv_product_num, tv_product_state;

        DepositProductViewHolder(View contentView) {
            super(contentView);
            tv_product_name = contentView.findViewById(R.id.tv_product_name);
            tv_product_num = contentView.findViewById(R.id.tv_product_num);
            tv_product_state = contentView.findViewById(R.id.tv_product_state);
            iv_product_img = contentView.findViewById(R.id.iv_product_img);
            tv_deposit_take = contentView.findViewById(R.id.tv_deposit_take);
        }
    }
}
