/*
 * Shows total amounts as a section of a vlayout DelegateAdapter. Each row displays one string from
 * the list with a "¥ " prefix. The caller supplies the LayoutHelper and the view type, which
 * onCreateLayoutHelper and getItemViewType return unchanged. setData shows a list of amounts and
 * setDataModel shows a single amount. Both clear the previous rows and then redraw.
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
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CreditPersonOrderCashierSelectAdapter
 * @Description 挂账人金额，选择收银员
 */
public class CreditPersonOrderCashierSelectAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
 private Context mContext;
 private int mViewTypeItem;
 private LayoutHelper mLayoutHelper;
 /**
  * Holds the amounts as display text. They are shown exactly as given, with no number formatting.
  */
 private List<String> dataList=new ArrayList<>();

 public CreditPersonOrderCashierSelectAdapter(Context mContext, LayoutHelper layoutHelper, int viewTypeItem) {
  this.mLayoutHelper = layoutHelper;
  this.mContext = mContext;
  this.mViewTypeItem = viewTypeItem;
 }

 /**
  * A null or empty list leaves the section with zero rows.
  */
 public void setData(List<String> data) {
  dataList.clear();
  if (data != null && data.size() > 0) {
   dataList.addAll(data);
  }
  notifyDataSetChanged();
 }

 /**
  * A null or empty string leaves zero rows. Any other string becomes the only row.
  */
 public void setDataModel(String model) {
  dataList.clear();
  if (!TextUtils.isEmpty(model)) {
   dataList.add(model);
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
  View view = LayoutInflater.from(mContext).inflate(R.layout.credit_person_order_cashier_select_item, parent, false);
  return new CreditPersonOrderSelectViewHolder(view);
 }

 @SuppressLint("SetTextI18n")
 @Override
 public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
  CreditPersonOrderSelectViewHolder viewHolder = (CreditPersonOrderSelectViewHolder) holder;
  // An entry "128.00" is shown as "¥ 128.00".
  String totalPrice = "¥ " + dataList.get(position);
  TextUtil.showText(viewHolder.tv_total_price, totalPrice);
 }

 @Override
 public int getItemCount() {
  return dataList == null ? 0 : dataList.size();
 }

 @Override
 public int getItemViewType(int position) {
  // The same caller-chosen type for every row, so every holder is a
  // CreditPersonOrderSelectViewHolder.
  return mViewTypeItem;
 }

 static class CreditPersonOrderSelectViewHolder extends RecyclerView.ViewHolder {
  TextView tv_total_price;

  CreditPersonOrderSelectViewHolder(@NonNull View itemView) {
   super(itemView);
   tv_total_price = itemView.findViewById(R.id.tv_total_price);
  }
 }
}
