/*
 * Lists dish classes in a RecyclerView, highlights the selected one and reports taps with the
 * class and its position. Selection lives in each DishClassInfo's selected flag.
 * setSelectedPosition moves it by clearing the old index, setting the new one and redrawing just
 * those two rows. When built with isLockClass true, classes whose isPot is 0 are drawn gray over
 * the selection colors.
 */
package cn.raldaro.lib.adapter.dish;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;

import java.util.ArrayList;
import java.util.List;

public class DishPosClassListAdapter extends RecyclerView.Adapter<DishPosClassListAdapter.ViewHolder> {

    private List<DishClassInfo> mDishClassInfoList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    // 选中项位置
    private int mSelectedPosition;

    private boolean isLockClass;

    public DishPosClassListAdapter(Context context,boolean isLockClass){
        mDishClassInfoList =new ArrayList<>();
        this.mContext = context;
        this.isLockClass = isLockClass;
    }

    /**
     * Null or empty data is ignored and the current list stays. Otherwise the list is replaced in
     * place, the selected flags come from the new items, and mSelectedPosition is left as it was.
     */
    public void setData(List<DishClassInfo> data){
        if(data!=null && data.size()>0) {
            mDishClassInfoList.clear();
            mDishClassInfoList.addAll(data);
            notifyDataSetChanged();
        }
    }


    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        //传递要查询的分类数据
        void onItemClick(DishClassInfo data,int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dish_pos_class_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final DishClassInfo item = mDishClassInfoList.get(position);
        holder.tv_dish_class_name.setText(item.getDishTypeName());

        // Both branches set background and text color, so a reused row drops its previous state.
        if (item.isSelected()) {
            holder.itemView.setBackgroundResource(R.color.colorBlue);
            holder.tv_dish_class_name.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.itemView.setBackgroundResource(R.color.colorWhite);
            holder.tv_dish_class_name.setTextColor(Color.parseColor("#333333"));
        }

        //事件
        if (mOnItemClickListener != null) {
               holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the current layout even if
                    // rows moved since binding.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(item,pos);
                }
            });
        }

        /*锁定分类时，isPot为0的分类置灰*/
        if(isLockClass){

              // This runs after the selection colors, so a locked class with isPot 0 stays gray
              // even when selected; its click listener is still attached.
              if(item.getIsPot()==0){

                  holder.tv_dish_class_name.setTextColor(Color.parseColor("#CCCCCC"));
                  holder.itemView.setBackgroundResource(R.color.list_colorGray);


              }

        }

    }

    @Override
    public int getItemCount() {
        return mDishClassInfoList.size();
    }

    /**
     * Both pos and mSelectedPosition must be valid indices, so the list must not be empty.
     * mSelectedPosition starts at 0, so the first call clears item 0's flag. Passing the current
     * index clears and then sets the same item, which leaves it selected.
     */
    public void setSelectedPosition(int pos) {
        mDishClassInfoList.get(mSelectedPosition).setSelected(false);
        notifyItemChanged(mSelectedPosition);

        mDishClassInfoList.get(pos).setSelected(true);
        notifyItemChanged(pos);

        mSelectedPosition = pos;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_dish_class_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_dish_class_name = itemView.findViewById(R.id.tv_dish_class_name);

        }
    }
}
