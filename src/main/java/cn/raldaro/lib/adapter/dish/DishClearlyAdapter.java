/*
 * Shows a list of dishes with their image, name and stock limit, each row with a button to add or
 * remove the limit. Taps go to OnItemClickListener with the row's current position. A stock of
 * zero or more is a set limit and shows the remove button; a negative stock means no limit and
 * shows the add button. refresh() refills the list in place, and a partial update with an Integer
 * payload redraws only the stock area.
 */
package cn.raldaro.lib.adapter.dish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.dish.DishClearlyInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DishClearlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    // 点击事件
    private OnItemClickListener mOnItemClickListener;
    // 上下文
    private Context mContext;
    // 数据源
    private List<DishClearlyInfo> dataList = new ArrayList<>();

    //列表刷新
    public final void refresh(List<DishClearlyInfo> data) {
        //刷新前把原数据清除
        dataList.clear();
        // The adapter's own list is cleared and refilled, so a null or empty argument empties the
        // view, and the caller's list object is never kept.
        if (data != null && data.size() > 0) {
            //判断数据不为空，再添加
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public DishClearlyAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, matching getItemViewType().
        View view = LayoutInflater.from(mContext).inflate(R.layout.clearly_dish_recycle_item, parent, false);
        return new DishesClearlyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DishesClearlyViewHolder contentHolder = (DishesClearlyViewHolder) holder;
        DishClearlyInfo dishClearlyInfo = dataList.get(position);
        // Glide starts a new image load into the holder's image view on each full bind, so a
        // recycled row gets the image of its new dish.
        Glide.with(mContext).load(dishClearlyInfo.getDishImg()).into(contentHolder.iv_dishes_img);
        TextUtil.showText(contentHolder.tv_dishes_name, dishClearlyInfo.getDishName());
        // Example: a stock of 0 shows "0" with the remove button; a stock of -1 shows 无限制 with the
        // add button.
        if (dishClearlyInfo.getStock() >= 0) {
            TextUtil.showText(contentHolder.tv_dishes_stock, String.valueOf(dishClearlyInfo.getStock()));
            contentHolder.btn_clearly_add.setVisibility(View.GONE);
            contentHolder.btn_clearly_delete.setVisibility(View.VISIBLE);
        } else {
            TextUtil.showText(contentHolder.tv_dishes_stock, "无限制");
            contentHolder.btn_clearly_add.setVisibility(View.VISIBLE);
            contentHolder.btn_clearly_delete.setVisibility(View.GONE);
        }

        // Handlers are attached only if a listener is registered at bind time, and each bind
        // replaces the holder's earlier ones.
        if(mOnItemClickListener != null){
            contentHolder.btn_clearly_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so the position follows rows that have moved since they
                    // were bound.
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemAddClearlyClick(contentHolder.btn_clearly_add, pos);
                }
            });
            contentHolder.btn_clearly_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemRemoveClearlyClick(contentHolder.btn_clearly_delete, pos);
                }
            });
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(contentHolder.itemView, pos);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, including the image. Otherwise only an
        // Integer first payload is handled, and any other type changes nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if(payloads.get(0) instanceof Integer){
                // Unboxes the new stock, which is then shown by the same rule as a full bind, e.g.
                // 5 shows "5" with the remove button.
                int stock = (int) payloads.get(0);
                DishesClearlyViewHolder contentHolder = (DishesClearlyViewHolder) holder;
                if (stock >= 0) {
                    TextUtil.showText(contentHolder.tv_dishes_stock, String.valueOf(stock));
                    contentHolder.btn_clearly_delete.setVisibility(View.VISIBLE);
                    contentHolder.btn_clearly_add.setVisibility(View.GONE);
                } else {
                    TextUtil.showText(contentHolder.tv_dishes_stock, "无限制");
                    contentHolder.btn_clearly_delete.setVisibility(View.GONE);
                    contentHolder.btn_clearly_add.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so any holder can be reused for any row.
        return 0;
    }

    // 声明自定义的监听接口，回调itemView的点击事件以及其内部的控件。
    public interface OnItemClickListener {
        /**
         * Every callback gets the tapped view and its layout position at tap time: the whole row,
         * the add-limit button or the remove-limit button.
         */
        void onItemClick(View view, int position);

        void onItemAddClearlyClick(View view, int position);

        void onItemRemoveClearlyClick(View view, int position);
    }

    //=====================================ViewHolder==========================================
    static class DishesClearlyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_dishes_name; //菜品名字
        ImageView iv_dishes_img; // 图片
        TextView tv_dishes_stock; //库存
        TextView btn_clearly_add;
        TextView btn_clearly_delete;

        /**
         * The add and remove controls are TextViews used as buttons. Every view is looked up once
         * here, so binding never searches the tree again.
         */
        DishesClearlyViewHolder(View itemView) {
            super(itemView);

            tv_dishes_name = itemView.findViewById(R.id.tv_dishes_name);
            iv_dishes_img = itemView.findViewById(R.id.iv_dishes_img);
            tv_dishes_stock = itemView.findViewById(R.id.tv_dishes_stock);

            btn_clearly_add = itemView.findViewById(R.id.btn_clearly_add);
            btn_clearly_delete = itemView.findViewById(R.id.btn_clearly_delete);
        }
    }

}
