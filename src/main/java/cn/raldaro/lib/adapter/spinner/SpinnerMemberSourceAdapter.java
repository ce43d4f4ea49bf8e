/*
 * Spinner adapter that lists member source channels by source name. The constructor copies the
 * given list, so changes the caller makes afterwards are not reflected, and a null list means zero
 * rows. createView builds both the selected view and the dropdown rows, reusing a recycled row
 * when one is given. getItemId returns the position.
 */
package cn.raldaro.lib.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raldaro.lib.model.bean.store.StoreMemberSourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框-会员来源适配器
 */
public class SpinnerMemberSourceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null; the constructor's copy is its only content.
     */
    private List<StoreMemberSourceInfo> dataList = new ArrayList<>();

    public SpinnerMemberSourceAdapter(Context context, List<StoreMemberSourceInfo> list) {
        this.context = context;
        if (list != null) {
            this.dataList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public StoreMemberSourceInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View createView(int position, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            // A recycled convertView skips inflation and only has its text replaced.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        TextView textView = convertView.findViewById(android.R.id.text1);
        // Both platform spinner layouts expose android.R.id.text1, so this works for the closed
        // and the open state.
        textView.setText(dataList.get(position).getSourceName());
        return convertView;
    }
}
