/*
 * Lists store recharge rules as price tiles, of which one is highlighted. setData replaces the
 * rules. setSelectedPosition clears the select flag on the remembered index, sets it on the new
 * one, and redraws only those two rows. onBindViewHolder chooses the tile's colours from each
 * rule's flag. A click reports the rule and its current position to OnItemClickListener, and the
 * caller decides whether to follow up with setSelectedPosition.
 */
package cn.raldaro.lib.adapter.member;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.store.StoreRechargeRuleInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberRechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<StoreRechargeRuleInfo> mRechargeList = new ArrayList<>();		//会员充值规则集合
    private OnItemClickListener mOnItemClickListener;

    /**
     * This index starts at 0 and setData does not reset it. It must still fall inside the current
     * list when setSelectedPosition next reads it.
     */
    private int mSelectedPosition = 0;	//选择的项的排序

    public MemberRechargeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Both the remembered index and position must exist in the list. For example, moving from 0 to
     * 2 unflags rule 0, flags rule 2, and rebinds only rows 0 and 2. Passing the current index
     * clears and then re-sets the flag, so the tile stays selected.
     */
    public void setSelectedPosition(int position) {
        StoreRechargeRuleInfo info1 = mRechargeList.get(mSelectedPosition);
        info1.setSelect(false);
        // This writes back the same object whose flag was already changed in place.
        mRechargeList.set(mSelectedPosition, info1);
        notifyItemChanged(mSelectedPosition);

        StoreRechargeRuleInfo info2 = mRechargeList.get(position);
        info2.setSelect(true);
        mRechargeList.set(position, info2);
        notifyItemChanged(position);

        mSelectedPosition = position;
    }

    /**
     * 设置数据
     * @param memberRechargeList 数据集合
     */
    public void setData(List<StoreRechargeRuleInfo> memberRechargeList) {
        mRechargeList.clear();
        // A null or empty argument leaves no rules, but the view is still notified.
        if(memberRechargeList != null && memberRechargeList.size() > 0)
            mRechargeList.addAll(memberRechargeList);
        this.notifyDataSetChanged();
    }

    /**
     * 点击事件
     *
     * @param mOnItemClickListener OnItemClickListener 观察者
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.order_member_recharge_item, viewGroup, false);
        return new MemberRechargeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemberRechargeViewHolder contentHolder = (MemberRechargeViewHolder)holder;
        StoreRechargeRuleInfo info = mRechargeList.get(position);
        // The rule's down value is shown as plain text via String.valueOf.
        contentHolder.tv_recharge_price_item.setText(String.valueOf(info.getDownValue()));
        // Colours come only from the rule's own flag, so any rule arriving from setData with its
        // flag already set is also drawn as selected.
        if(info.isSelect()){
            contentHolder.tv_recharge_price_item.setTextColor(Color.parseColor("#ffffff"));
            contentHolder.itemView.setBackgroundResource(R.drawable.list_bg_bule);
        } else {
            contentHolder.tv_recharge_price_item.setTextColor(Color.parseColor("#0F0E0E"));
            contentHolder.itemView.setBackgroundResource(R.drawable.list_bg_withe_border_blue);
        }
        /* 注册内容项目点击侦听器 */
        if(mOnItemClickListener != null) {
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position is read at click time rather than the bound position, so
                    // the index matches where the row currently sits.
                    int position =  contentHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mRechargeList.get(position), position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mRechargeList.size();
    }


    /**
     * 会员充值的视图绑定会员数据
     */
    static class MemberRechargeViewHolder extends RecyclerView.ViewHolder {

        TextView tv_recharge_price_item;	//充值金额

        MemberRechargeViewHolder(View itemView) {
            super(itemView);
            tv_recharge_price_item = itemView.findViewById(R.id.tv_recharge_price_item);
        }

    }

    /**
     * RecyclerView单个元素单击的侦听器
     */
    public interface OnItemClickListener {
        /**
         * Receives the clicked rule and its list index, which can be passed back to
         * setSelectedPosition.
         */
        void onItemClick(StoreRechargeRuleInfo info, int position);
    }

}
