/*
 * Adapter that shows one flat list mixing dish category headers and dish rows, choosing each row's
 * view type from the runtime class of its element in dataList. refresh replaces or extends
 * dataList and redraws everything. onCreateViewHolder inflates either the header layout or one of
 * two dish layouts, and onBindViewHolder fills in the name, price, points, image, stock, ordered
 * count and spec tags. Plus and minus button clicks go to the OnItemClickListener, and those
 * handlers read the per-spec selected flags that binding and tag taps write into the dish's price
 * list. A partial bind with a Double payload updates only the ordered count and label.
 */
package cn.raldaro.lib.adapter.dish;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.model.bean.dish.DishNormsPriceInfo;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.ToastUtil;
import cn.raldaro.lib.view.WrapLayout;
import cn.raldaro.lib.view.label.LabelImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class DishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder and onBindViewHolder
     * compare against them, so the two values must stay distinct.
     */
    private int ITEM_HEADER = 1;
    private int ITEM_CONTENT = 2;
    /**
     * Holds DishClassInfo headers and DishInfo dishes in display order; any other element type
     * also maps to ITEM_CONTENT and is then cast to DishInfo when bound.
     */
    private List<Object> dataList = new ArrayList<>();
    private Context mContext;
    /**
     * Only the value 2 selects dish_content_recycle_item in onCreateViewHolder; every other value
     * inflates dish_content_list_item.
     */
    private int padShowDishNum=2;//针对PAD适配器，显示网格布局



    /**
     * With isLoanMore true the new items are appended after the current ones; otherwise the old
     * contents are cleared first, so the call replaces the list. Either way every row is rebound,
     * because notifyDataSetChanged is used rather than range notifications.
     */
    public final void refresh(List<Object> list, boolean isLoanMore) {
        if (isLoanMore) {
            dataList.addAll(list);
        } else {
            dataList.clear();
            dataList.addAll(list);
        }
        notifyDataSetChanged();

    }


    /**
     * padShowDishNum is stored once here and read for every dish row created, so it cannot change
     * the layout of holders that already exist.
     */
    public DishAdapter(Context context,int padShowDishNum) {
        mContext = context;
        this.padShowDishNum=padShowDishNum;
    }

    // 1.定义一个点击回调接口
    public interface OnItemClickListener {
        /**
         * The plain add and remove callbacks receive the tapped button and the row position; the
         * spec variants receive the DishInfo, whose selected flags on its price list identify the
         * chosen spec.
         */
        void onItemAddCircleClick(View view, int position);

        void onItemRemoveCircleClick(View view, int position);

        void onItemAddNormsCircleClick(DishInfo dishInfo, int position);

        void onItemRemoveNormsCircleClick(DishInfo dishInfo, int position);

    }

    // 2.定义一个OnItemClickListener来传递点击事件
    private OnItemClickListener mOnItemClickListener;

    /**
     * 3.设置item点击回调方法
     *
     * @param onItemClickListener onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so an element that is a DishClassInfo is always treated as
        // a header.
        if (dataList.get(position) instanceof DishClassInfo) {
            return ITEM_HEADER;
        }
        if (dataList.get(position) instanceof DishInfo) {
            return ITEM_CONTENT;
        }
        return ITEM_CONTENT;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //分组
        if (viewType == ITEM_HEADER) {
            // attachToRoot is false because RecyclerView attaches the item view itself; parent is
            // passed only so the layout params resolve.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dish_content_class_recycle_item, parent, false);
            return new DishesClassViewHolder(view);
        }
        //内容
        if (viewType == ITEM_CONTENT) {
            View view ;
            //网格布局，手机显示ListView,PAD显示网格布局
             if (padShowDishNum==2){
                 view = LayoutInflater.from(mContext).inflate(R.layout.dish_content_recycle_item, parent, false);
             }else{
                 view = LayoutInflater.from(mContext).inflate(R.layout.dish_content_list_item, parent, false);
            }
            return new DishesViewHolder(view);
        }
        // getItemViewType yields only the two codes above, so this branch is not reached from this
        // adapter's own view types.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_HEADER) {
            final DishesClassViewHolder tempHolder = ((DishesClassViewHolder) holder);
            final DishClassInfo dishClassInfo = (DishClassInfo) dataList.get(position);

            // The remark wraps the category name in parentheses and adds a fixed suffix after it,
            // so a category with name N shows "(N" followed by the suffix and ")".
            String remarks = "(" + dishClassInfo.getDishTypeName() + "以实物为准)";

            TextUtil.showText(tempHolder.tv_dishes_type_name, dishClassInfo.getDishTypeName());
            TextUtil.showText(tempHolder.tv_dish_remarks, remarks);

        } else if (getItemViewType(position) == ITEM_CONTENT) {
            final DishesViewHolder tempHolder = ((DishesViewHolder) holder);
            final DishInfo dishInfo = (DishInfo) dataList.get(position);
            TextUtil.showText(tempHolder.tv_dishes_name, dishInfo.getDishName());
            //这里做细分处理，主要看priceType是单规格，还是多规格。
            double priceTemp = dishInfo.getPrice();

            // For priceType 2 the dish price is replaced by the first spec's sale price when specs
            // exist, e.g. dish price 10.0 and first spec 12.5 give "12.5 元"; the spec loop below
            // may overwrite this with the default spec's price.
            if (dishInfo.getPriceType() == 2) {//获取规格的默认价格
                List<DishNormsPriceInfo> dishNormsPriceList = dishInfo.getNormsPriceList();
                if (dishNormsPriceList != null && dishNormsPriceList.size() > 0) {
                    priceTemp = dishNormsPriceList.get(0).getSalePrice();
                }
            }

            // Concatenating a double prints its Java string form, so 12 shows as "12.0 元".
            final String price = priceTemp + " 元";
            //根据积分显示隐藏积分显示
            double saleScore = 0.00;
            saleScore = dishInfo.getSaleScore();
            // Points are shown only when positive; otherwise the text is blanked so a recycled
            // holder does not keep the previous dish's points.
            if (saleScore > 0) {
                String dishScore = saleScore + " 积分";
                TextUtil.showText(tempHolder.tv_dishes_score, dishScore);
            } else {
                TextUtil.showText(tempHolder.tv_dishes_score, "");

            }
            TextUtil.showText(tempHolder.tv_dishes_price, price);
            if (!TextUtils.isEmpty(dishInfo.getDishImg())) {
                RequestBuilder<Drawable> signatureOf = Glide.with(mContext).load(dishInfo.getDishImg()).diskCacheStrategy(DiskCacheStrategy.ALL);
                signatureOf.into(tempHolder.iv_dishes_img);
            } else {
                Glide.with(mContext).load(R.drawable.no_err_img).into(tempHolder.iv_dishes_img);
            }

            // Zero stock shows the sold-out label, hides the stock row and skips the ordered
            // label.
            if (dishInfo.getStock()==0){
                tempHolder.iv_dishes_img.setTextContent("已售完");
                tempHolder.iv_dishes_img.setLabelVisable(true);
                tempHolder.stock_liner_layout.setVisibility(View.GONE);
                tempHolder.tv_stock.setText("");
            }else{
                // A positive stock shows the count and unit, e.g. stock 5 with unit "份" gives "5
                // 份". A negative stock hides the row like zero does, but it still lets the ordered
                // label appear.
                if (dishInfo.getStock()>0) {
                    String unit = dishInfo.getStock() + " " + dishInfo.getUnit();
                    tempHolder.stock_liner_layout.setVisibility(View.VISIBLE);
                    tempHolder.tv_stock.setText(unit);
                } else {
                    tempHolder.stock_liner_layout.setVisibility(View.GONE);
                    tempHolder.tv_stock.setText("");
                }
                // The ordered label is decided only when stock is not zero, so a sold-out label is
                // never replaced here.
                if (dishInfo.getSelectNumber() > 0) {
                    tempHolder.iv_dishes_img.setTextContent("已点");
                    tempHolder.iv_dishes_img.setLabelVisable(true);
                } else {
                    tempHolder.iv_dishes_img.setTextContent("");
                    tempHolder.iv_dishes_img.setLabelVisable(false);
                }
            }


            // The count and minus button follow the dish-level selectNumber; for a dish whose
            // default spec matches below, they are overwritten with that spec's own count.
            if (dishInfo.getSelectNumber() > 0) {
                tempHolder.tv_number.setText(String.valueOf(dishInfo.getSelectNumber()));
                tempHolder.tv_number.setVisibility(View.VISIBLE);
                tempHolder.btn_remove_circle.setVisibility(View.VISIBLE);
            } else {
                tempHolder.tv_number.setText("");
                tempHolder.tv_number.setVisibility(View.GONE);
                tempHolder.btn_remove_circle.setVisibility(View.GONE);
            }

            //规格数据展示
            tempHolder.norms_list_LinearLayout.removeAllViews();//清除所有原来的数据，然后重新放数据
            // Tags are built from getNormsDataList but matched by index against getNormsPriceList,
            // so the price list must be in the same order and have at least as many entries as
            // there are tags.
            if (dishInfo.getNormsDataList() != null && dishInfo.getNormsDataList().size() > 0) {
                //规格数据展示
                tempHolder.norms_list_LinearLayout.setData(dishInfo.getNormsDataList(), mContext, 14, 8, 4, 8, 4,
                        0, 6, 8, 6);

                // Highlights the tag whose spec id equals the dish's default spec id and clears
                // every other one, writing the selected flags that the plus and minus handlers
                // count. If no spec matches, every flag ends false and both buttons show the
                // choose-a-spec toast instead of calling the listener.
                for (int i = 0; i < tempHolder.norms_list_LinearLayout.getChildCount(); i++) {
                    TextView textView = (TextView) tempHolder.norms_list_LinearLayout.getChildAt(i);
                    DishNormsPriceInfo dishNormsPrice = dishInfo.getNormsPriceList().get(i);
                    if (dishNormsPrice.getNormsId() == dishInfo.getSelectDefaultNormsId()) {
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(R.drawable.list_tag_bg_blue);
                        String price1 = dishNormsPrice.getSalePrice() + " 元";
                        TextUtil.showText(tempHolder.tv_dishes_price, price1);

                        if (dishNormsPrice.getSelectNumber() > 0) {
                            tempHolder.tv_number.setText(String.valueOf(dishNormsPrice.getSelectNumber()));
                            tempHolder.tv_number.setVisibility(View.VISIBLE);
                            tempHolder.btn_remove_circle.setVisibility(View.VISIBLE);
                        } else {
                            tempHolder.tv_number.setText("");
                            tempHolder.tv_number.setVisibility(View.GONE);
                            tempHolder.btn_remove_circle.setVisibility(View.GONE);
                        }
                        dishNormsPrice.setSelected(true);
                    } else {

                        dishNormsPrice.setSelected(false);
                        textView.setTextColor(Color.GRAY);
                        textView.setBackgroundResource(R.drawable.list_bg_white_border_gray);
                    }

                }
            }


            //规格数据点击设置
            final int finalPosition = position;
            // Click handlers are attached only when a listener has been set before binding. They
            // capture this dishInfo and the bind-time position, and each rebind replaces the
            // previous handlers.
            if (mOnItemClickListener != null) {
                tempHolder.btn_remove_circle.setOnClickListener(new View.OnClickListener() {//绑定减法
                    @Override
                    public void onClick(View v) {
                        // Multi-spec dishes need at least one selected spec before the remove
                        // callback runs; an empty or null spec list shows an error toast instead.
                        // Single-spec dishes pass the button and position straight through.
                        if (dishInfo.getPriceType() == 2) {
                            if (dishInfo.getNormsPriceList() != null && dishInfo.getNormsPriceList().size() > 0) {
                                int selectNormsNum = 0;
                                for (int i = 0; i < dishInfo.getNormsPriceList().size(); i++) {
                                    if (dishInfo.getNormsPriceList().get(i).isSelected()) {
                                        selectNormsNum++;
                                    }
                                }
                                if (selectNormsNum <= 0) {
                                    ToastUtil.toast(mContext, "请选择对应的规格");
                                } else {
                                    mOnItemClickListener.onItemRemoveNormsCircleClick(dishInfo, finalPosition);
                                }
                            } else {
                                ToastUtil.toast(mContext, "规格数据错误");
                            }
                        } else {
                            mOnItemClickListener.onItemRemoveCircleClick(tempHolder.btn_remove_circle, finalPosition);
                        }

                    }
                });
                //绑定加法
                tempHolder.btn_add_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the remove handler: the spec check gates
                        // onItemAddNormsCircleClick, while single-spec dishes go straight to
                        // onItemAddCircleClick.
                        if (dishInfo.getPriceType() == 2) {
                            if (dishInfo.getNormsPriceList() != null && dishInfo.getNormsPriceList().size() > 0) {

                                int selectNormsNum = 0;
                                for (int i = 0; i < dishInfo.getNormsPriceList().size(); i++) {
                                    if (dishInfo.getNormsPriceList().get(i).isSelected()) {
                                        selectNormsNum++;
                                    }
                                }
                                if (selectNormsNum <= 0) {
                                    ToastUtil.toast(mContext, "请选择对应的规格");
                                } else {
                                    mOnItemClickListener.onItemAddNormsCircleClick(dishInfo, finalPosition);
                                }
                            } else {
                                ToastUtil.toast(mContext, "规格数据错误");
                            }
                        } else {
                            mOnItemClickListener.onItemAddCircleClick(tempHolder.btn_add_circle, finalPosition);
                        }
                    }
                });

                //设置标签的点击监听操作
                tempHolder.norms_list_LinearLayout.setMarkClickListener(new WrapLayout.MarkClickListener() {
                    @Override
                    public void clickMark(int labelPosition, String labelName) {

                        for (int i = 0; i < tempHolder.norms_list_LinearLayout.getChildCount(); i++) {
                            TextView textView = (TextView) tempHolder.norms_list_LinearLayout.getChildAt(i);
                            DishNormsPriceInfo dishNormsPrice = dishInfo.getNormsPriceList().get(i);
                            // labelPosition is the tapped tag's index and is compared with the
                            // same index used to read the price list, which relies on the same
                            // ordering as in binding.
                            if (labelPosition == i) {
                                textView.setTextColor(Color.WHITE);
                                textView.setBackgroundResource(R.drawable.list_tag_bg_blue);
                                String price1 = dishNormsPrice.getSalePrice() + " 元";
                                TextUtil.showText(tempHolder.tv_dishes_price, price1);
                                if (dishNormsPrice.getSelectNumber() > 0) {
                                    tempHolder.tv_number.setText(String.valueOf(dishNormsPrice.getSelectNumber()));
                                    tempHolder.tv_number.setVisibility(View.VISIBLE);
                                    tempHolder.btn_remove_circle.setVisibility(View.VISIBLE);
                                } else {
                                    tempHolder.tv_number.setText("");
                                    tempHolder.tv_number.setVisibility(View.GONE);
                                    tempHolder.btn_remove_circle.setVisibility(View.GONE);
                                }
                                dishNormsPrice.setSelected(true);
                            } else {
                                dishNormsPrice.setSelected(false);
                                textView.setTextColor(Color.GRAY);
                                textView.setBackgroundResource(R.drawable.list_bg_white_border_gray);
                            }
                            // Writes back the same object it just modified, so the list's element
                            // at i is unchanged apart from the selected flag already set.
                            dishInfo.getNormsPriceList().set(i, dishNormsPrice);

                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, so the two-argument overload does all the
        // work.
        if (payloads.isEmpty()) {
            //isEmpty方法参数列表为空时，这个集合一定为空，否则进行下面的操作
            onBindViewHolder(holder, position);//如果为空，正常加载数据
        } else {

            // Only the first payload is examined, and only a Double is acted on, as the new
            // ordered count; any other payload leaves the row untouched.
            if (payloads.get(0) instanceof Double) {
                final DishesViewHolder tempHolder = ((DishesViewHolder) holder);
                // The holder cast assumes this payload is sent only for dish rows, never for
                // headers.
                double selectNum = (double) payloads.get(0);
                // Unlike the full bind, stock is not checked here, so a positive count always sets
                // the ordered label. The count prints in double form, e.g. 2.0 shows "2.0".
                if (selectNum > 0) {
                    tempHolder.iv_dishes_img.setTextContent("已点");
                    tempHolder.iv_dishes_img.setLabelVisable(true);

                    tempHolder.tv_number.setText(String.valueOf(selectNum));
                    tempHolder.tv_number.setVisibility(View.VISIBLE);
                    tempHolder.btn_remove_circle.setVisibility(View.VISIBLE);
                } else {
                    tempHolder.iv_dishes_img.setTextContent("");
                    tempHolder.iv_dishes_img.setLabelVisable(false);

                    tempHolder.tv_number.setText("");
                    tempHolder.tv_number.setVisibility(View.GONE);
                    tempHolder.btn_remove_circle.setVisibility(View.GONE);
                }


            }

        }
    }


    @Override
    public int getItemCount() {
        // dataList is initialised at declaration and never reassigned in the shown code, so the
        // null guard just returns its size.
        return dataList == null ? 0 : dataList.size();
    }


    /**
     * Looks up the dish row's child views once per inflated view. Both dish layouts must define
     * every id used here, because binding writes to each field.
     */
    static class DishesViewHolder extends RecyclerView.ViewHolder {
        LinearLayout stock_liner_layout;
        TextView tv_stock;
        TextView tv_dishes_name;
        LabelImageView iv_dishes_img;
        TextView tv_dishes_score;
        TextView tv_dishes_price;
        TextView tv_number;
        ImageButton btn_add_circle;
        ImageButton btn_remove_circle;
        WrapLayout norms_list_LinearLayout;

        DishesViewHolder(View view) {
            super(view);
            stock_liner_layout = (LinearLayout) view.findViewById(R.id.stock_liner_layout);
            tv_stock = (TextView) view.findViewById(R.id.tv_stock);
            tv_dishes_name = (TextView) view.findViewById(R.id.tv_dishes_name);
            iv_dishes_img = (LabelImageView) view.findViewById(R.id.iv_dishes_img);
            tv_dishes_price = (TextView) view.findViewById(R.id.tv_dishes_price);
            tv_dishes_score = (TextView) view.findViewById(R.id.tv_dishes_score);
            tv_number = (TextView) view.findViewById(R.id.tv_number);
            btn_add_circle = (ImageButton) view.findViewById(R.id.btn_add_circle);
            btn_remove_circle = (ImageButton) view.findViewById(R.id.btn_remove_circle);
            norms_list_LinearLayout = (WrapLayout) view.findViewById(R.id.norms_list_LinearLayout);
        }
    }

    /**
     * Holds the two text views of a category header row; only the header branch of
     * onBindViewHolder fills them.
     */
    static class DishesClassViewHolder extends RecyclerView.ViewHolder {
        TextView tv_dishes_type_name;
        TextView tv_dish_remarks;

        DishesClassViewHolder(View view) {
            super(view);
            tv_dishes_type_name = (TextView) view.findViewById(R.id.tv_dishes_type_name);
            tv_dish_remarks = (TextView) view.findViewById(R.id.tv_dish_remarks);

        }
    }
}
