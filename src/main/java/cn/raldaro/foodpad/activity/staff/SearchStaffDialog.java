/*
 * Shows a full-screen dialog that the user cannot cancel. It loads a store's staff list, lets the
 * user narrow it by typing, and hands the chosen staff member to a caller-supplied listener after
 * a confirmation prompt. The mode flag given to newInstance travels through the fragment arguments
 * into onCreate, then into the request parameters and the prompt text. onCreateView finds the
 * views, then builds the grid and adapter, then attaches listeners, and only then starts the load,
 * because each step uses what the step before it created. The network result replaces the
 * adapter's rows, and both typing and the search button narrow those rows through the adapter's
 * Filter instead of sending a new request.
 */
package cn.raldaro.foodpad.activity.staff;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.store.StoreStaffSearchAdapter;
import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.network.api.apiData.StaffDataManager;
import cn.raldaro.lib.network.bean.ResultList;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.AppUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 搜索员工弹框
 *
 */
public class SearchStaffDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Replaced wholesale on each successful load; item-click positions index the adapter's filtered rows.
     */
    private List<StaffInfo> staffDataList = new ArrayList<>();
    private TextView btn_search_staff,tv_search_title;
    private ImageView btn_dialog_close;
    private EditText search_keyword_txt;
    /*员工数据列表*/
    private RecyclerView rv_staff_list_item;
    /*员工数据适配器*/
    private StoreStaffSearchAdapter staffSearchAdapter;
    /*布局*/
    private GridLayoutManager staffSearchLinearLayoutManager;
    /**
     * Read from the application object each time the view is created, then sent as the storeId
     * request parameter.
     */
    private long storeId;
    /**
     * Default prompt. onCreateView swaps it for the marketing-staff wording when isSale is 1 and
     * keeps it for any other value.
     */
    private String altBindMsg = "你确定要绑定此服务员吗？";
    /**
     * Mode flag from the arguments bundle, 0 when the key is absent. It is sent unchanged as the
     * isSale request parameter.
     */
    private int isSale;

    /**
     * Optional. When it is null, confirming a row only closes the dialog.
     */
    private OnAddSaleManCompleted mAddSaleManCompleted;

    /*外部定义事件*/
    public interface OnAddSaleManCompleted {

        /**
         * 添加营销员完成
         *
         */
        void  onAddSaleManComplete(StaffInfo staffInfo);

    }

    /*外部事件通道*/
    public void  setOnAddSaleManCompleted(OnAddSaleManCompleted addSaleManCompleted) {
        // Can be called at any time before the user confirms, because the listener is read only
        // inside the confirmation callback.
        this.mAddSaleManCompleted = addSaleManCompleted;
    }

    /*isSale为1时绑定营销员*/
    public static SearchStaffDialog newInstance(int isSale) {
        // The flag goes into the arguments rather than a constructor because the framework
        // recreates fragments through the no-argument constructor and restores the same arguments
        // bundle.
        SearchStaffDialog fragment = new SearchStaffDialog();
        Bundle args = new Bundle();
        args.putInt("isSale", isSale);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor, which leaves
        // isSale at 0.
        Bundle args = getArguments();
        if (args != null) {
             this.isSale = args.getInt("isSale", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.staff_search_dialog, container, false);
        storeId =BaseApplication.instance.getStoreId();
        // onCreate has already run, so isSale holds its final value here. For example,
        // newInstance(1) gives the marketing-staff prompt and newInstance(0) keeps the waiter
        // prompt.
        if ( 1== this.isSale) {
            this.altBindMsg = "你确定要绑定此营销员吗？";
        }
        initStaffView(view);
        initStaffDataRecyclerView();
        initStaffEvent();
        tv_search_title.setText("查找服务员");
        // Loads with an empty keyword. Later narrowing goes through the adapter filter, not
        // through this request.
        initStaffData("");
        return view;
    }

    /*初始化控件*/
    private void initStaffView(View view) {
        tv_search_title = view.findViewById(R.id.tv_search_title);
        search_keyword_txt =view.findViewById(R.id.search_keyword_txt);
        btn_search_staff =view.findViewById(R.id.btn_search_staff);
        btn_dialog_close = view.findViewById(R.id.btn_dialog_close);
        rv_staff_list_item = view.findViewById(R.id.rv_staff_list_item);
    }

    /*初始化员工数据列表*/
    private void initStaffDataRecyclerView() {
        /*初始化布局管理器*/
        staffSearchLinearLayoutManager = new GridLayoutManager(getContext(),4);
        // Four cells per row, and click positions count left to right across rows, so the third
        // cell of the second row is position 6.
        rv_staff_list_item.setLayoutManager(staffSearchLinearLayoutManager);
        /*初始化适配器*/
        staffSearchAdapter = new StoreStaffSearchAdapter(getContext());
        rv_staff_list_item.setAdapter(staffSearchAdapter);
    }


    /*初始化员工事件*/
    private void initStaffEvent() {
        btn_search_staff.setOnClickListener(this);
        btn_dialog_close.setOnClickListener(this);
        /*查询员工点击绑定*/
        staffSearchAdapter.setOnItemClickListener(new StoreStaffSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickStaffSearch(position);
            }
        });

       /*实时查找员工*/
        search_keyword_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the grid follows the field without pressing the search
                // button. Emptying the field passes an empty string to the filter.
                staffSearchAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /*加载数据*/
    private void initStaffData(String keyword) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("storeId", storeId);
        paramsMap.put("keyword", keyword);
        paramsMap.put("isSale", isSale);
        // A new manager is created for each load, using the current context.
        StaffDataManager staffDataManager = new StaffDataManager(getContext());
        staffDataManager.staffList(paramsMap, new RetrofitDataCallback<ResultList<List<StaffInfo>>>() {

            @Override
            public void onSuccess(ResultList<List<StaffInfo>> data) {
                // Takes the list out of the ResultList wrapper and gives it to the adapter,
                // replacing the rows on screen.
                staffDataList  = data.getData();
                staffSearchAdapter.refresh(staffDataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed load leaves the current rows as they are and shows a toast only when
                // there is a message.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.toast(errorMsg);
                }
            }


            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    /*点击绑定*/
    private void clickStaffSearch(int position) {
        // Captured before the prompt opens, so confirming acts on the row that was clicked even if
        // the filter changes the list while the prompt is showing.
        final StaffInfo staffInfoViewModel = staffSearchAdapter.getItem(position);
        AlertDialogView.showAlertDialog(getActivity(), altBindMsg, 0, "确定", "取消", false,new AlertDialogView.AlertDialogBtnClickListener(){

            @Override
            public void clickPositive() {
                if (mAddSaleManCompleted != null) {
                    mAddSaleManCompleted.onAddSaleManComplete(staffInfoViewModel);
                }
                // Dismisses whether or not a listener is set.
                dismiss();
            }

            // Declining leaves the search dialog open for another choice.
            @Override
            public void clickNegative() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Apart from confirming a row, this close button is the only way out, because onStart
        // turns off back-press and outside-touch cancellation.
        switch (v.getId()) {
            /*关闭*/
            case R.id.btn_dialog_close:
                dismiss();
                break;
            /*查找员工*/
            case R.id.btn_search_staff:
                searchData();
                break;
        }
    }

    /*根据用户输入的内容查询*/
    private void searchData() {
        String serarchStr = search_keyword_txt.getText().toString();
        // An empty field gets an inline error showing the hint string, and no filtering happens.
        if (TextUtils.isEmpty(serarchStr)) {
            search_keyword_txt.setError(getString(R.string.staff_search_hint));
        }else {
            // Focus is cleared and the keyboard closed before filtering, so the whole grid is
            // visible.
            search_keyword_txt.clearFocus(); /*取消焦点*/
            AppUtil.closeKeyboard(getContext()); /*关闭键盘*/
            this.staffSearchAdapter.getFilter().filter(serarchStr);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, so the full-screen flags and window layout are
        // reapplied on every start.
        Window window =Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        // Color 0 is fully transparent, so only the inflated layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = Objects.requireNonNull(window).getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Match-parent width and height make the window cover the whole screen.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.windowAnimations = R.style.AnimationBottomFade;
        window.setAttributes(attributes);
    }
}
