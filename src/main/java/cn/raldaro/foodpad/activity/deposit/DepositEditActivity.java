/*
 * Loads one existing deposit record, lets the user change its depositor, storage locations and
 * products, and sends the edited record back to the server. onCreate reads the deposit id from the
 * intent and the store id from the application, then sets up the views and the two lists before
 * requesting the record's details. The response fills the text fields, the product grid and the
 * location row. Dialogs then add locations and products, change quantities or pick a member.
 * productList and locationList are the single state that both adapters draw and that checkDeposit
 * turns into the save payload.
 */
package cn.raldaro.foodpad.activity.deposit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.member.SearchMemberDialog;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.deposit.DepositLocationAddAdapter;
import cn.raldaro.lib.adapter.deposit.DepositProductAddAdapter;
import cn.raldaro.lib.model.ViewModel.deposit.DepositAddViewModel;
import cn.raldaro.lib.model.ViewModel.deposit.DepositProductViewModel;
import cn.raldaro.lib.model.ViewModel.deposit.DepositResult;
import cn.raldaro.lib.model.bean.deposit.DepositInfo;
import cn.raldaro.lib.model.bean.deposit.DepositProductInfo;
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.network.api.apiData.DepositDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the four button clicks itself through onClick; list item clicks go to anonymous
 * listeners set in initAddEvent.
 */
