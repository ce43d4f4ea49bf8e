/*
 * Shows a credit person's contact name, phone, company and address as a section of a vlayout
 * DelegateAdapter. The constructor stores the LayoutHelper and the view type, and the delegate
 * adapter reads them back through onCreateLayoutHelper and getItemViewType. setData shows a whole
 * list of people. setDataSingle shows one person. Both clear the previous rows first and then
 * redraw.
 */
package cn.raldaro.lib.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.store.StoreCreditPersonInfo;
import cn.raldaro.lib.utils.TextUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CreditPersonInfoAdapter
 * @Description 挂账人信息
 */
public class CreditPersonInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
 private Context mContext;
 private int mViewTypeItem;
 /**
  * Returned as is by onCreateLayoutHelper.
  */
 private LayoutHelper mLayoutHelper;
 private List<StoreCreditPersonInfo> dataList = new ArrayList<>();

 public CreditPersonInfoAdapter(Context mContext, LayoutHelper layoutHelper, int viewTypeItem) {
  this.mContext = mContext;
  this.mLayoutHelper = layoutHelper;
  this.mViewTypeItem = viewTypeItem;
 }

 /**
  * A null or empty list leaves the section with zero rows.
  */
 public void setData(List<StoreCreditPersonInfo> data) {
  dataList.clear();
  if (data != null && data.size() > 0) {
   dataList.addAll(data);
  }
  notifyDataSetChanged();
 }

 /**
  * A null argument leaves zero rows. Otherwise the given person becomes the only row.
  */
 public void setDataSingle(StoreCreditPersonInfo orderListCreditPersonInfo) {
  dataList.clear();
  if (orderListCreditPersonInfo != null) {
   dataList.add(orderListCreditPersonInfo);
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
  View view = LayoutInflater.from(mContext).inflate(R.layout.order_credit_person_info_item, parent, false);
  return new CreditPersonDetailViewHolder(view);
 }

 @Override
 public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
  CreditPersonDetailViewHolder viewHolder = (CreditPersonDetailViewHolder) holder;
  StoreCreditPersonInfo orderListCreditPersonInfo = dataList.get(position);
  // String.valueOf turns a null reference into the text "null". showText therefore always receives
  // a string here, and a missing field shows as that word.
  TextUtil.showText(viewHolder.tv_name, String.valueOf(orderListCreditPersonInfo.getContactPerson()));
  TextUtil.showText(viewHolder.tv_tel, String.valueOf(orderListCreditPersonInfo.getContactTel()));
  TextUtil.showText(viewHolder.tv_company, String.valueOf(orderListCreditPersonInfo.getCompany()));
  TextUtil.showText(viewHolder.tv_address, String.valueOf(orderListCreditPersonInfo.getAddress()));

 }

 @Override
 public int getItemCount() {
  return dataList == null ? 0 : dataList.size();
 }

 @Override
 public int getItemViewType(int position) {
  // Every row has the same caller-chosen type, so every holder is a CreditPersonDetailViewHolder
  // and the cast in onBindViewHolder holds.
  return mViewTypeItem;
 }

 /**
  * Caches the four TextViews of the inflated row for reuse across binds.
  */
 static class CreditPersonDetailViewHolder extends RecyclerView.ViewHolder {
  private TextView tv_name;
  private TextView tv_tel;
  private TextView tv_company;
  private TextView tv_address;

  CreditPersonDetailViewHolder(@NonNull View itemView) {
   super(itemView);
   tv_name = itemView.findViewById(R.id.tv_name);
   tv_tel = itemView.findViewById(R.id.tv_tel);
   tv_company = itemView.findViewById(R.id.tv_company);
   tv_address = itemView.findViewById(R.id.tv_address);
  }
 }
}
