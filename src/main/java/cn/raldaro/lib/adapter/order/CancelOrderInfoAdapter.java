/*
 * Shows a summary of one cancelled order as one section of a vlayout DelegateAdapter: order time,
 * total price, order number, cancel time, desk name and number of diners. The caller gives the
 * constructor the LayoutHelper and the view type for this section. onCreateLayoutHelper and
 * getItemViewType hand those values back unchanged. setData wraps a single order in the list, so
 * the section has either one row or none.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.CancelOrderInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CancelOrderInfoAdapter
 * @Description 取消订单详情信息
 */
public class CancelOrderInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
 private Context mContext;
 /**
  * Returned by getItemViewType for every row. The caller chooses it so that this section's rows
  * can have a view type of their own within the delegate adapter.
  */
 private int mViewTypeItem;
 /**
  * Handed back from onCreateLayoutHelper. It decides how vlayout arranges this section.
  */
 private LayoutHelper mLayoutHelper;
 private List<CancelOrderInfo> dataList = new ArrayList<>();

 public CancelOrderInfoAdapter(Context mContext, LayoutHelper layoutHelper, int viewTypeItem) {
  this.mContext = mContext;
  this.mLayoutHelper = layoutHelper;
  this.mViewTypeItem = viewTypeItem;
 }

 /**
  * A null order clears the list and leaves the section with zero rows. Any other order becomes the
  * only row.
  */
 public void setData(CancelOrderInfo cancelOrderInfo) {
  dataList.clear();
  if (cancelOrderInfo != null) {
   dataList.add(cancelOrderInfo);
  }
  notifyDataSetChanged();
 }

 @Override
 public LayoutHelper onCreateLayoutHelper() {
  return mLayoutHelper;
 }

 @NonNull
 @Override
 public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
  View view = LayoutInflater.from(mContext).inflate(R.layout.order_cancel_detail_item, parent, false);
  return new CancelOrderInfoViewHolder(view);
 }

 @Override
 public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
  CancelOrderInfoViewHolder viewHolder = (CancelOrderInfoViewHolder) holder;
  CancelOrderInfo cancelOrderInfo = dataList.get(position);
  // When the order time is null or empty, the view is left as it was. The other five fields are
  // set on every bind.
  if (!TextUtils.isEmpty(cancelOrderInfo.getOrderInTime())) {
   TextUtil.showText(viewHolder.tv_order_time, cancelOrderInfo.getOrderInTime());
  }
  // String.valueOf writes the price and the diner count as they are, with no "¥ " prefix or unit,
  // unlike the list adapters.
  TextUtil.showText(viewHolder.tv_price, String.valueOf(cancelOrderInfo.getOrderPrice()));
  TextUtil.showText(viewHolder.tv_order_no, cancelOrderInfo.getOrderNo());
  TextUtil.showText(viewHolder.tv_cancel_time, cancelOrderInfo.getCancelTime());
  TextUtil.showText(viewHolder.tv_desk_name, cancelOrderInfo.getDeskName());
  TextUtil.showText(viewHolder.tv_people_num, String.valueOf(cancelOrderInfo.getPeopleNum()));

 }

 @Override
 public int getItemCount() {
  return dataList == null ? 0 : dataList.size();
 }

 @Override
 public int getItemViewType(int position) {
  return mViewTypeItem;
 }

 /**
  * Caches the six TextViews of the inflated row so binding does not search for them again.
  */
 static class CancelOrderInfoViewHolder extends RecyclerView.ViewHolder {
  private TextView tv_order_time;//订单时间
  private TextView tv_price;//总价
  private TextView tv_order_no;//订单号
  private TextView tv_cancel_time;// 取消时间
  private TextView tv_desk_name;// 餐桌名称
  private TextView tv_people_num;//就餐人数

  CancelOrderInfoViewHolder(@NonNull View itemView) {
   super(itemView);
   tv_order_time = itemView.findViewById(R.id.tv_order_time);
   tv_price = itemView.findViewById(R.id.tv_price);
   tv_order_no = itemView.findViewById(R.id.tv_order_no);
   tv_cancel_time = itemView.findViewById(R.id.tv_cancel_time);
   tv_desk_name = itemView.findViewById(R.id.tv_desk_name);
   tv_people_num = itemView.findViewById(R.id.tv_people_num);
  }
 }
}
