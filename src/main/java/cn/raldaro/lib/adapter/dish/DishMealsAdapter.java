/*
 * Shows a set meal in a RecyclerView as one flat list that mixes group headers and dish rows. A
 * DishMealsGroupInfo becomes a header with the group name and a choice hint, and a DishMealsInfo
 * becomes a dish row with an image, a price, a label over the image and plus/minus controls.
 * getItemViewType picks the layout from the item's class, and onCreateViewHolder and
 * onBindViewHolder follow that choice. After a full bind, the payload overload lets callers update
 * only a dish row's count or selection. Clicks on a dish row go to an optional listener with the
 * row's current layout position.
 */
package cn.raldaro.lib.adapter.dish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.dish.DishMealsGroupInfo;
import cn.raldaro.lib.model.bean.dish.DishMealsInfo;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.view.label.LabelImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 菜品套餐列表适配器
 */
public class DishMealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Holds both kinds of item in display order; any object that is not a DishMealsGroupInfo gets
     * the dish view type.
     */
    private List<Object> dataList = new ArrayList<Object>();
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; they are never reassigned.
     */
    private int ITEM_HEADER = 1;
    private int ITEM_CONTENT = 2;

    /**
     * @Description：菜品套餐组RecycleViewHolder组件引用
     */
    static class DishesMealsGroupViewHolder extends RecyclerView.ViewHolder {
        TextView tv_meals_group_name,tv_select_text;

        DishesMealsGroupViewHolder(View itemView) {
            super(itemView);
            tv_meals_group_name = itemView.findViewById(R.id.tv_meals_group_name);
            tv_select_text = itemView.findViewById(R.id.tv_select_text);
        }
    }

    /**@Description 菜品套餐描述RecycleViewHolder组件引用 */
    static class DishesMealsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Dish row views; the label over the picture is driven through setTextContent and
         * setLabelVisable on iv_dishes_img.
         */
        TextView tv_dishes_name,tv_dishes_price,tv_number,tv_select_number;
        LabelImageView iv_dishes_img;
        ImageButton btn_add_circle,btn_remove_circle;
        DishesMealsViewHolder(View itemView) {
            super(itemView);
            tv_dishes_name = itemView.findViewById(R.id.tv_dishes_name);
            iv_dishes_img = itemView.findViewById(R.id.iv_dishes_img);
            tv_dishes_price = itemView.findViewById(R.id.tv_dishes_price);
            tv_select_number = itemView.findViewById(R.id.tv_select_number);
            tv_number = itemView.findViewById(R.id.tv_number);
            btn_add_circle = itemView.findViewById(R.id.btn_add_circle);
            btn_remove_circle = itemView.findViewById(R.id.btn_remove_circle);
        }
    }

    /**
     * 刷新列表数据，isClearData为false时先清空原有数据
     */
    public final void refresh(List<Object> list,boolean isClearData) {
        // With isClearData true the new items are appended after the current ones, so 3 rows plus
        // 2 gives 5; with false they replace them.
        if(!isClearData){
            dataList.clear();
        }
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    //更新item数据
    public void updateItemData(List<Object> dataList, int position) {
        // Takes the caller's list object itself, so later refresh calls clear or extend that same
        // list.
        this.dataList = dataList;
        notifyItemChanged(position);
    }

    public DishMealsAdapter(Context context) {
        mContext = context;
    }

    //点击监听
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
        void onItemAddCircleClick(View view, int postion);
        void onItemRemoveCircleClick(View view, int postion);
    }

    private DishMealsAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(DishMealsAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * 根据ITEM视图位置判断说采用哪个视图
     */
    @Override
    public int getItemViewType(int position) {
        // The view type follows the item's class, so headers and dishes may sit anywhere in the
        // list; any other class falls back to the dish layout.
        if (dataList.get(position) instanceof DishMealsGroupInfo) {
            return ITEM_HEADER;
        } else if (dataList.get(position) instanceof DishMealsInfo) {
            return ITEM_CONTENT;
        }
        return ITEM_CONTENT;
    }

    //获取分组标题和套餐菜品的布局
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any other view type; getItemViewType only ever produces the two handled
        // values.
        if (viewType == ITEM_HEADER) {
            View viewLayout = LayoutInflater.from(mContext).inflate(R.layout.dish_meals_group_recycle_item, parent, false);
            DishesMealsGroupViewHolder resultViewHolder = new DishesMealsGroupViewHolder(viewLayout);
            return resultViewHolder;
        } else if (viewType == ITEM_CONTENT) {
            View viewLayout = LayoutInflater.from(mContext).inflate(R.layout.dish_meals_recycle_item, parent, false);
            DishesMealsViewHolder resultViewHolder = new DishesMealsViewHolder(viewLayout);
            return resultViewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_HEADER) {
            //套餐分组标题
            DishesMealsGroupViewHolder mViewHolder = (DishesMealsGroupViewHolder) holder;
            DishMealsGroupInfo dishMealsGroupInfo = (DishMealsGroupInfo) dataList.get(position);
            TextUtil.showText(mViewHolder.tv_meals_group_name,dishMealsGroupInfo.getGroupName());
            //判断必选数和总数
            if(dishMealsGroupInfo.getMaxNum() != dishMealsGroupInfo.getRequiredDishNum()) {
                // The hint appears only when the group's max differs from its required count, and
                // it reads max then min: max 3 and min 1 gives （3 选 1 ）. When the two are equal
                // the hint is hidden.
                String selectText = "（" + dishMealsGroupInfo.getMaxNum() + " 选 " + dishMealsGroupInfo.getMinNum() + " ）";
                TextUtil.showText(mViewHolder.tv_select_text, selectText);
                mViewHolder.tv_select_text.setVisibility(View.VISIBLE);
            }else{
                mViewHolder.tv_select_text.setVisibility(View.GONE);
            }
        }else if (getItemViewType(position) == ITEM_CONTENT) {
            //套餐菜品
            final DishesMealsViewHolder mViewHolder = (DishesMealsViewHolder) holder;
            DishMealsInfo orderCartDetailInfo = (DishMealsInfo) dataList.get(position);
            //菜品名称
            TextUtil.showText(mViewHolder.tv_dishes_name,orderCartDetailInfo.getDishName());
            //菜品价格、规格
            String detailPriceStr = orderCartDetailInfo.getPrice() + " 元/" + orderCartDetailInfo.getUnit();
            // Shows price then unit, e.g. price 12 with unit 份 reads 12 元/份.
            TextUtil.showText(mViewHolder.tv_dishes_price,detailPriceStr);

            // Glide loads the dish image into the label view and caches both the source and the
            // resized data on disk.
            Glide.with(mContext)
                    .load(orderCartDetailInfo.getDishImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mViewHolder.iv_dishes_img);

            //设置是否显示标签
            //1、判断是否必选项
            if(orderCartDetailInfo.getIsRequired() == 1){
                // A required dish shows the required label even if it is also selected; only
                // optional dishes show the selected label or none.
                mViewHolder.iv_dishes_img.setTextContent("必选");
                mViewHolder.iv_dishes_img.setLabelVisable(true);
            }else{  //2、判断是否已选择
                if (orderCartDetailInfo.isSelect()) {
                    mViewHolder.iv_dishes_img.setTextContent("已选");
                    mViewHolder.iv_dishes_img.setLabelVisable(true);
                } else {
                    mViewHolder.iv_dishes_img.setTextContent("");
                    mViewHolder.iv_dishes_img.setLabelVisable(false);
                }
            }
            // 设置已点餐数
            // 根据isCheckMore来判断选择多份还是一份，显示不同的图标
            if (orderCartDetailInfo.getIsCheckMore() == 1) {
                // 选择多份
                mViewHolder.tv_select_number.setVisibility(View.GONE);
                // With a multiple-portion flag of 1 the plus button is shown, and the count and
                // minus button appear only once the count is above zero.
                mViewHolder.btn_add_circle.setVisibility(View.VISIBLE);
                if (orderCartDetailInfo.getSelectNumber() > 0) {
                    mViewHolder.tv_number.setText(String.valueOf(orderCartDetailInfo.getSelectNumber()));  //更新数量值
                    mViewHolder.tv_number.setVisibility(View.VISIBLE);
                    mViewHolder.btn_remove_circle.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the text and hiding both the count and the minus button stops a
                    // recycled row from showing another dish's count.
                    mViewHolder.tv_number.setText("");
                    mViewHolder.tv_number.setVisibility(View.GONE);
                    mViewHolder.btn_remove_circle.setVisibility(View.GONE);
                    mViewHolder.btn_add_circle.setVisibility(View.VISIBLE);  //显示加号按钮
                }
            } else {
                // 选择一份
                String selectNumberStr = "X" + orderCartDetailInfo.getSelectNumber();
                // Single portion: the row shows an X followed by the selected number, visible only
                // while selected, and hides the plus button.
                TextUtil.showText(mViewHolder.tv_select_number, selectNumberStr);
                if (orderCartDetailInfo.isSelect()) {
                    mViewHolder.tv_select_number.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.tv_select_number.setVisibility(View.GONE);
                }
                mViewHolder.btn_add_circle.setVisibility(View.GONE);  //隐藏加号按钮
            }
            //绑定监听
            if (mOnItemClickListener != null) {
                //每一项数据的监听
                mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click reads the holder's layout position at click time, so a row
                        // moved since binding reports its current index; listeners are attached
                        // only if one was set before this bind.
                        int pos = mViewHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(mViewHolder.itemView,pos);
                    }
                });
                mViewHolder.btn_remove_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = mViewHolder.getLayoutPosition();
                        mOnItemClickListener.onItemRemoveCircleClick(mViewHolder.btn_remove_circle,pos);
                    }
                });
                mViewHolder.btn_add_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = mViewHolder.getLayoutPosition();
                        mOnItemClickListener.onItemAddCircleClick(mViewHolder.btn_add_circle,pos);
                    }
                });
            }
        }
    }

    /**
     * 局部刷新：有payload时只更新数量或选中状态，否则完整绑定
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,int position,@NonNull List<Object> payloads){
        // With no payload the full bind runs. Otherwise only the first payload is read and the
        // holder is cast to a dish row, so callers must send payloads only for dish positions; a
        // payload of any other type changes nothing.
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else{
            // A Double payload is the new count for a multiple-portion dish. Above zero it shows
            // the selected label, the count and the minus button, and 2.0 displays as 2.0; zero or
            // less hides them.
            if(payloads.get(0) instanceof Double){
                //数量变化
                DishesMealsViewHolder mViewHolder = (DishesMealsViewHolder)holder;
                double num = (Double)payloads.get(0);
                if(num > 0){
                    mViewHolder.iv_dishes_img.setTextContent("已选");
                    mViewHolder.iv_dishes_img.setLabelVisable(true);
                    mViewHolder.tv_number.setText(String.valueOf(num));  //更新数量值
                    mViewHolder.tv_number.setVisibility(View.VISIBLE);
                    mViewHolder.btn_remove_circle.setVisibility(View.VISIBLE);
                }else{
                    mViewHolder.iv_dishes_img.setTextContent("");
                    mViewHolder.iv_dishes_img.setLabelVisable(false);
                    mViewHolder.tv_number.setText("");
                    mViewHolder.tv_number.setVisibility(View.GONE);
                    mViewHolder.btn_remove_circle.setVisibility(View.GONE);
                }
            }
            else if(payloads.get(0) instanceof Boolean){
                // A Boolean payload is the selection of a single-portion dish; it toggles the
                // selected label and the X count but leaves the count text as it was last bound.
                DishesMealsViewHolder mViewHolder = (DishesMealsViewHolder)holder;
                boolean isSelect = (Boolean) payloads.get(0);
                if(isSelect){
                    mViewHolder.iv_dishes_img.setTextContent("已选");
                    mViewHolder.iv_dishes_img.setLabelVisable(true);
                    mViewHolder.tv_select_number.setVisibility(View.VISIBLE);
                }else{
                    mViewHolder.iv_dishes_img.setTextContent("");
                    mViewHolder.iv_dishes_img.setLabelVisable(false);
                    mViewHolder.tv_select_number.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
