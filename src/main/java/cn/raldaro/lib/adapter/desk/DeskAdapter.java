/*
 * Renders desk category headers and desk cards from one mixed Object list. getItemViewType decides
 * each row's kind by the element's runtime class: a DeskClassInfo becomes a header and any other
 * element becomes a desk card. onCreateViewHolder and onBindViewHolder then branch on that kind. A
 * desk card shows its name, people count, status, merge tag and background color. It also shows
 * open time, order amount and salesman, each only when the matching switch in the
 * StoreCanteenConfigInfo given to the constructor equals 1.
 */
package cn.raldaro.lib.adapter.desk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.desk.DeskClassInfo;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.bean.store.StoreCanteenConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 台位列表
 */
public class DeskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * These are the two view type ids. getItemViewType only ever returns one of them, so
     * onCreateViewHolder always gets a type it handles.
     */
    private int ITEM_HEADER = 1;
    private int ITEM_CONTENT = 2;
    private List<Object> dataList = new ArrayList<Object>();
    /**
     * Clicks are forwarded only while this is true. The click handler sets it back to true after
     * every tap.
     */
    private boolean clickFlag = true;
    private Context context;
    /**
     * This is read and dereferenced on every desk-card bind, so it must be non-null whenever the
     * list holds a desk.
     */
    private StoreCanteenConfigInfo storeCanteenConfigInfo;

    public DeskAdapter(Context context, StoreCanteenConfigInfo storeCanteenConfigInfo) {
        this.context = context;
        this.storeCanteenConfigInfo = storeCanteenConfigInfo;
    }

    /**
     * 更新数据 *
     */
    public final void refresh(List<Object> dataList) {
        // The list is cleared before the null and size check, so refresh(null) or an empty list
        // leaves an empty grid.
        this.dataList.clear();
        if (null != dataList && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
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

        if (viewType == ITEM_HEADER) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.desk_class_recycle_item, parent, false);
            DeskClassViewHolder holder = new DeskClassViewHolder(itemView);
            return holder;
        } else if (viewType == ITEM_CONTENT) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.desk_recycle_item, parent, false);
            DeskViewHolder holder = new DeskViewHolder(itemView);
            return holder;
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Header rows are cast to DeskClassInfo and content rows to DeskInfo. Because every
        // non-header element is treated as content, each element must be one of these two classes
        // or the cast fails.
        if (getItemViewType(position) == ITEM_HEADER) {
            final DeskClassViewHolder deskClassViewHolder = (DeskClassViewHolder) holder;
            DeskClassInfo deskClassInfo = (DeskClassInfo) dataList.get(position);

            //资源分类名称
            showText(deskClassViewHolder.tv_desk_type_name, deskClassInfo.getDeskTypeName());
        } else if (getItemViewType(position) == ITEM_CONTENT) {
            final DeskViewHolder contentHolder =
                    (DeskViewHolder) holder;
            DeskInfo deskInfo = (DeskInfo) dataList.get(position);

            String peopleNum = "";
            // A count of 0 or less leaves the text empty. A count of 4 shows "4人".
            if (deskInfo.getPeopleNum() > 0) {
                peopleNum = deskInfo.getPeopleNum() + "人";
            }

            showText(contentHolder.tv_desk_name, deskInfo.getDeskName());
            showText(contentHolder.tv_people_nm, peopleNum);

            String deskstatusname = deskInfo.getDeskStatusName();
            showText(contentHolder.tv_desk_status_name, deskstatusname);

            //开台时间
            if (this.storeCanteenConfigInfo.getIsOpenTime() == 1) {
                // Each optional field follows the same pattern: a null or empty value becomes
                // empty text, and visibility is set in both branches so a recycled card never
                // keeps the previous row's state.
                String openTime = "";
                if (!TextUtils.isEmpty(deskInfo.getOpenTime())) {
                    openTime = deskInfo.getOpenTime();
                }
                showText(contentHolder.tv_open_time, openTime);
                contentHolder.tv_open_time.setVisibility(View.VISIBLE);
            } else {
                contentHolder.tv_open_time.setVisibility(View.GONE);
            }
            //订单金额 1开启
            if (this.storeCanteenConfigInfo.getIsOrderPrice() == 1) {
                String orderPrice = "";
                if (!TextUtils.isEmpty(deskInfo.getOrderPrice())) {
                    orderPrice = deskInfo.getOrderPrice();
                }
                showText(contentHolder.tv_order_price, orderPrice);
                contentHolder.tv_order_price.setVisibility(View.VISIBLE);
            } else {
                contentHolder.tv_order_price.setVisibility(View.GONE);
            }
            //销售员 1开启
            if (this.storeCanteenConfigInfo.getIsSaleName() == 1) {
                String salesMan = "";
                if (!TextUtils.isEmpty(deskInfo.getSalesMan())) {
                    salesMan = deskInfo.getSalesMan();
                }
                showText(contentHolder.tv_desk_sale_name, salesMan);
                contentHolder.tv_desk_sale_name.setVisibility(View.VISIBLE);
            } else {
                contentHolder.tv_desk_sale_name.setVisibility(View.GONE);
            }
            // A merge id above 0 shows a tag, so an id of 3 shows "[并3]". Otherwise the text is
            // cleared so a recycled card drops an old tag.
            if(deskInfo.getMergeId()>0){
                String mergeStr="[并"+deskInfo.getMergeId()+"]";
                showText(contentHolder.tv_merge_no, mergeStr);

            } else {
                showText(contentHolder.tv_merge_no, "");
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            // getCardBackgroundColor must therefore return a color string such as one in "#RRGGBB"
            // form.
            contentHolder.cv_desk_item.setCardBackgroundColor(Color.parseColor(deskInfo.getCardBackgroundColor()));


            if (mOnItemClickListener != null) {
                contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickFlag) {
                            // The position is read at click time so it stays correct after the
                            // list shifts.
                            int layoutPosition = contentHolder.getLayoutPosition();
                            mOnItemClickListener.onItemClick(contentHolder.itemView, layoutPosition);
                        }
                        clickFlag = true;
                    }
                });

            }

        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        // The class is tested on each call. The last two branches both give ITEM_CONTENT, so only
        // DeskClassInfo produces a header.
        if (dataList.get(position) instanceof DeskClassInfo) {
            itemViewType = ITEM_HEADER;
        } else if (dataList.get(position) instanceof DeskInfo) {
            itemViewType = ITEM_CONTENT;
        } else {
            itemViewType = ITEM_CONTENT;
        }

        return itemViewType;
    }

    static class DeskViewHolder extends RecyclerView.ViewHolder {
        TextView tv_desk_name, tv_people_nm, tv_desk_status_name, tv_open_time, tv_order_price, tv_desk_sale_name,tv_merge_no;
        CardView cv_desk_item;

        public DeskViewHolder(View itemView) {
            super(itemView);
            tv_desk_name = itemView.findViewById(R.id.tv_desk_name);
            tv_merge_no = itemView.findViewById(R.id.tv_merge_no);
            tv_people_nm = itemView.findViewById(R.id.tv_people_nm);
            tv_desk_status_name = itemView.findViewById(R.id.tv_desk_status_name);
            cv_desk_item = itemView.findViewById(R.id.cv_desk_item);
            tv_open_time = itemView.findViewById(R.id.tv_open_time);
            tv_order_price = itemView.findViewById(R.id.tv_order_price);
            tv_desk_sale_name = itemView.findViewById(R.id.tv_desk_sale_name);
        }
    }


    static class DeskClassViewHolder extends RecyclerView.ViewHolder {
        TextView tv_desk_type_name;

        public DeskClassViewHolder(View itemView) {
            super(itemView);
            tv_desk_type_name = itemView.findViewById(R.id.tv_desk_type_name);
        }
    }

    private void showText(TextView tv, String data) {
        tv.setText(data);
    }

}
