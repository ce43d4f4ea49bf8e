/*
 * Shows a staff member's name with an optional prefix, their staff number, and an optional "进入顾客端"
 * button whose taps go to an OnVersionClickListener. The only constructor takes attributes and
 * inflates the layout, finds the three text views and wires the button. setStaffData fills the
 * texts and decides whether the button is shown.
 */
package cn.raldaro.lib.view.food;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldaro.lib.view.R;

/**
 * <p>描述: 员工信息显示自定义组件</p>
 */
public class StaffView extends LinearLayout{
    private TextView tv_person_name;
    private TextView tv_person_no;
    private TextView tv_user_version;
    /** 版本信息操作事件 */
    private OnVersionClickListener mOnClickListener;

    /**
     * The click handler reads this field at tap time, so it must be set before the entry button is
     * tapped.
     */
    public void setVersionOnClickListener(OnVersionClickListener onVersionClickListener){
        this.mOnClickListener = onVersionClickListener;
    }


    public StaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the inflated children to this view, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.staff_info_view,this);

        tv_person_name = findViewById(R.id.tv_person_name);
        tv_person_no = findViewById(R.id.tv_person_no);
        tv_user_version = findViewById(R.id.tv_user_version);

        tv_user_version.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onVersionClick();
            }
        });

    }

    /**
     * 初始化员工数据显示
     * @param version 姓名前显示的前缀
     * @param personName 员工姓名
     * @param personNo 员工工号
     * @param publicVisible 是否显示进入顾客端入口
     */
    private void initStaffData(String version, String personName, String personNo, boolean publicVisible){
        // Builds "prefix：name" with a full-width colon: version "X" and name "Y" give "X：Y", an
        // empty prefix leaves only the name, and both empty leave an empty label.
        String personInfo = "";
        if (!TextUtils.isEmpty(version)) {
            personInfo = version + "：";
        }
        if (!TextUtils.isEmpty(personName)) {
            personInfo += personName;
        }
        /** 姓名 */
        tv_person_name.setText(personInfo);
        /** 工号 */
        tv_person_no.setText("工号：" + personNo);

        // Showing sets the fixed label and hiding clears it, so after each call the button's text
        // matches its visibility.
        if(publicVisible) {
            /** 切换版本 */
            tv_user_version.setVisibility(VISIBLE);
            tv_user_version.setText("进入顾客端");
        }else{
            /** 切换版本 */
            tv_user_version.setText("");
            tv_user_version.setVisibility(GONE);
        }
    }

    /**
     * Only forwards to initStaffData, so each call rewrites the name, number and button together.
     */
    public void setStaffData(String version, String personName, String personNo, boolean publicVisible){
        /** 初始化数据 */
        initStaffData(version, personName, personNo, publicVisible);
    }

    /**
     * 版本操作事件
     */
    public interface OnVersionClickListener {
        /** 版本点击事件 */
        void onVersionClick();
    }
}
