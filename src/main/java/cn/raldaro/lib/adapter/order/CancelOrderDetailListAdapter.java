/*
 * Shows the dishes of a cancelled order in a RecyclerView, one row per entry, with the dish name,
 * the price, the quantity with its unit and an optional meals label. setData replaces the
 * adapter's own list and asks for a full redraw. onCreateViewHolder inflates the same row layout
 * for every position. onBindViewHolder fills that row from the entry at the given position.
 */
package cn.raldaro.lib.adapter.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.order.CancelOrderDetailInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CancelOrderDetailListAdapter
 * @Description 取消订单详情列表数据
 */
public class CancelOrderDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

 private Context mContext;
 /**
  * The adapter's own list. setData copies the caller's entries into it, so later adding to or
  * removing from the caller's list does not change the rows shown.
  */
 private List<CancelOrderDetailInfo> dataList = new ArrayList<>();

 public CancelOrderDetailListAdapter(Context mContext) {
  this.mContext = mContext;
 }

 /**
  * Clears the list first, so a null or empty argument leaves zero rows. notifyDataSetChanged still
  * runs in that case, so the list on screen empties as well.
  */
 public final void setData(List<CancelOrderDetailInfo> data) {
  dataList.clear();
  if (data != null && data.size() > 0) {
   dataList.addAll(data);
  }
  notifyDataSetChanged();
 }

 @NonNull
 @Override
 public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
  View view = LayoutInflater.from(mContext).inflate(R.layout.order_cancel_detail_list_item, parent, false);
  return new CancelOrderDetailViewHolder(view);
 }

 @SuppressLint("SetTextI18n")
 @Override
 public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
  CancelOrderDetailViewHolder viewHolder = (CancelOrderDetailViewHolder) holder;
  CancelOrderDetailInfo detailInfo = dataList.get(position);
  // A price of 12.5 gives "¥ 12.5". A quantity of 2 with unit "份" gives "2 份".
  String price = "¥ " + detailInfo.getPrice();
  String unit = detailInfo.getNum() + " " + detailInfo.getUnit();
  TextUtil.showText(viewHolder.tv_order_dish_name, detailInfo.getDishName());
  TextUtil.showText(viewHolder.tv_order_price, price);
  TextUtil.showText(viewHolder.tv_order_detail_unit, unit);
  String mealsIco = detailInfo.getMealsIco();
  // Both branches set the text and the visibility because holders are reused. Without the GONE
  // branch, a row with no label would show the label of the row it was last bound to.
  if (TextUtils.isEmpty(mealsIco)) {
   viewHolder.tv_meals_txt.setText("");
   viewHolder.tv_meals_txt.setVisibility(View.GONE);
  } else {
   viewHolder.tv_meals_txt.setText(mealsIco);
   viewHolder.tv_meals_txt.setVisibility(View.VISIBLE);
  }
 }

 @Override
 public int getItemCount() {
  return dataList == null ? 0 : dataList.size();
 }

 @Override
 public int getItemViewType(int position) {
  // There is only one view type, so every holder is a CancelOrderDetailViewHolder and the cast in
  // onBindViewHolder holds.
  return 0;
 }

 /**
  * Looks up the four TextViews once, when the row is inflated, so binding never searches the view
  * tree again.
  */
 static class CancelOrderDetailViewHolder extends RecyclerView.ViewHolder {
  TextView tv_order_dish_name;
  TextView tv_order_price;
  TextView tv_order_detail_unit;
  TextView tv_meals_txt;

  CancelOrderDetailViewHolder(@NonNull View itemView) {
   super(itemView);
   tv_order_dish_name = itemView.findViewById(R.id.tv_order_dish_name);
   tv_order_price = itemView.findViewById(R.id.tv_order_price);
   tv_order_detail_unit = itemView.findViewById(R.id.tv_order_detail_unit);
   tv_meals_txt = itemView.findViewById(R.id.tv_meals_txt);
  }
 }
}
