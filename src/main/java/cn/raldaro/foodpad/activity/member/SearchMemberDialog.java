/*
 * Lets the user search the current store's members by keyword and pick one to bind. The search
 * button checks the keyword, sends it with the store id through MemberDataManager.userList, and on
 * a non-empty result replaces memberDataList and refreshes the adapter of a four-column grid.
 * Tapping a grid item reads memberDataList at that position. A frozen member only gets a warning,
 * while any other member gets a confirmation whose positive button passes the MemberInfo to the
 * listener and then dismisses. The dialog cannot be cancelled by back or outside taps, so it
 * closes only through its close button or a confirmed binding.
 */
package cn.raldaro.foodpad.activity.member;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.member.MemberSearchAdapter;
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 搜索会员页面
 */
public class SearchMemberDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Read from BaseApplication each time the view is created and sent with every search request.
     */
    private long storeId;
    //声明控件
    private ImageView btn_dialog_close;
    private EditText et_keyword;
    private TextView btn_search_member;
    private RecyclerView rv_member_list_item;
    /**
     * Replaced by each search that finds members, and adapter positions index into it.
     */
    private List<MemberInfo> memberDataList = new ArrayList<>();
    private MemberSearchAdapter memberSearchAdapter;

    /**
     * Called only from the positive button of the binding confirmation, never for frozen members.
     */
    private OnSearchMemberCompleted mSearchMemberCompleted;

    public void setOnSearchMemberCompleted(OnSearchMemberCompleted mSearchMemberCompleted) {
        this.mSearchMemberCompleted = mSearchMemberCompleted;
    }

    public interface OnSearchMemberCompleted{
        void onSearchMemberComplete(MemberInfo memberInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.member_search_dialog, container, false);
        //门店ID
        storeId = BaseApplication.instance.getStoreId();
        // The order matters: the views must exist before the grid is set up, and the adapter must
        // exist before initMemberEvent attaches the item click listener to it.
        initMemberView(view);
        initMemberDataRecyclerView();
        initMemberEvent();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initMemberView(View view){
        et_keyword = view.findViewById(R.id.et_keyword);

        btn_search_member = view.findViewById(R.id.btn_search_member);
        btn_dialog_close = view.findViewById(R.id.btn_dialog_close);

        rv_member_list_item = view.findViewById(R.id.rv_member_list_item);
    }

    /**
     * 初始化会员数据列表
     */
    private void initMemberDataRecyclerView(){
        //网格视图
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        rv_member_list_item.setLayoutManager(manager);
        rv_member_list_item.setLayoutManager(manager);
        // The adapter starts empty and receives data only through refresh in a successful search.
        memberSearchAdapter = new MemberSearchAdapter(getContext());
        rv_member_list_item.setAdapter(memberSearchAdapter);
    }


    /**
     * 初始化事件
     */
    private void initMemberEvent(){
        btn_search_member.setOnClickListener(this);
        btn_dialog_close.setOnClickListener(this);
        //会员列表点击
        memberSearchAdapter.setOnItemClickListener(new MemberSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MemberInfo memberInfo = memberDataList.get(position);
                // Only a freeze value of exactly 1 blocks selection; any other value goes to the
                // confirmation dialog.
                if(memberInfo.getFreeze() == 1){
                    //如果已经被冻结
                    showAlertSearch();
                }
                else{//如果没有被冻结
                    showSearchMember(memberInfo);
                }



            }
        });

    }

    /**
     * 初始化会员数据
     */
    private void initMemberData(String keyword){

        // The request sends the store id and the raw keyword under these two keys.
        Map<String, Object> values = new HashMap<>();
        values.put("storeId", storeId);
        values.put("keyword", keyword);

        // A new manager is built for each search with the current context.
        MemberDataManager memberDataManager = new MemberDataManager(getContext());
        memberDataManager.userList(values, new RetrofitDataCallback<List<MemberInfo>>() {

            @Override
            public void onSuccess(List<MemberInfo> data) {
                // The list and the adapter are replaced only when results exist. After an
                // empty result, the grid still shows the previous matches.
                if(data != null && data.size() > 0){
                    memberDataList = data;
                    memberSearchAdapter.refresh(memberDataList, false);

                }
                else{
                    ToastUtils.toast("未找到会员信息");
                }

            }

            @Override
            public void onFailure(String msg) {
                // A failure with a null or empty message gives no feedback, and the list stays as
                // it was.
                if (!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                // Handled the same way as onFailure: only a non-empty message is shown.
                if (!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search_member://搜索会员
                searchData();
                break;

            case R.id.btn_dialog_close://关闭当前窗口
                dismiss();
                break;
        }
    }

    /**
     * 根据关键字搜索会员
     */
    private void searchData(){
        // The text is not trimmed. TextUtils.isEmpty treats only null or a zero-length string as
        // empty, so a single space is sent as the keyword.
        String keyword = et_keyword.getText().toString();
        //判断输入框是否有值
        if(TextUtils.isEmpty(keyword)){
            // An empty field shows the hint as an error on the field, and no request is made.
            et_keyword.setError(getString(R.string.member_search_hint));
        }
        else{
            initMemberData(keyword);
        }
    }



    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        //点击外部区域不响应
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false); //false设置对话框不可取消
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();

        // The window takes 95% of each screen dimension, truncated. For example, a 1280 by 800
        // screen gives (int)(1280*0.95)=1216 wide and (int)(800*0.95)=760 high.
        int height = ScreenUtil.getScreenHeight(getContext());

        int width = ScreenUtil.getScreenWidth(getContext());
        params.gravity = Gravity.CENTER;
        params.width = (int)(width * 0.95);
        params.height = (int)(height * 0.95);

        //窗口动画
        params.windowAnimations = R.style.AnimationBottomFade;
        window.setAttributes(params);
    }

    //显示会员已冻结提示框
    private void showAlertSearch(){

        // The alert gets an error icon, a positive label and an empty negative label. Both
        // handlers are empty, so the search dialog and its results stay as they are.
        AlertDialogView.showAlert(
                getContext(),
                "此会员已经被冻结",
                R.drawable.ic_baseline_error_24,
                "确定",
                "",
                false,
                new AlertDialogView.AlertDialogBtnClickListener() {

                    @Override
                    public void clickNegative() {

                    }

                    @Override
                    public void clickPositive() {


                    }


                });

    }

    //显示绑定会员确认框
    private void showSearchMember(MemberInfo memberInfo){

        // The icon argument is 0 here, unlike the frozen alert, which passes a drawable resource.
        AlertDialogView.showAlert(
                getContext(),
                "你确定要绑定此会员吗？",
                0,
                "确定",
                "取消",
                false,
                new AlertDialogView.AlertDialogBtnClickListener() {

                    @Override
                    public void clickNegative() {

                    }

                    @Override
                    public void clickPositive() {

                        // The listener receives the MemberInfo taken from memberDataList at tap
                        // time, and the dialog is dismissed after the callback returns.
                        if(mSearchMemberCompleted != null){
                            mSearchMemberCompleted.onSearchMemberComplete(memberInfo);
                        }
                        dismiss();

                    }


                });

    }

}
