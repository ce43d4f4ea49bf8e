/*
 * Lists orders charged to credit persons in a RecyclerView: main order number, desk, diner count,
 * credit amount, pay time, payment status and the credit person's name. refresh replaces the
 * adapter's list and redraws it. onBindViewHolder builds the display strings and, when a listener
 * is set, attaches a tap handler that reports the entry and its position. The listener should be
 * set before rows are bound, because rows bound without it get no tap handler until they are bound
 * again.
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
import cn.raldaro.lib.model.bean.order.OrderListCreditPersonInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class CreditPersonOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

 /**
  * The only view type, so the cast to OrderCreditPersonViewHolder in onBindViewHolder holds.
  */
 private static final int TYPE_CONTENT = 0;

 private Context mContext;
 private List<OrderListCreditPersonInfo> dataList = new ArrayList<>();
 private OnItemClickListener mOnItemClickListener;

 public CreditPersonOrderAdapter(Context mContext) {
  this.mContext = mContext;
 }

 /**
  * Clears the list first. A null or empty argument leaves zero rows and still triggers a redraw.
  */
 public final void refresh(List<OrderListCreditPersonInfo> data) {
  dataList.clear();
  if (data != null && data.size() > 0) {
   dataList.addAll(data);
  }
  notifyDataSetChanged();
 }

 public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
  mOnItemClickListener = onItemClickListener;
 }

 @NonNull
 @Override
 public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
  View view = LayoutInflater.from(mContext).inflate(R.layout.order_credit_person_list_item, parent, false);
  return new OrderCreditPersonViewHolder(view);
 }

 @SuppressLint("SetTextI18n")
 @Override
 public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
  OrderCreditPersonViewHolder viewHolder = (OrderCreditPersonViewHolder) holder;
  OrderListCreditPersonInfo info = dataList.get(i);
  // A credit amount of 58 gives "¥ 58". Three diners give "3人".
  String price = "¥ " + info.getCreditPersonPrice();
  String timeStamp = info.getPayTime();
  String deskName = info.getDeskName();
  String peopleNum = info.getPeopleNum() + "人";
  String orderStatus = "";
  // Maps the pay flag to a label: -1 gives "已退款", 0 gives "未付款" and 1 gives "已付款". Any other value
  // keeps the empty string, so the status view shows nothing. For example, a flag of 1 shows
  // "已付款".
  switch (info.getCreditPersonIsPay()) {
   case -1:
    orderStatus = "已退款";
    break;
   case 0:
    orderStatus = "未付款";
    break;
   case 1:
    orderStatus = "已付款";
    break;
  }
  String creditPersonName = info.getCreditPersonName();
  TextUtil.showText(viewHolder.tv_order_number, info.getMainOrderNo());//订单编号
  TextUtil.showText(viewHolder.tv_order_desk_name, deskName);//餐桌名称
  TextUtil.showText(viewHolder.tv_order_people, peopleNum);//人数
  TextUtil.showText(viewHolder.tv_order_price, price);//订单金额
  TextUtil.showText(viewHolder.tv_order_time, timeStamp);//付款时间
  TextUtil.showText(viewHolder.tv_order_status, orderStatus);//订单状态
  TextUtil.showText(viewHolder.tv_order_person, creditPersonName);//挂账人
  if (mOnItemClickListener != null) {
   // The handler reads getLayoutPosition when the tap happens instead of keeping the bind-time
   // index i, so a row that moved since binding reports its current entry.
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

 static class OrderCreditPersonViewHolder extends RecyclerView.ViewHolder {
  TextView tv_order_number;
  TextView tv_order_price;
  TextView tv_order_time;
  TextView tv_order_person;
  TextView tv_order_status;
  TextView tv_order_desk_name;
  TextView tv_order_people;

  OrderCreditPersonViewHolder(@NonNull View itemView) {
   super(itemView);
   tv_order_number = itemView.findViewById(R.id.tv_order_number);
   tv_order_price = itemView.findViewById(R.id.tv_order_price);
   tv_order_time = itemView.findViewById(R.id.tv_order_time);
   tv_order_person = itemView.findViewById(R.id.tv_order_person);
   tv_order_status = itemView.findViewById(R.id.tv_order_status);
   tv_order_desk_name = itemView.findViewById(R.id.tv_order_desk_name);
   tv_order_people = itemView.findViewById(R.id.tv_order_people);
  }
 }

 /**
  * Receives the tapped entry and its position in the list.
  */
 public interface OnItemClickListener {
  void onItemClick(OrderListCreditPersonInfo item, int position);
 }
}
