/*
 * Shows member search results as cards and supports paging. refresh either replaces the list or,
 * when isLoadMore is true, appends the new page, then redraws everything. onBindViewHolder maps
 * each MemberInfo onto seven text views, turning the gender and freeze codes into labels. It also
 * wires the card's bind button to OnItemClickListener, which receives that button and the row
 * index. A card's button responds only if the listener was registered before that card was bound.
 */
package cn.raldaro.lib.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员查找
 */
public class MemberSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Pages accumulate across load-more calls; only a refresh with isLoadMore false empties the
     * list.
     */
    private List<MemberInfo> dataList = new ArrayList<>();

    public MemberSearchAdapter(Context context) {
        mContext = context;
    }

    /**
     * 刷新数据操作。
     *
     * @param list List<MemberInfo> 数据集合
     */
    public final void refresh(List<MemberInfo> list, boolean isLoadMore) {
        // Example: with 20 rows, refresh(page of 10, true) gives 30 rows, while refresh(page of
        // 10, false) gives 10.
        if (!isLoadMore) {
            dataList.clear();
        }
        // A null or empty page adds nothing but still notifies. A first-page refresh with no
        // results therefore shows an empty list.
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        // Appending also redraws every row because no ranged insert is signalled.
        notifyDataSetChanged();
    }

    /**
     * 注册事件侦听器接口
     *
     * @param mOnItemClickListener OnItemClickListener 观察者
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one card type, so onCreateViewHolder does not branch on viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.member_search_card_item, parent, false);
        return new MemberSearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // 强制转换ViewHolder，得到条目变量
        MemberSearchViewHolder contentHolder = (MemberSearchViewHolder) holder;
        // 获得这个条目的会员数据
        final MemberInfo model = dataList.get(position);
        TextUtil.showText(contentHolder.tv_member_mobile, model.getMobile());
        TextUtil.showText(contentHolder.tv_member_full_name, model.getFullName());
        TextUtil.showText(contentHolder.tv_member_nick_name, model.getNickName());
        // Only code 1 maps to 男; any other value, including 0, shows 女.
        TextUtil.showText(contentHolder.tv_member_sex, model.getGender() == 1 ? "男" : "女");
        TextUtil.showText(contentHolder.tv_member_personalityNeeds, model.getPersonalityNeeds());
        // Only code 1 gets the frozen label. Other values set an empty label, so a recycled card
        // does not keep the text from its earlier member.
        TextUtil.showText(contentHolder.tv_member_state, model.getFreeze() == 1 ? "已冻结" : "");
        // 如果侦听器（通过外部调用的接口设置）被设定
        if (mOnItemClickListener != null) {
            // 绑定内容项的单击侦听器
            contentHolder.btn_bind_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This passes the position captured when the card was bound, along with the
                    // button view itself.
                    mOnItemClickListener.onItemClick(contentHolder.btn_bind_order, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count equals the accumulated size across all appended pages.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * ViewHolder：数据绑定适配器视图绑定控件类。
     */
    static class MemberSearchViewHolder extends RecyclerView.ViewHolder {

        TextView tv_member_mobile; // 手机号
        TextView tv_member_full_name; // 姓名
        TextView tv_member_nick_name; // 昵称
        TextView tv_member_sex; // 性别
        TextView tv_member_personalityNeeds; // 个性需求
        TextView btn_bind_order; // 绑定会员
        TextView tv_member_state; // 已冻结

        /**
         * All seven views are resolved once per inflated card, including the bind button that the
         * click handler is attached to.
         */
        MemberSearchViewHolder(View itemView) {
            super(itemView);
            tv_member_mobile = itemView.findViewById(R.id.tv_member_mobile);
            tv_member_full_name = itemView.findViewById(R.id.tv_member_full_name);
            tv_member_nick_name = itemView.findViewById(R.id.tv_member_nick_name);
            tv_member_sex = itemView.findViewById(R.id.tv_member_sex);
            tv_member_personalityNeeds = itemView.findViewById(R.id.tv_member_personalityNeeds);
            btn_bind_order = itemView.findViewById(R.id.btn_bind_order);
            tv_member_state = itemView.findViewById(R.id.tv_member_state);
        }

    }

    /**
     * RecyclerView单个元素单击的侦听器
     */
    public interface OnItemClickListener {
        /**
         * The view argument is always the bind button, not the whole card.
         */
        void onItemClick(View view, int position);
    }
}
