/*
 * Displays dishes in a RecyclerView, filters them by dish class, and reports taps on dishes, add
 * and remove buttons and norm chips. refresh stores the full list in dataList and a shown copy in
 * mFilterList; the Filter rebuilds mFilterList from dataList, and every bind and the item count
 * read only mFilterList. Binding writes a norm selection flag into each DishNormsPriceInfo, and
 * the click handlers later count those flags to decide whether a norm-priced dish may be added or
 * removed. A Double payload updates only the selected count and label, without a full rebind.
 */
package cn.raldaro.lib.adapter.dish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.model.bean.dish.DishNormsPriceInfo;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.ToastUtil;
import cn.raldaro.lib.view.WrapLayout;
import cn.raldaro.lib.view.label.LabelImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品列表Adapter
 */
public class DishPotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Used for inflating rows, for Glide loads and for toasts.
     */
    private Context mContext;
    private int ITEM_HEADER = 1;
    private int ITEM_CONTENT = 2;

    /**
     * Full data set from the last refresh; the filter always searches this list, never
     * mFilterList.
     */
    private List<DishInfo> dataList = new ArrayList<>();
    /**
     * Rows actually shown: getItemCount and onBindViewHolder index into this list, so positions
     * passed to the listener are positions within the filtered view.
     */
    private List<DishInfo> mFilterList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    /**
     * A value of 2 selects the dish_content_recycle_item row layout; any other value selects
     * dish_content_list_item (see onCreateViewHolder).
     */
    private int padShowDishNum = 2;
    private int mLayoutResId;

    public DishPotAdapter(Context context, int showDishNum) {
        this.mContext = context;
        padShowDishNum = showDishNum;
    }

    /**
     * Replaces both lists with copies of data and drops any active filter, so every dish is shown
     * again. A null or empty argument leaves both lists empty and the adapter shows zero rows.
     * dataList gets a fresh list while mFilterList is cleared in place; after a filter has run,
     * mFilterList is the filter's own result list, so clearing it never touches dataList.
     */
    public final void refresh(List<DishInfo> data) {
        dataList = new ArrayList<>();
        mFilterList.clear();
        if (data != null && data.size() > 0) {
            dataList.addAll(data);
            mFilterList.addAll(data);
        }
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        // A new Filter is created per call; performFiltering runs on a background thread and
        // publishResults on the main thread, as android.widget.Filter does.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<DishInfo> resultList;
                // An empty constraint restores every dish as a copy of dataList.
                if (charString.isEmpty()) {
                    resultList = new ArrayList<>(dataList);
                } else {
                    ArrayList<DishInfo> filteredList = new ArrayList<>();

                    // A non-empty constraint must be a decimal dish class id, e.g. "12" keeps only
                    // rows whose getDishClassId() is 12; text such as "soup" makes Long.parseLong
                    // throw NumberFormatException.
                    long reqDishClassId = Long.parseLong(charString);

                    for (DishInfo row : dataList) {
                        // 业务条件
                        if (row.getDishClassId() == reqDishClassId) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The reference is swapped rather than copied, so the filter's result list becomes
                // the shown list until the next refresh or filter.
                mFilterList = (ArrayList<DishInfo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * viewType is ignored; the layout depends only on padShowDishNum, which is fixed at
     * construction, so every holder of one adapter uses the same layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (padShowDishNum == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dish_content_recycle_item, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.dish_content_list_item, parent, false);
        }
        return new DishesViewHolder(view);
    }

    /**
     * Fully rebinds one row from mFilterList; each view state is set in both branches because
     * recycled holders keep whatever the previous dish left. position is captured by the listeners
     * created below, which is what the suppressed RecyclerView lint check warns about.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        DishesViewHolder contentHolder = (DishesViewHolder) holder;
        DishInfo dishInfo = mFilterList.get(position);

        TextUtil.showText(contentHolder.tv_dishes_name, dishInfo.getDishName());

        // <editor-fold defaultstate="collapsed" desc="=== 设置菜品价格 ===">

        double dishPrice = dishInfo.getPrice();
        // 2: 规格定价
        if (dishInfo.getPriceType() == 2) {
            // For norm pricing (price type 2), the first entry's sale price replaces getPrice(); a
            // null or empty norms price list keeps getPrice().
            List<DishNormsPriceInfo> priceInfoList = dishInfo.getNormsPriceList();
            if (priceInfoList != null && priceInfoList.size() > 0) {
                dishPrice = priceInfoList.get(0).getSalePrice();
            }
        }

        // Concatenating a double keeps the decimal point, e.g. price 12 with unit "plate" shows
        // "12.0 元/plate".
        String finalShow = dishPrice + " 元/" + dishInfo.getUnit();
        TextUtil.showText(contentHolder.tv_dishes_price, finalShow);


        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="=== 图片加载 ===">


        Glide.with(mContext).load(dishInfo.getDishImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(contentHolder.iv_dishes_img);

        // Stock 0 shows the sold-out label and skips the picked label. It also hides the stock
        // row.
        if (dishInfo.getStock() == 0) {
            // 已售完
            contentHolder.stock_liner_layout.setVisibility(View.INVISIBLE);
            contentHolder.tv_stock.setText("");
            contentHolder.iv_dishes_img.setTextContent("已售完");
            contentHolder.iv_dishes_img.setLabelVisable(true);
        } else {
            // Negative stock hides the stock row just as zero does, but it does not mark the dish
            // sold out, so such a dish can still show the 已点 label.
            if (dishInfo.getStock() > 0) {
                //设置库存
                String stockText = dishInfo.getStock() + " " + dishInfo.getUnit();
                contentHolder.stock_liner_layout.setVisibility(View.VISIBLE);
                contentHolder.tv_stock.setText(stockText);
            } else {
                contentHolder.stock_liner_layout.setVisibility(View.INVISIBLE);
                contentHolder.tv_stock.setText("");
            }

            if (dishInfo.getSelectNumber() > 0) {
                // 已点
                contentHolder.iv_dishes_img.setTextContent("已点");
                contentHolder.iv_dishes_img.setLabelVisable(true);
            } else {
                contentHolder.iv_dishes_img.setTextContent("");
                contentHolder.iv_dishes_img.setLabelVisable(false);
            }
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="=== 选择的数量 ===">
        if (dishInfo.getSelectNumber() > 0) {
            // The count and the remove button appear together only when something is selected; the
            // norms block below may override both with the selected norm's own count.
            contentHolder.tv_number.setText(String.valueOf(dishInfo.getSelectNumber()));
            contentHolder.tv_number.setVisibility(View.VISIBLE);
            contentHolder.btn_remove_circle.setVisibility(View.VISIBLE);
        } else {
            contentHolder.tv_number.setText("");
            contentHolder.tv_number.setVisibility(View.GONE);
            contentHolder.btn_remove_circle.setVisibility(View.GONE);
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="=== 规格 ===">
        contentHolder.norms_list_LinearLayout.removeAllViews();
        // Chip i is matched to getNormsPriceList().get(i), so that list must be in the same order
        // as getNormsDataList() and at least as long, or get(i) throws IndexOutOfBoundsException.
        if (dishInfo.getNormsDataList() != null && dishInfo.getNormsDataList().size() > 0) {
            contentHolder.norms_list_LinearLayout.setData(dishInfo.getNormsDataList(), mContext, 14, 10, 4, 10, 4, 0, 6, 10, 6);
            for (int i = 0; i < contentHolder.norms_list_LinearLayout.getChildCount(); i++) {
                TextView tv = (TextView) contentHolder.norms_list_LinearLayout.getChildAt(i);
                DishNormsPriceInfo temp = dishInfo.getNormsPriceList().get(i);
                // The chip whose norm id equals the dish's default norm id is highlighted, and its
                // price replaces the price text (e.g. sale price 8.5 shows "8.5 元", without the
                // unit). Its own select count also replaces the dish count. If no id matches, no
                // chip is highlighted and every flag is cleared, so add and remove taps only toast
                // until a chip is tapped.
                if (temp.getNormsId() == dishInfo.getSelectDefaultNormsId()) {
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundResource(cn.raldaro.lib.adapter.R.drawable.list_tag_bg_blue);
                    String showPriceStr = temp.getSalePrice() + " 元";
                    TextUtil.showText(contentHolder.tv_dishes_price, showPriceStr);
                    if(temp.getSelectNumber() > 0){
                        contentHolder.tv_number.setText(String.valueOf(temp.getSelectNumber()));
                        contentHolder.tv_number.setVisibility(View.VISIBLE);
                        contentHolder.btn_remove_circle.setVisibility(View.VISIBLE);
                    }else{
                        contentHolder.tv_number.setText("");
                        contentHolder.tv_number.setVisibility(View.GONE);
                        contentHolder.btn_remove_circle.setVisibility(View.GONE);
                    }
                    // The flag is stored on the DishNormsPriceInfo held by the dish, so it
                    // outlives this bind and is what the click handlers count.
                    temp.setSelected(true);

                } else {
                    temp.setSelected(false);
                    tv.setTextColor(Color.GRAY);
                    tv.setBackgroundResource(cn.raldaro.lib.adapter.R.drawable.list_bg_white_border_gray);
                }

            }
        }
        // </editor-fold>

        if (mOnItemClickListener != null) {
            // <editor-fold defaultstate="collapsed" desc="=====菜品点击==============">
            // 菜品点击
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap on a norm-priced dish calls the same onItemAddNormsCircleClick as
                    // the add button; other dishes go to onItemClick.
                    if(dishInfo.getPriceType() == 2){
                        // 规格情况下
                        if(dishInfo.getNormsPriceList() != null && dishInfo.getNormsPriceList().size() > 0) {
                            // 判断是否选择了规格
                            int selectNum = 0;
                            // Counts the norms flagged selected during bind or by chip taps; zero
                            // means no chip is highlighted, so the user is asked to pick a norm
                            // instead of the listener being called.
                            for (int i = 0; i < dishInfo.getNormsPriceList().size(); i++) {
                                DishNormsPriceInfo temp = dishInfo.getNormsPriceList().get(i);
                                if (temp.isSelected()) {
                                    selectNum++;
                                }
                            }

                            if (selectNum > 0) {
                                // 已有规格选择
                                mOnItemClickListener.onItemAddNormsCircleClick(dishInfo, position);
                            } else {
                                // 未有规格选择
                                ToastUtil.toast(mContext, "请选择对应的规格");
                            }
                        }else{
                            // A norm-priced dish without norm prices only shows an error toast and
                            // never reaches the listener.
                            ToastUtil.toast(mContext, "规格数据错误");
                        }
                    }else{
                        // 正常规则下
                        mOnItemClickListener.onItemClick(dishInfo, position);
                    }

                }
            });
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="=====移除按钮点击==============">
            contentHolder.btn_remove_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same checks as the row tap, but a norm-priced dish goes to
                    // onItemRemoveNormsCircleClick and other dishes to onItemRemoveCircleClick.
                    if(dishInfo.getPriceType() == 2){
                        // 规格情况下
                        if(dishInfo.getNormsPriceList() != null && dishInfo.getNormsPriceList().size() > 0) {
                            // 判断是否选择了规格
                            int selectNum = 0;
                            for (int i = 0; i < dishInfo.getNormsPriceList().size(); i++) {
                                DishNormsPriceInfo temp = dishInfo.getNormsPriceList().get(i);
                                if (temp.isSelected()) {
                                    selectNum++;
                                }
                            }

                            if (selectNum > 0) {
                                // 已有规格选择
                                mOnItemClickListener.onItemRemoveNormsCircleClick(dishInfo, position);
                            } else {
                                // 未有规格选择
                                ToastUtil.toast(mContext, "请选择对应的规格");
                            }
                        }else{
                            ToastUtil.toast(mContext, "规格数据错误");
                        }
                    }else{
                        // 正常规则下
                        mOnItemClickListener.onItemRemoveCircleClick(dishInfo, position);
                    }

                }
            });
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="=====添加按钮点击==============">

            contentHolder.btn_add_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same checks again, ending in onItemAddNormsCircleClick for norm-priced
                    // dishes or onItemAddCircleClick otherwise.
                    if(dishInfo.getPriceType() == 2){
                        // 规格情况下
                        if(dishInfo.getNormsPriceList() != null && dishInfo.getNormsPriceList().size() > 0) {
                            // 判断是否选择了规格
                            int selectNum = 0;
                            for (int i = 0; i < dishInfo.getNormsPriceList().size(); i++) {
                                DishNormsPriceInfo temp = dishInfo.getNormsPriceList().get(i);
                                if (temp.isSelected()) {
                                    selectNum++;
                                }
                            }

                            if (selectNum > 0) {
                                // 已有规格选择
                                mOnItemClickListener.onItemAddNormsCircleClick(dishInfo, position);
                            } else {
                                // 未有规格选择
                                ToastUtil.toast(mContext, "请选择对应的规格");
                            }
                        }else{
                            ToastUtil.toast(mContext, "规格数据错误");
                        }
                    }else{
                        // 正常规则下
                        mOnItemClickListener.onItemAddCircleClick(dishInfo, position);
                    }

                }
            });
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="=====规格选择点击==============">
            contentHolder.norms_list_LinearLayout.setMarkClickListener(new WrapLayout.MarkClickListener() {
                // Tapping chip n highlights it, shows its sale price and its own select count,
                // flags it selected and clears every other flag, so exactly one norm then counts
                // as selected for the add and remove handlers. The choice is not reported to the
                // listener, and the next full bind re-applies the default norm id over it.
                @Override
                public void clickMark(int position, String context) {
                    //这里的position是下标
                    for (int i = 0; i < contentHolder.norms_list_LinearLayout.getChildCount(); i++) {
                        TextView tv = (TextView) contentHolder.norms_list_LinearLayout.getChildAt(i);
                        DishNormsPriceInfo temp = dishInfo.getNormsPriceList().get(i);
                        if (position == i) {
                            tv.setTextColor(Color.WHITE);
                            tv.setBackgroundResource(cn.raldaro.lib.adapter.R.drawable.list_tag_bg_blue);
                            String finalPriceStr = temp.getSalePrice() + " 元";
                            TextUtil.showText(contentHolder.tv_dishes_price, finalPriceStr);

                            if(temp.getSelectNumber() > 0){
                                contentHolder.tv_number.setText(String.valueOf(temp.getSelectNumber()));
                                contentHolder.tv_number.setVisibility(View.VISIBLE);
                                contentHolder.btn_remove_circle.setVisibility(View.VISIBLE);
                            }else{
                                contentHolder.tv_number.setText("");
                                contentHolder.tv_number.setVisibility(View.GONE);
                                contentHolder.btn_remove_circle.setVisibility(View.GONE);
                            }

                            temp.setSelected(true);
                        } else {
                            temp.setSelected(false);
                            tv.setTextColor(Color.GRAY);
                            tv.setBackgroundResource(cn.raldaro.lib.adapter.R.drawable.list_bg_white_border_gray);
                        }

                        // Writes the same object back into its slot; its flags were already
                        // changed through temp.
                        dishInfo.getNormsPriceList().set(i, temp);
                    }
                }
            });
            // </editor-fold>
        }
    }

    /**
     * With no payload, this falls back to the full bind. A Double payload is taken as the new
     * select count and updates only the picked label, the count and the remove button, e.g. 2.0
     * shows "2.0" because String.valueOf(double) keeps the decimal. Price, stock, norms and
     * listeners keep what the last full bind set, and other payload types change nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0) instanceof Double) {
                DishesViewHolder contentHolder = (DishesViewHolder) holder;
                double selectNumber = (Double) payloads.get(0);
                if (selectNumber > 0) {
                    contentHolder.iv_dishes_img.setTextContent("已点");
                    contentHolder.iv_dishes_img.setLabelVisable(true);
                    contentHolder.tv_number.setText(String.valueOf(selectNumber));
                    contentHolder.tv_number.setVisibility(View.VISIBLE);
                    contentHolder.btn_remove_circle.setVisibility(View.VISIBLE);
                } else {
                    contentHolder.iv_dishes_img.setTextContent("");
                    contentHolder.iv_dishes_img.setLabelVisable(false);
                    contentHolder.tv_number.setText("");
                    contentHolder.tv_number.setVisibility(View.GONE);
                    contentHolder.btn_remove_circle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Counts only the filtered rows.
     */
    @Override
    public int getItemCount() {
        if (mFilterList == null) {
            return 0;
        }
        return mFilterList.size();
    }

    /**
     * Always returns ITEM_CONTENT; onCreateViewHolder does not read the view type.
     */
    @Override
    public int getItemViewType(int position) {
        int item;
        item = ITEM_CONTENT;
        return item;
    }

    /**
     * Looks up the row's views once per holder; both row layouts must define all these ids,
     * because binding uses every field without a null check.
     */
    static class DishesViewHolder extends RecyclerView.ViewHolder {

        LinearLayout stock_liner_layout;
        TextView tv_stock;
        TextView tv_dishes_name;
        LabelImageView iv_dishes_img;
        TextView tv_dishes_price;
        TextView tv_number;
        ImageButton btn_add_circle;
        ImageButton btn_remove_circle;

        WrapLayout norms_list_LinearLayout;

        DishesViewHolder(@NonNull View itemView) {
            super(itemView);
            stock_liner_layout = itemView.findViewById(R.id.stock_liner_layout);
            tv_stock = itemView.findViewById(R.id.tv_stock);
            tv_dishes_name = itemView.findViewById(R.id.tv_dishes_name);
            iv_dishes_img = itemView.findViewById(R.id.iv_dishes_img);
            tv_dishes_price = itemView.findViewById(R.id.tv_dishes_price);
            tv_number = itemView.findViewById(R.id.tv_number);
            btn_add_circle = itemView.findViewById(R.id.btn_add_circle);
            btn_remove_circle = itemView.findViewById(R.id.btn_remove_circle);
            norms_list_LinearLayout = itemView.findViewById(R.id.norms_list_LinearLayout);
        }
    }

    /**
     * Callbacks receive the DishInfo and its position in the filtered list as captured at bind
     * time. The Norms variants are reached only for price type 2 once a norm is selected; the
     * other add and remove callbacks serve every other price type.
     */
    public interface OnItemClickListener {
        void onItemClick(DishInfo dishInfo, int position);

        void onItemRemoveCircleClick(DishInfo dishInfo, int position);

        void onItemAddCircleClick(DishInfo dishInfo, int position);

        void onItemAddNormsCircleClick(DishInfo dishInfo, int position);

        void onItemRemoveNormsCircleClick(DishInfo dishInfo, int position);
    }
}
