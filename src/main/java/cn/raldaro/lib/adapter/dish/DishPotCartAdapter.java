/*
 * Shows cart lines in a RecyclerView and reports edits to each line back to the screen. setData
 * copies the given list and rebinds everything. Each bind shows the name with its norm, the count
 * with its unit, editable remarks, and taste chips built from the line's comma-separated taste
 * list. Taste taps, remarks edits and delete taps go through OnItemClickListener, keyed by the
 * line's UUID rather than its position. The adapter never writes taste or remarks back into
 * PotOrderCartDetailInfo, so a later rebind shows whatever those objects then hold.
 */
package cn.raldaro.lib.adapter.dish;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.PotOrderCartDetailInfo;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.view.WrapLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选菜品订单列表Adapter
 */
public class DishPotCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;
    /**
     * The adapter's own list, filled by setData; callers' lists are copied, not kept.
     */
    private List<PotOrderCartDetailInfo> dataList;

    /**
     * 自定义辣度
     */
    String[] names = {"标准辣", "微辣", "中辣", "特辣", "麻辣"};

    public DishPotCartAdapter(Context context) {
        dataList = new ArrayList<>();
        this.mContext = context;
    }

    /**
     * Null or empty input leaves the cart empty.
     */
    public final void setData(List<PotOrderCartDetailInfo> cartList) {

        dataList.clear();
        if(cartList != null && cartList.size() > 0){
            dataList.addAll(cartList);
        }

        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pot_cart_item, parent, false);
        return new CartOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CartOrderViewHolder contentHolder = (CartOrderViewHolder) holder;
        PotOrderCartDetailInfo cartDetailInfo = dataList.get(position);
        // Captured so that every callback identifies the line by its UUID rather than by position.
        final long potUid = cartDetailInfo.getUUID();

        // <editor-fold defaultstate="collapsed" desc="=== 菜品名称 ===">
        String dishName = cartDetailInfo.getDishName();
        String normsName = cartDetailInfo.getNormsName();
        if(!TextUtils.isEmpty(normsName)){
            // For example, dish "Beef" with norm "Large" shows "Beef (Large)"; an empty or null
            // norm name leaves the dish name as it is.
            dishName += " (" + normsName + ")";
        }
        TextUtil.showText(contentHolder.tv_dishes_order_name, dishName);

        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="=== 数量 ===">
        String numName = cartDetailInfo.getSelectNumber() + " " + cartDetailInfo.getUnit();
        // Joins the count and unit with a space, e.g. a count of 2 and unit "kg" show "2 kg".
        TextUtil.showText(contentHolder.tv_num_name, numName);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="=== 备注 ===">
        // 复用时先移除上一次绑定的备注监听
        if (contentHolder.remarksWatcher != null) {
            // This removal must come before setText below, or setText would report this row's
            // stored remarks to the UUID the old watcher captured.
            contentHolder.et_remarks.removeTextChangedListener(contentHolder.remarksWatcher);
            contentHolder.remarksWatcher = null;
        }
        // The new watcher is added only after this setText, so filling in stored remarks does not
        // fire onItemRemarksChanged.
        contentHolder.et_remarks.setText(cartDetailInfo.getRemarks());
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="=== 辣度选择 ===">
        contentHolder.taste_linear_layout.removeAllViews();
        // The taste list is split on commas into chips, e.g. "a,b,c" gives three. Chip i is
        // compared with entry i; the entry equal to getTasteName() is highlighted and every other
        // one is grey. With an empty taste name, the chips keep the look setData gave them.
        if(!TextUtils.isEmpty(cartDetailInfo.getTasteList())){
            String[] cpPotOrderTasteReq = cartDetailInfo.getTasteList().split(",");
            contentHolder.taste_linear_layout.setData(cpPotOrderTasteReq, mContext, 14, 10, 6, 10, 6, 0, 6, 10, 6);
            if(!TextUtils.isEmpty(cartDetailInfo.getTasteName())){
                for (int i = 0; i < contentHolder.taste_linear_layout.getChildCount(); i++) {
                    TextView tv = (TextView) contentHolder.taste_linear_layout.getChildAt(i);
                    if(cartDetailInfo.getTasteName().equals(cpPotOrderTasteReq[i])){
                        // 已选辣度
                        tv.setTextColor(Color.WHITE);
                        tv.setBackgroundResource(cn.raldaro.lib.adapter.R.drawable.list_tag_bg_blue);
                    }else{
                        tv.setTextColor(Color.GRAY);
                        tv.setBackgroundResource(cn.raldaro.lib.adapter.R.drawable.list_bg_white_border_gray);
                    }
                }
            }
        }else{
            // With no taste list, only tv_taste is cleared; the chip area was already emptied
            // above.
            contentHolder.tv_taste.setText("");
        }

        // </editor-fold>

        if(mOnItemClickListener != null){
            // These listeners are attached only if a listener was set before this bind.
            contentHolder.tv_dishes_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemRemoveCircleClick(contentHolder.tv_dishes_delete, potUid);
                }
            });

            // Highlights the tapped chip locally and reports its text; the line's stored taste is
            // not changed here, so a later rebind highlights whatever getTasteName() then returns.
            contentHolder.taste_linear_layout.setMarkClickListener(new WrapLayout.MarkClickListener() {
                @Override
                public void clickMark(int position, String context) {
                    for (int i = 0; i < contentHolder.taste_linear_layout.getChildCount(); i++) {
                        TextView tv = (TextView) contentHolder.taste_linear_layout.getChildAt(i);
                        if (position == i) {
                            tv.setTextColor(Color.WHITE);
                            tv.setBackgroundResource(cn.raldaro.lib.adapter.R.drawable.list_tag_bg_blue);
                        } else {
                            tv.setTextColor(Color.GRAY);
                            tv.setBackgroundResource(cn.raldaro.lib.adapter.R.drawable.list_bg_white_border_gray);
                        }
                    }

                    mOnItemClickListener.onItemTasteChanged(context, potUid);
                }
            });

            // The watcher is kept on the holder so that the next bind of this holder can detach it
            // before reusing the EditText.
            contentHolder.remarksWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Every change is reported, so clearing the remarks box also reaches the
                    // listener.
                    if (charSequence != null) {
                        // 回调
                        mOnItemClickListener.onItemRemarksChanged(charSequence.toString(), potUid);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            contentHolder.et_remarks.addTextChangedListener(contentHolder.remarksWatcher);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0) instanceof Integer) {
                CartOrderViewHolder contentHolder = (CartOrderViewHolder) holder;
            } else if (payloads.get(0) instanceof String) {
                CartOrderViewHolder contentHolder = (CartOrderViewHolder) holder;
                String selectTaste = (String) payloads.get(0);
                TextUtils.isEmpty(selectTaste);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * A single view type, matching the single pot_cart_item layout.
     */
    @Override
    public int getItemViewType(int position) {
        int item = 0;
        return item;
    }

    static class CartOrderViewHolder extends RecyclerView.ViewHolder {

        TextView tv_dishes_order_name;
        EditText et_remarks;
        TextView tv_taste;
        TextView tv_num_name;
        WrapLayout taste_linear_layout;
        ImageView tv_dishes_delete;
        TextWatcher remarksWatcher;

        CartOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_dishes_order_name = itemView.findViewById(R.id.tv_dishes_order_name);
            et_remarks = itemView.findViewById(R.id.et_remarks);
            tv_taste = itemView.findViewById(R.id.tv_taste);
            tv_num_name = itemView.findViewById(R.id.tv_num_name);
            taste_linear_layout = itemView.findViewById(R.id.taste_linear_layout);
            tv_dishes_delete = itemView.findViewById(R.id.tv_dishes_delete);
        }
    }

    /**
     * Each callback carries the cart line's UUID; the delete callback also passes the tapped
     * delete view.
     */
    public interface OnItemClickListener {
        void onItemTasteChanged(String taste, long uuid);

        void onItemRemarksChanged(String remarks, long uuid);

        void onItemRemoveCircleClick(View view, long uuid);
    }
}
