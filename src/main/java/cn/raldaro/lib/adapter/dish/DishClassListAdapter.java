/*
 * Lists dish categories in a RecyclerView and reports row taps to OnItemClickListener. Selection
 * is held in each DishClassInfo's own selected flag. setSelectedPosition() moves it from the
 * remembered row to a new one and redraws just those two rows. With the lock option on, categories
 * whose pot flag is 0 are drawn greyed out over their selection colour.
 */
package cn.raldaro.lib.adapter.dish;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;

import java.util.ArrayList;
import java.util.List;

public class DishClassListAdapter extends RecyclerView.Adapter<DishClassListAdapter.ViewHolder> {

    //点击事件
    private OnItemClickListener mOnItemClickListener;
    private List<DishClassInfo> mDishClassInfoList = new ArrayList<>();
    //上下文
    private Context mContext;
    //列表选择位置
    private int mSelectedPosition; //默认为0

    /**
     * When true, onBindViewHolder greys out categories whose getIsPot() is 0.
     */
    private boolean isLockClass;

    public DishClassListAdapter(Context context, boolean isLockClass) {
        mContext = context;
        this.isLockClass = isLockClass;
    }

    public void setData(List<DishClassInfo> data) {
        // Null or empty input is ignored and the old list stays on screen, so this method cannot
        // clear the list.
        if (data != null && data.size() > 0) {
            mDishClassInfoList.clear();
            mDishClassInfoList.addAll(data);
            notifyDataSetChanged();
        }
    }

    //设置接口
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dish_class_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        DishClassInfo dishClassInfo = mDishClassInfoList.get(position);
        holder.tv_dish_class_name.setText(dishClassInfo.getDishTypeName());
        // White is set on every bind because a recycled row may still carry the grey of a locked
        // category.
        holder.tv_dish_class_name.setTextColor(Color.parseColor("#ffffff"));

        //设置选中颜色
        if (dishClassInfo.isSelected()) {
            holder.itemView.setBackgroundResource(R.color.list_colorOrange);
        } else {
            holder.itemView.setBackgroundResource(R.color.list_colorGraySelected);
        }
        // Only a value of 1 shows the recommend icon; any other value hides it.
        if (dishClassInfo.getIsRecommend() == 1) {
            holder.iv_recommend.setVisibility(View.VISIBLE);
        } else {
            holder.iv_recommend.setVisibility(View.GONE);
        }

        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so the position follows rows that have moved since they
                    // were bound.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        /* 启用餐桌锁：菜品分类禁用  */
        if (isLockClass && dishClassInfo.getIsPot() == 0) {
            // This runs after the selection colour is applied and overrides it, so a locked
            // category shows grey even when it is selected.
            holder.tv_dish_class_name.setTextColor(Color.parseColor("#CCCCCC"));
            holder.itemView.setBackgroundResource(R.color.list_colorGray);
        }

    }

    @Override
    public int getItemCount() {
        return mDishClassInfoList.size();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Both mSelectedPosition and position must be valid indexes into the list. mSelectedPosition
     * starts at 0 and setData() does not change it, so on the first call row 0 is treated as the
     * old selection. Passing the current position clears the flag and then sets it again, so that
     * row stays selected.
     */
    public void setSelectedPosition(int position) {
        //切换之前反选原来选中的item
        mDishClassInfoList.get(mSelectedPosition).setSelected(false);
        notifyItemChanged(mSelectedPosition);
        //把点击事件中position对应的item的数据的选中状态设置为true
        mDishClassInfoList.get(position).setSelected(true);
        notifyItemChanged(position);
        //把当前点击事件中position赋予给mSelectedPosition
        mSelectedPosition = position;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_dish_class_name; //菜品类别
        ImageView iv_recommend; //推荐标识

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_dish_class_name = itemView.findViewById(R.id.tv_dish_class_name);
            iv_recommend = itemView.findViewById(R.id.iv_recommend);
        }
    }
}
