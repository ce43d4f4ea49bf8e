/*
 * Feeds an ExpandableListView with dish categories. Each group row shows a category name, a
 * recommend icon and a right-hand arrow that follows the expanded state, and each child row shows
 * one entry of that group's sub-class list. Data arrives through addNewData as two lists that are
 * read with the same group index: groups for the header rows and childs for the sub-class lists.
 * Rows are recycled through view holders stored as view tags, so every bind resets all visible
 * state.
 */
package cn.raldaro.lib.adapter.dish;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.raldaro.lib.adapter.R;
import cn.raldaro.lib.model.bean.dish.DishCategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class DishExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Header rows; index i here matches index i in childs, whose element supplies the sub-class
     * list for that group.
     */
    private List<DishCategoryInfo> groups = new ArrayList<>();
    private List<DishCategoryInfo> childs = new ArrayList<>();
    private Context mContext;


    public DishExpandableListViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces both list references without copying and without notifying, so the list redraws
     * only after the caller calls notifyDataSetChanged.
     */
    public void addNewData(List<DishCategoryInfo> list, List<DishCategoryInfo> list2) {
        groups = list;
        childs = list2;
    }

    /**
     * 获取组的个数
     */
    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the sub-class list of the element at the same index in childs; a null or empty
        // childs list, or a null sub-class list, gives zero children.
        if (childs != null && childs.size()>0 && childs.get(groupPosition).getSubClassList() != null) {
            return childs.get(groupPosition).getSubClassList().size();
        }
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).getSubClassList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from positions alone: group 2 has id 2, and the first child of any group has id
        // 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition,
                             boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row inflates the layout and caches its two views in a holder tag; a recycled row
        // reads the holder back instead of calling findViewById again.
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dish_class_expand_parent_item, parent, false);
            holder = new GroupViewHolder();
            holder.parent_textview_id = (TextView) convertView.findViewById(R.id.parent_textview_id);
            holder.iv_recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.parent_textview_id.setText(groups.get(groupPosition).getClassName());
        // Only a value of 1 shows the icon; both branches set visibility because a recycled row
        // keeps the state of the group it showed before.
        if(groups.get(groupPosition).getIsRecommend() == 1){
            holder.iv_recommend.setVisibility(View.VISIBLE);
        }else{
            holder.iv_recommend.setVisibility(View.GONE);
        }

        Drawable drawable;
        if (isExpanded) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_baseline_arrow_drop_down_24);
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_baseline_arrow_right_24);
        }
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
        // size first; without this the arrow has empty bounds and does not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.parent_textview_id.setCompoundDrawables(null, null, drawable, null);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dish_class_expand_chidren_item, parent, false);
            holder = new ChildViewHolder();
            holder.chidren_item = (TextView) convertView.findViewById(R.id.chidren_item);
            holder.iv_chidren_recommend = (ImageView) convertView.findViewById(R.id.iv_chidren_recommend);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The child's name and recommend flag come from the sub-class list of the element at
        // groupPosition in childs, the same source that getChildrenCount counts.
        holder.chidren_item.setText(childs.get(groupPosition).getSubClassList().get(childPosition).getDishTypeName());
        if(childs.get(groupPosition).getSubClassList().get(childPosition).getIsRecommend() == 1){
            holder.iv_chidren_recommend.setVisibility(View.VISIBLE);
        }else{
            holder.iv_chidren_recommend.setVisibility(View.GONE);
        }

        return convertView;
    }


    static class GroupViewHolder {
        TextView parent_textview_id;
        ImageView iv_recommend;
    }

    static class ChildViewHolder {
        TextView chidren_item;
        ImageView iv_chidren_recommend;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