public class DepositEditActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView rv_deposit_location_select;
    private RecyclerView rv_deposit_product_select;
    private DepositLocationAddAdapter depositLocationListAdapter;
    private LinearLayoutManager depositLocationListLayoutManager;
    private DepositProductAddAdapter depositProductListAdapter;
    private GridLayoutManager depositProductListGridLayoutManager;

    private TextView btn_select_location;
    private TextView btn_select_product;
    private TextView btn_select_member;

    private Button btn_save_deposit;
    private EditText et_deposit_mobile;
    private EditText et_deposit_full_name;
    private EditText et_deposit_remarks;

    /**
     * Replaced by the server's list when the details arrive; after that, add, delete and quantity
     * edits all change that same list.
     */
    private List<DepositProductInfo> productList = new ArrayList<>();
    /**
     * Location names only, in display order; checkDeposit joins them with commas for the save
     * request.
     */
    private List<String> locationList = new ArrayList<>();
    private String locationIdList;
    private String locationNameList;
    /**
     * Starts as an empty object and is replaced by the server's record in the detail callback,
     * before its fields are read.
     */
    private DepositInfo depositInfo = new DepositInfo();

    private long storeId;
    /**
     * Holds 0 until a member is picked in the search dialog; only addMemberCompleted assigns it.
     */
    private long memberId;
    private long depositId;

    /**
     * The id arrives as a string and is stored as a long extra, so "15" becomes 15L; a non-numeric
     * string makes Long.parseLong throw NumberFormatException before the activity starts.
     */
    public static void actionStart(Context context, String depositId){
        Intent intent = new Intent(context, DepositEditActivity.class);
        intent.putExtra("depositId", Long.parseLong(depositId));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("修改寄存信息");

        // The key must match the one written in actionStart; if the extra is missing, the id is 0.
        depositId = getIntent().getLongExtra("depositId", 0);
        storeId = BaseApplication.instance.getStoreId();


        // View lookup must come before adapter setup, and adapters before their listeners are set;
        // the detail request runs last because its callback refreshes both adapters.
        initAddView();
        initDepositProductAdapter();
        initAddEvent();
        initDepositDetailData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.deposit_edit_activity;
    }

    private void initAddView(){
        btn_select_location = findViewById(R.id.btn_select_location);
        btn_select_product = findViewById(R.id.btn_select_product);
        btn_select_member = findViewById(R.id.btn_select_member);
        btn_save_deposit = findViewById(R.id.btn_save_deposit);

        et_deposit_mobile = findViewById(R.id.et_deposit_mobile);
        et_deposit_full_name = findViewById(R.id.et_deposit_full_name);
        et_deposit_remarks = findViewById(R.id.et_deposit_remarks);

        rv_deposit_location_select = findViewById(R.id.rv_deposit_location_select);
        rv_deposit_product_select = findViewById(R.id.rv_deposit_product_select);
    }

    private void initDepositProductAdapter(){
        // Locations scroll sideways in one row, while products use a two-column grid.
        depositLocationListLayoutManager = new LinearLayoutManager(this);
        depositLocationListLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_deposit_location_select.setLayoutManager(depositLocationListLayoutManager);
        depositLocationListAdapter = new DepositLocationAddAdapter(this);
        rv_deposit_location_select.setAdapter(depositLocationListAdapter);

        depositProductListGridLayoutManager = new GridLayoutManager(this, 2);
        rv_deposit_product_select.setLayoutManager(depositProductListGridLayoutManager);
        depositProductListAdapter = new DepositProductAddAdapter(this);
        rv_deposit_product_select.setAdapter(depositProductListAdapter);
    }

    private void initAddEvent(){
        btn_select_member.setOnClickListener(this);
        btn_select_location.setOnClickListener(this);
        btn_select_product.setOnClickListener(this);
        btn_save_deposit.setOnClickListener(this);

        depositLocationListAdapter.setOnItemClickListener(new DepositLocationAddAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes locationList directly because the adapter is always refreshed
                // from this same list.
                locationList.remove(position);
                depositLocationListAdapter.refresh(locationList, false);
            }
        });

        depositProductListAdapter.setOnItemClickListener(new DepositProductAddAdapter.OnItemClickListener() {
            @Override
            public void onDeleteItemClick(View view, int position) {
                // Removes the product from the shared list, so it is also left out of the next
                // save payload.
                productList.remove(position);
                depositProductListAdapter.refresh(productList, false);
            }

            @Override
            public void onEditItemClick(View view, int position) {
                openModifyNumber(position);
            }
        });
    }

    /**
     * 获取寄存详情
     */
    private void initDepositDetailData(){
        // Both values are longs, so the request map is typed Map<String, Long>.
        Map<String, Long> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("depositId", depositId);

        DepositDataManager depositDataManager = new DepositDataManager(this);
        depositDataManager.depositFindDetail(params, new RetrofitDataCallback<DepositResult>() {
            @Override
            public void onSuccess(DepositResult data) {
                if(data != null){
                    depositInfo = data.getDepositInfo();
                    // The adapter is only refreshed when the server returns products; an empty
                    // result leaves the grid as it was.
                    productList = data.getProductList();

                    initDepositDetailViewData();
                    if(productList != null && productList.size() > 0){
                        depositProductListAdapter.refresh(productList, false);
                    }

                    // Runs after the text fields are filled; the location names come from the same
                    // depositInfo.
                    initDepositLocationData();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Empty messages are not shown; the form keeps whatever it already holds.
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

    /**
     * Only mobile, full name and remarks are copied into editable fields; locations and products
     * are filled separately.
     */
    private void initDepositDetailViewData(){
        et_deposit_mobile.setText(depositInfo.getMobile());
        et_deposit_full_name.setText(depositInfo.getFullName());
        et_deposit_remarks.setText(depositInfo.getRemarks());
    }

    private void initDepositLocationData(){

        // A stored value of "A1,B2" becomes ["A1","B2"], and each entry is appended to
        // locationList; String.split also drops trailing empty strings, so "A1," gives only "A1".
        String[] data = depositInfo.getLocationName().split(",");
        List<String> locationLists = new ArrayList<>();

        for (String s : data) {
            locationList.add(s);
        }
        depositLocationListAdapter.refresh(locationList, false);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each button opens its dialog or starts validation.
        switch (v.getId()){
            case R.id.btn_select_location:
                openSelectLocation();
                break;
            case R.id.btn_select_member:
                openSearchMemberDialog();
                break;
            case R.id.btn_select_product:
                openSelectProduct();
                break;
            case R.id.btn_save_deposit:
                checkDeposit();
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        setDepositResult();
    }

    private void setDepositResult(){
        Intent intent = new Intent();
        // The extra is a fixed string under the key "result"; only the OK result code carries
        // meaning here.
        intent.putExtra("result", "hello desk");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void openSelectLocation(){
        DepositLocationDialog dialog = DepositLocationDialog.newInstance(0, "");
        dialog.setOnSelectCompleted(new DepositLocationDialog.OnSelectCompleted() {
            @Override
            public void onSelectComplete(long locationId, String locationName) {
                // The dialog reports both an id and a name, but only the name is kept, because the
                // save request sends location names.
                locationList.add(locationName);
                depositLocationListAdapter.refresh(locationList, false);
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Every dialog in this activity is shown with the same tag "df".
        dialog.show(transaction, "df");
    }

    private void openSelectProduct(){
        DepositProductDialog dialog = DepositProductDialog.newInstance(0, "");
        dialog.setOnSelectCompleted(new DepositProductDialog.OnSelectCompleted() {
            @Override
            public void onSelectComplete(long productId, String productName, String productImg, String productDesc) {
                DepositProductInfo productInfo = new DepositProductInfo();
                productInfo.setProductId(productId);
                productInfo.setProductImg(productImg);
                productInfo.setProductName(productName);
                // A newly added product starts at quantity "1", stored as a string like the
                // server's values; no dpId is set here, and checkDeposit copies whatever getDpId
                // returns.
                productInfo.setProductNum("1");

                productList.add(productInfo);
                depositProductListAdapter.refresh(productList, false);
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    private void openModifyNumber(int position){
        // The callback changes this same object inside productList, so the refresh shows the new
        // quantity without replacing the entry.
        DepositProductInfo productInfo = productList.get(position);
        // The dialog opens with the current quantity already filled in.
        DepositModifyNumberDialog dialog = DepositModifyNumberDialog.newInstance(productInfo.getProductNum());
        dialog.setOnModifyNumberCompleted(new DepositModifyNumberDialog.OnModifyNumberCompleted() {
            @Override
            public void onModifyNumberComplete(String num) {
                productInfo.setProductNum(num);
                depositProductListAdapter.refresh(productList, false);
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    private void openSearchMemberDialog(){
        SearchMemberDialog dialog = new SearchMemberDialog();
        dialog.setOnSearchMemberCompleted(new SearchMemberDialog.OnSearchMemberCompleted() {
            @Override
            public void onSearchMemberComplete(MemberInfo memberInfo) {
                addMemberCompleted(memberInfo);
            }
        });
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    private void addMemberCompleted(MemberInfo memberInfo){
        // Overwrites the mobile and name fields with the member's data; remarks stay as typed.
        memberId = memberInfo.getMemberId();
        et_deposit_mobile.setText(memberInfo.getMobile());
        et_deposit_full_name.setText(memberInfo.getFullName());
    }

    private void checkDeposit(){
        String mobile = et_deposit_mobile.getText().toString();
        String full_name = et_deposit_full_name.getText().toString();
        String remarks = et_deposit_remarks.getText().toString();


        // Checks run in a fixed order: empty mobile, phone format, empty name, no locations, no
        // products. The first failure marks the field or shows a toast and stops, so the request
        // is only sent when every check passes.
        if(TextUtils.isEmpty(mobile)){
            et_deposit_mobile.setError("请输入寄存人的手机号");
            return;
        }

        if(!TextUtil.isPhoneNumber(mobile)){
            et_deposit_mobile.setError("请输入正确的手机号");
            return;
        }

        if(TextUtils.isEmpty(full_name)){
            et_deposit_full_name.setError("请输入寄存人姓名");
            return;
        }

        if(locationList == null || locationList.size() <= 0){
            ToastUtils.toast("请选择存放的位置");
            return;
        }

        // The reverse of the split in initDepositLocationData: ["A1","B2"] becomes "A1,B2".
        String locationNames = TextUtils.join(",", locationList);

        if(productList == null || productList.size() <= 0){
            ToastUtils.toast("请选择寄存的商品");
            return;
        }

        DepositAddViewModel depositAddViewModel = new DepositAddViewModel();
        depositAddViewModel.setDepositId(depositId);
        depositAddViewModel.setLocationName(locationNames);
        depositAddViewModel.setFullName(full_name);
        depositAddViewModel.setMobile(mobile);
        depositAddViewModel.setRemarks(remarks);
        depositAddViewModel.setStoreId(storeId);
        depositAddViewModel.setMemberId(memberId);

        List<DepositProductViewModel> productViewModel = new ArrayList<>();

        if(productList != null && productList.size() > 0){
            // Each product is reduced to its dpId, product id and quantity; name and image are not
            // sent.
            for (DepositProductInfo productInfo : productList) {
                DepositProductViewModel p = new DepositProductViewModel();
                p.setDpId(productInfo.getDpId());
                p.setProductId(productInfo.getProductId());
                p.setProductNum(productInfo.getProductNum());
                productViewModel.add(p);
            }
        }
        depositAddViewModel.setProductList(productViewModel);

        saveDeposit(depositAddViewModel);

    }


    /**
     * 保存寄存信息
     * @param depositAddViewModel
     */
    private void saveDeposit(DepositAddViewModel depositAddViewModel){

        DepositDataManager depositDataManager = new DepositDataManager(this);
        // The response body is not used; any success opens the confirmation dialog.
        depositDataManager.depositEdit(depositAddViewModel, new RetrofitDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                saveDepositSuccess();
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

    private void saveDepositSuccess(){
        // Both buttons return RESULT_OK and finish, so the two choices behave the same here.
        AlertDialogView.showAlertDialog(this, "修改成功", R.drawable.order_user_ic_check_circle_green_24dp, "查看详情", "返回", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                setDepositResult();
            }

            @Override
            public void clickNegative() {
                setDepositResult();
            }
        });
    }

}
