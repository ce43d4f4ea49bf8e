/*
 * Lists tickets, one row per KitchenInfo, showing desk number, order time, diner count and a
 * colored print-state label. Each row ends with one line per food, built in code rather than from
 * a layout. setData replaces the entries and redraws everything. Each bind empties the row's food
 * container and rebuilds it from the entry's food list.
 */
package cn.raldaro.lib.adapter.kds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.kds.KitchenInfo;
import cn.raldaro.lib.model.bean.ticket.KitchenFoodsBean;

import java.util.ArrayList;
import java.util.List;

public class KitchenPrintFoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list. setData copies the caller's entries in, so later changes to the
     * caller's list need another setData.
     */
    private List<KitchenInfo> mPrintsList = new ArrayList<>();
    private Context mContext;
    public KitchenPrintFoodAdapter(Context context) {
        mContext = context;
    }
    /**
     * 更新数据
     *
     * @param dataList  所有数据
     */
    public void setData(List<KitchenInfo> dataList) {
        // Clearing first means null or empty input leaves the list empty.
        mPrintsList.clear();
        if(dataList != null && dataList.size() > 0) {
            mPrintsList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    private KitchenPrintFoodAdapter.OnItemClickListener mOnItemClickListener;

    //选择的位置
    private int mSelectedPosition = -1;

    public interface OnItemClickListener {
        /**
         * 连接项
         * @param printsInfo item项
         * @param position 位置
         */
        void onConnectItemClick(KitchenInfo printsInfo, int position);

        /**
         * 打印项
         * @param printsInfo item项
         * @param position 位置
         */
        void onPrintItemClick(KitchenInfo printsInfo, int position);
    }

    public void setOnItemClickListener(KitchenPrintFoodAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // viewType is ignored, and every row inflates kds_print_food_item.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.kds_print_food_item, parent, false);
        KitchenPrintViewHolder viewHolder = new KitchenPrintViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final KitchenPrintViewHolder contentHolder = (KitchenPrintViewHolder) holder;
        KitchenInfo item = mPrintsList.get(position);

        //桌号
        contentHolder.tv_desk_no.setText(String.valueOf(item.getContent().getDeskNo()));
        //下单时间
        contentHolder.tv_order_time.setText(String.valueOf(item.getContent().getOrderTime()));
        //食客数
        contentHolder.tv_people_num.setText(String.valueOf(item.getContent().getPeopleNo()));
        // Defaults used when the state is not 0, 1 or 2: empty text in near-black.
        String printStateText = "";
        String printStateColor = "#0F0E0E";
        //打印状态
        //0未打 1已打 2故障
        if (item.getPrintState() == 0) {
            printStateText = "未打";
            printStateColor = "#EC194A";
        } else if (item.getPrintState() ==1) {
            printStateText = "已打";

            printStateColor = "#73B43A";
        }else if (item.getPrintState() ==2) {
            printStateText = "故障";
            printStateColor = "#EC194A";
        }
        // Text and color are set on every bind so a rebound row does not keep the previous
        // ticket's state.
        contentHolder.tv_print_state.setText(printStateText);
        contentHolder.tv_print_state.setTextColor(Color.parseColor(printStateColor));
        List<KitchenFoodsBean> kitchenFoodsBeans = item.getFoodList();
        // Food lines are rebuilt only for a non-empty list. Calling removeAllViews first stops
        // lines from piling up, or an earlier ticket's lines from staying, each time the holder is
        // bound again.
        //清空所有布局
        contentHolder.textLinearLayout.removeAllViews();
        // A null or empty food list leaves the container empty after the clear above.
        if(kitchenFoodsBeans!=null&& kitchenFoodsBeans.size()>0){
            for(KitchenFoodsBean bean :kitchenFoodsBeans){
                //创建LinearLayout布局
                LinearLayout linearLayout = new LinearLayout(mContext);
                // Each food becomes one horizontal line, with the name on the left and the number
                // on the right.
                TextView tv_left = new TextView(mContext);
                //用来控制linearlayout的模式
                LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Full width, wrapped height, and a 10-pixel bottom padding that spaces successive
                // food lines.
                linearLayout.setLayoutParams(params_layout);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding(0,0,0,10);
                //用来控制tv的模式
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The same params object serves both text views, each sized to its own text.
                tv_left.setLayoutParams(params);
                // A 20-pixel right padding keeps the name apart from the number.
                tv_left.setPadding(0,0,20,0);
                // Both texts use 16sp bold, so their size scales with the user's font-size
                // setting.
                tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_left.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_left.setText(bean.getName());
                TextView tv_right = new TextView(mContext);
                tv_right.setLayoutParams(params);
                tv_right.setText(bean.getNumber());
                tv_right.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_right.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                linearLayout.addView(tv_left);
                linearLayout.addView(tv_right);
                // Lines are added in the order of the food list.
                contentHolder.textLinearLayout.addView(linearLayout);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mPrintsList.size();
    }

    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are not shared
        // between positions and food lines built for one position are never carried into another.
        return position;
    }
    static class KitchenPrintViewHolder extends RecyclerView.ViewHolder {
        //桌号
        TextView tv_desk_no;
        //下单时间
        TextView tv_order_time;
        //食客数
        TextView tv_people_num;
        //打印状态
        TextView tv_print_state;
        //列布局
        LinearLayout textLinearLayout;

        /**
         * Views are looked up once per inflated row; the food container is filled later, in
         * onBindViewHolder.
         */
        KitchenPrintViewHolder(View itemView) {
            super(itemView);

            //桌号
            tv_desk_no = itemView.findViewById(R.id.tv_desk_no);
            //下单时间
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            //食客数
            tv_people_num = itemView.findViewById(R.id.tv_people_num);
            //打印状态
            tv_print_state = itemView.findViewById(R.id.tv_print_state);

            //菜品列布局
            textLinearLayout = itemView.findViewById(R.id.textLinearLayout);


        }
    }

}
