/*
 * Full-screen dialog for picking the person an order's amount is put on account to. newInstance
 * stores the amount, onCreateView builds a two-column grid and loads the store's credit persons,
 * and tapping a row selects it and fills the detail fields. Confirm passes the selected id to
 * OnSelectCreditPersonCompleted and dismisses; confirming with nothing selected only shows a
 * toast. The add button opens OrderCreditPersonAddDialog, whose completion reloads the list. Item
 * clicks index creditPersonList by adapter position, so that field must always hold the same list
 * the adapter shows.
 */
package cn.raldaro.foodpad.activity.order.credit;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.store.StoreCreditPersonAdapter;
import cn.raldaro.lib.model.bean.store.StoreCreditPersonInfo;
import cn.raldaro.lib.network.api.apiData.StoreDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 挂账界面
 */
public class OrderCashierCreditPersonDialog extends DialogFragment implements View.OnClickListener {

    private RecyclerView rv_credit_person_item;

    private Button btn_credit_close;

    private Button btn_credit_enter;

    private TextView btn_add_credit_person;

    private TextView tv_select_person;

    private TextView tv_credit_price;

    private TextView tv_select_Tel;

    private TextView tv_select_company;

    private TextView tv_select_address;

    private StoreCreditPersonAdapter creditPersonAdapter;

    private long storeId;

    /**
     * Amount shown in tv_credit_price; it is 0 when no arguments were supplied.
     */
    private double oldPrice;

    private GridLayoutManager creditPersonLayoutManager;

    /**
     * Starts empty and is replaced as a whole on each load; click positions index into it.
     */
    private List<StoreCreditPersonInfo> creditPersonList = new ArrayList<>();

    /**
     * 挂账回调
     */
    public interface OnSelectCreditPersonCompleted {
        void onSelectCreditPersonComplete(long creditId);
    }

    private OnSelectCreditPersonCompleted mSelectCreditPersonCompleted;

    /**
     * Stays 0 until a row is tapped; saveRetreatReason treats 0 or below as no selection.
     */
    private long selectCreditPersonId;

    /**
     * If no listener is set, confirming just dismisses without reporting the chosen id.
     */
    public void setOnSelectCreditPersonCompleted(OnSelectCreditPersonCompleted selectCreditPersonCompleted) {
        this.mSelectCreditPersonCompleted = selectCreditPersonCompleted;
    }

    /**
     * 获取dialog
     */
    public static OrderCashierCreditPersonDialog newInstance(double oldPrice) {
        // The amount goes into the arguments Bundle so that it is still available when the
        // fragment is recreated.
        OrderCashierCreditPersonDialog creditPersonDialog = new OrderCashierCreditPersonDialog();
        Bundle bundle = new Bundle();
        bundle.putDouble("oldPrice", oldPrice);
        creditPersonDialog.setArguments(bundle);
        return creditPersonDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default of 0 only applies if the Bundle lacks "oldPrice".
            oldPrice = bundle.getDouble("oldPrice", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_cashier_credit_person_dialog, container, false);
        // 设置门店编号
        storeId = BaseApplication.instance.getStoreId();
        // Order matters: views are found first, the adapter is built, listeners are attached to
        // that adapter, and only then does the load start.
        initCreditPersonView(view);
        initCreditPersonAdapter();
        initCreditPersonEvent();
        // String.valueOf shows the raw double; for example, 12.5 prints "12.5" and 10 prints
        // "10.0".
        tv_credit_price.setText(String.valueOf(oldPrice));
        initCreditPersonData();
        return view;
    }

    private void initCreditPersonView(View view) {
        btn_credit_close = view.findViewById(R.id.btn_credit_close);

        btn_credit_enter = view.findViewById(R.id.btn_credit_enter);

        btn_add_credit_person = view.findViewById(R.id.btn_add_credit_person);

        rv_credit_person_item = view.findViewById(R.id.rv_credit_person_item);

        tv_select_person = view.findViewById(R.id.tv_select_person);

        tv_select_Tel = view.findViewById(R.id.tv_select_Tel);

        tv_select_company = view.findViewById(R.id.tv_select_company);

        tv_select_address = view.findViewById(R.id.tv_select_address);

        tv_credit_price = view.findViewById(R.id.tv_credit_price);
    }

