/*
 * Shows one deposit record, looked up by the id passed in the intent, with its products in a
 * two-column grid, and lets staff take everything or a single product, or open an editor. onCreate
 * reads depositId and binds views. initDepositDetailData then requests the detail with storeId and
 * depositId, and the response replaces depositInfo and depositProductList and fills the text
 * fields. The record reloads when a child screen returns RESULT_OK or when staff choose to view
 * details after a successful take; the other choice jumps to the deposit list. The print button
 * only shows a toast.
 */
package cn.raldaro.foodpad.activity.deposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.deposit.DepositProductSelectAdapter;
import cn.raldaro.lib.model.ViewModel.deposit.DepositResult;
import cn.raldaro.lib.model.bean.deposit.DepositInfo;
import cn.raldaro.lib.model.bean.deposit.DepositProductInfo;
import cn.raldaro.lib.network.api.apiData.DepositDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepositDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView tv_deposit_no;
    private TextView tv_deposit_location_name;
    private TextView tv_deposit_mobile;
    private TextView tv_deposit_full_name;
    private TextView tv_deposit_remarks;
    private TextView tv_deposit_start_time;
    private TextView tv_deposit_end_time;
    private Button btn_deposit_edit;
    private Button btn_deposit_print;
    private Button btn_deposit_take_all;

    private RecyclerView rv_deposit_product_list_item;
    private GridLayoutManager depositProductListGridLayoutManager;
    private DepositProductSelectAdapter depositProductListAdapter;

    //当前的用户信息
    private long storeId;
    /**
     * Defaults to 0 when the intent has no "depositId" extra; actionStart is the launch path here
     * that sets it.
     */
    private long depositId;
    //寄存商品数据
    private List<DepositProductInfo> depositProductList = new ArrayList<>();
    /**
     * Starts as an empty object so showTakeDialog can read a mobile even before the first response
     * arrives.
     */
    private DepositInfo depositInfo = new DepositInfo();

    public DepositDetailActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        depositId = getIntent().getLongExtra("depositId", 0);
        getToolbarTitle().setText("寄存详情");

        storeId = BaseApplication.instance.getStoreId();

        // Views must be bound before the adapter is attached and before the listeners are set.
        // Loading comes last because its callback writes into those views.
        initDepositDetailView();
        initDepositDetailAdapter();
        initDepositDetailEvent();
        initDepositDetailData();
    }

    private void initDepositDetailView(){
        tv_deposit_no = findViewById(R.id.tv_deposit_no);
        tv_deposit_location_name = findViewById(R.id.tv_deposit_location_name);
        tv_deposit_mobile = findViewById(R.id.tv_deposit_mobile);
        tv_deposit_full_name = findViewById(R.id.tv_deposit_full_name);
        tv_deposit_remarks = findViewById(R.id.tv_deposit_remarks);
        tv_deposit_start_time = findViewById(R.id.tv_deposit_start_time);
        tv_deposit_end_time = findViewById(R.id.tv_deposit_end_time);

        btn_deposit_edit = findViewById(R.id.btn_deposit_edit);
        btn_deposit_print = findViewById(R.id.btn_deposit_print);
        btn_deposit_take_all = findViewById(R.id.btn_deposit_take_all);

        rv_deposit_product_list_item = findViewById(R.id.rv_deposit_product_list_item);
    }

    private void initDepositDetailAdapter(){
        depositProductListGridLayoutManager = new GridLayoutManager(this, 2);
        rv_deposit_product_list_item.setLayoutManager(depositProductListGridLayoutManager);
        depositProductListAdapter = new DepositProductSelectAdapter(this);
        rv_deposit_product_list_item.setAdapter(depositProductListAdapter);
    }

    private void initDepositDetailEvent(){
        btn_deposit_edit.setOnClickListener(this);
        btn_deposit_print.setOnClickListener(this);
        btn_deposit_take_all.setOnClickListener(this);
        depositProductListAdapter.setOnItemClickListener(new DepositProductSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads from depositProductList, which each reload replaces, so the tapped
                // position indexes the most recently loaded list.
                showDepositTakeSingle(depositProductList.get(position).getDpId(), depositProductList.get(position).getProductNum());
            }
        });
    }

    private void initDepositDetailData() {
        // Both values travel as Long in one map; storeId comes from the application and depositId
        // from the intent.
        Map<String, Long> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("depositId", depositId);

        DepositDataManager depositDataManager = new DepositDataManager(this);
        depositDataManager.depositFindDetail(params, new RetrofitDataCallback<DepositResult>() {
            @Override
            public void onSuccess(DepositResult data) {
                // A null response leaves the current fields and list untouched.
                if(data != null){
                    depositInfo = data.getDepositInfo();
                    depositProductList = data.getProductList();
                    initDepositDetailViewData();

                    // With an empty or missing product list the adapter is not refreshed and keeps
                    // whatever it showed before.
                    if(depositProductList != null && depositProductList.size() > 0){
                        depositProductListAdapter.refresh(depositProductList, false);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    private void initDepositDetailViewData(){
        tv_deposit_no.setText(depositInfo.getDepositNo());
        tv_deposit_location_name.setText(depositInfo.getLocationName());
        tv_deposit_mobile.setText(depositInfo.getMobile());
        tv_deposit_full_name.setText(depositInfo.getFullName());
        tv_deposit_remarks.setText(depositInfo.getRemarks());
        tv_deposit_start_time.setText(depositInfo.getStartTime());
        tv_deposit_end_time.setText(depositInfo.getEndTime());

        // The button is only ever hidden here, never shown again, so once state -1 is seen it
        // stays hidden for this activity instance.
        if(depositInfo.getState() == -1){
            btn_deposit_take_all.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.deposit_detail_activity;
    }

    /**
     * Launches the screen with the given deposit id as the "depositId" extra that onCreate reads.
     */
    public static void actionStart(Context context, long depositId){
        Intent intent = new Intent(context, DepositDetailActivity.class);
        intent.putExtra("depositId", depositId);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any child that finishes with RESULT_OK triggers a
        // reload, whatever its request code.
        switch (resultCode){
            case RESULT_OK:{
                initDepositDetailData();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_deposit_edit:{
                startDepositEditActivity();
                break;
            }
            case R.id.btn_deposit_print:{
                ToastUtils.toast("补打小票");
                break;
            }
            case R.id.btn_deposit_take_all:{
                showDepositTakeAll();
                break;
            }
        }
    }

    //显示全部取货
    private void showDepositTakeAll(){
        // Passes dpId 0 and quantity "0" instead of a product line; this is the only difference
        // between taking all and taking a single line.
        showTakeDialog(0, "0");
    }

    //显示单个取货
    private void showDepositTakeSingle(long takeDpId, String productNum){
        showTakeDialog(takeDpId, productNum);
    }

    private void showTakeDialog(long takeDpId, String productNum){
        // The mobile comes from the last loaded depositInfo.
        DepositTakeDialog depositTakeDialog = DepositTakeDialog.newInstance(depositId, takeDpId, depositInfo.getMobile(), productNum);

        depositTakeDialog.setOnTakeCompleted(new DepositTakeDialog.OnTakeCompleted() {
            @Override
            public void onTakeComplete() {
                showTakeSuccessAlert();
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        depositTakeDialog.show(fragmentTransaction, "df");
    }

    private void showTakeSuccessAlert(){
        // Not cancelable. Positive reloads this record; negative leaves for the deposit list.
        AlertDialogView.showAlertDialog(this, "领取成功", R.drawable.order_user_ic_check_circle_green_24dp, "查看详情", "返回", false,new AlertDialogView.AlertDialogBtnClickListener(){

            @Override
            public void clickPositive() {
                loadDetailRefresh();
            }

            @Override
            public void clickNegative() {
                startDepositActivity();
            }
        });
    }

    //刷新详情
    private void loadDetailRefresh(){
        initDepositDetailData();
    }

    //跳转到列表界面
    private void startDepositActivity(){
        // Finishing after the start means back from the list does not return to this detail
        // screen.
        Intent intent = new Intent(this, DepositActivity.class);
        startActivity(intent);
        finish();
    }

    //跳转到编辑界面
    private void startDepositEditActivity(){
        Intent intent = new Intent(this, DepositEditActivity.class);
        intent.putExtra("depositId", depositId);
        // Started for a result, so a RESULT_OK from the editor reloads the record through
        // onActivityResult.
        startActivityForResult(intent, 1);
    }
}
