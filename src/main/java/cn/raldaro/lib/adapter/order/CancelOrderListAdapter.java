/*
 * Lists cancelled orders in a RecyclerView: order number, desk, diner count, price, order time and
 * cancel time. A tap on a row passes the entry and its position to the OnItemClickListener.
 * refresh replaces the adapter's list and redraws everything. onBindViewHolder attaches the tap
 * handler only if a listener is set at bind time. Rows bound before setOnItemClickListener
 * therefore react to taps only after they are bound again.
 */
package cn.raldaro.lib.adapter.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.CancelOrderListInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CancelOrderListAdapter
 * @Description 已经取消订单列表
 */
public class CancelOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

 /**
  * The only view type, so every holder is an OrderViewHolder.
  */
 private static final int TYPE_CONTENT = 0;

 private Context mContext;
 private List<CancelOrderListInfo> dataList = new ArrayList<>();
 private OnItemClickListener mOnItemClickListener;
 private boolean hasMore = true;

 public CancelOrderListAdapter(Context mContext) {
  this.mContext = mContext;
 }

 /**
  * Clears the list first. A null or empty argument leaves zero rows and still triggers a redraw.
  */
 public final void refresh(List<CancelOrderListInfo> data) {
  dataList.clear();
  if (data != null && data.size() > 0) {
   dataList.addAll(data);
  }
  notifyDataSetChanged();
 }

 /**
  * Rows bound while the listener is null get no tap handler until they are bound again, so set it
  * before refresh where possible.
  */
 public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
  mOnItemClickListener = onItemClickListener;
 }

 @NonNull
 @Override
 public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
  View view = LayoutInflater.from(mContext).inflate(R.layout.order_cancel_list_item, parent, false);
  return new OrderViewHolder(view);
 }

 @SuppressLint("SetTextI18n")
 @Override
 public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
  OrderViewHolder viewHolder = (OrderViewHolder) holder;
  CancelOrderListInfo info = dataList.get(i);
  // A price of 30 gives "¥ 30". Four diners give "4人".
  String price = "¥ " + info.getOrderPrice();
  String orderTimeStamp = info.getOrderInTime();
  String cancelTimeStamp = info.getCancelTime();
  String deskName = info.getDeskName();
  String peopleNum = info.getPeopleNum() + "人";
  TextUtil.showText(viewHolder.tv_order_number, info.getOrderNo());//订单编号
  TextUtil.showText(viewHolder.tv_order_desk_name, deskName);//餐桌名
  TextUtil.showText(viewHolder.tv_order_people, peopleNum);//人数
  TextUtil.showText(viewHolder.tv_order_price, price);//订单金额
  TextUtil.showText(viewHolder.tv_order_time, orderTimeStamp);//下单时间
  TextUtil.showText(viewHolder.tv_cancel_time, cancelTimeStamp);//取消时间
  // A new handler is created on each bind. It reads the position when the tap happens instead of
  // keeping the bind-time index i, so a row that moved since binding still reports its current
  // entry.
  if (mOnItemClickListener != null) {
   viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
     int position = viewHolder.getLayoutPosition();
     mOnItemClickListener.onItemClick(dataList.get(position), position);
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
  return TYPE_CONTENT;
 }

 static class OrderViewHolder extends RecyclerView.ViewHolder {
  TextView tv_order_number;
  TextView tv_order_desk_name;
  TextView tv_order_people;
  TextView tv_order_price;
  TextView tv_order_time;
  TextView tv_cancel_time;

  OrderViewHolder(@NonNull View itemView) {
   super(itemView);
   tv_order_number = itemView.findViewById(R.id.tv_order_number);
   tv_order_desk_name = itemView.findViewById(R.id.tv_order_desk_name);
   tv_order_people = itemView.findViewById(R.id.tv_order_people);
   tv_order_price = itemView.findViewById(R.id.tv_order_price);
   tv_order_time = itemView.findViewById(R.id.tv_order_time);
   tv_cancel_time = itemView.findViewById(R.id.tv_cancel_time);
  }
 }

 /**
  * Receives the tapped entry together with its position in the list.
  */
 public interface OnItemClickListener {
  void onItemClick(CancelOrderListInfo item, int position);
 }
}