    private void initCreditPersonAdapter() {
        // Two columns, so persons are laid out in pairs per row.
        creditPersonLayoutManager = new GridLayoutManager(getContext(), 2);
        // 设置当前显示Recycler
        rv_credit_person_item.setLayoutManager(creditPersonLayoutManager);

        creditPersonAdapter = new StoreCreditPersonAdapter(getContext());
        // 设置列表Item
        rv_credit_person_item.setAdapter(creditPersonAdapter);
        // 挂账人列表
        creditPersonAdapter.setData(creditPersonList);
    }

    /**
     * 事件
     */
    private void initCreditPersonEvent() {
        btn_credit_close.setOnClickListener(this);
        btn_credit_enter.setOnClickListener(this);
        btn_add_credit_person.setOnClickListener(this);

        // set item click
        creditPersonAdapter.setOnItemClickListener(new StoreCreditPersonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Highlights the tapped row, then reads that row's person from the same list the
                // adapter holds.
                creditPersonAdapter.setSelectedPosition(position);
                StoreCreditPersonInfo info = creditPersonList.get(position);
                // 设置挂账信息
                selectCreditPersonId = info.getId();
                // 设置信息
                initSelectData(info);
            }
        });
    }

    /**
     * 设置数据
     */
    private void initSelectData(StoreCreditPersonInfo info) {
        // 挂账人信息
        tv_select_person.setText(info.getContactPerson());
        // Each detail field is set from the picked person, overwriting the previous selection's
        // text.
        tv_select_Tel.setText(info.getContactTel());
        tv_select_company.setText(info.getCompany());
        tv_select_address.setText(info.getAddress());
    }

    /**
     * 初始化挂账人
     */
    private void initCreditPersonData() {
        // Only storeId is sent; the server returns that store's credit persons.
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        StoreDataManager storeDataManager = new StoreDataManager(getContext());
        storeDataManager.shopCreditPersonList(params, new RetrofitDataCallback<List<StoreCreditPersonInfo>>() {
            @Override
            public void onSuccess(List<StoreCreditPersonInfo> data) {
                if (data != null) {
                    // The field and the adapter both receive the new list, keeping click positions
                    // in line with it; selectCreditPersonId is left as it was.
                    creditPersonList = data;
                    creditPersonAdapter.setData(creditPersonList);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // Failures with an empty message are silent, and the list keeps its previous
                // content.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }

            @Override
            public void onGrantAuthorization(String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.toast(errMsg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three buttons, dispatched by view id.
        switch (v.getId()) {
            case R.id.btn_add_credit_person:
                // 添加挂账人
                showAddCreditPerson();
                break;
            case R.id.btn_credit_close:
                dismiss();
                break;
            case R.id.btn_credit_enter:
                // 保存信息
                saveRetreatReason();
                break;
            default:
                break;
        }
    }

    /**
     * 配置全屏
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the dialog starts, so these window settings are applied again after each
        // restart.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        // 禁止点击外部或返回键关闭
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        //去掉Dialog默认的padding
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = Objects.requireNonNull(window).getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Width and height both fill the screen, which makes the dialog full-screen.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    /**
     * 保存信息
     */
    private void saveRetreatReason() {
        // 校验信息
        if (selectCreditPersonId <= 0L) {
            ToastUtils.toast("请选择挂账人");
        } else {
            if (mSelectCreditPersonCompleted != null) {
                // The id is reported before dismissing, and the dialog closes whether or not a
                // listener is set.
                mSelectCreditPersonCompleted.onSelectCreditPersonComplete(selectCreditPersonId);
            }
            dismiss();
        }
    }

    /**
     * 显示添加界面
     */
    private void showAddCreditPerson() {
        // A new add dialog is built on each tap, and its completion triggers a fresh load of the
        // list.
        OrderCreditPersonAddDialog creditPersonAddDialog = new OrderCreditPersonAddDialog();
        creditPersonAddDialog.setOnCreditPersonAddCompleted(new OrderCreditPersonAddDialog.OnCreditPersonAddCompleted() {
            @Override
            public void onCreditPersonAddComplete() {
                initCreditPersonData();
            }
        });
        // Shown through the parent fragment manager, the same manager that shows this dialog,
        // under the tag "df".
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        creditPersonAddDialog.show(fragmentTransaction, "df");
    }
}
