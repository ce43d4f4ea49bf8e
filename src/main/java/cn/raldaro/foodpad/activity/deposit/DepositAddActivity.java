/*
 * Builds a new deposit record from member contact details, one or more storage locations and
 * products with quantities, then submits it to the server. Three dialogs feed the screen's state:
 * the location dialog appends a title to locationList, the product dialog appends a product with
 * quantity "1", and the member search fills the mobile and name fields and memberId. Tapping list
 * items removes an entry or opens a quantity dialog. Save validates the input in a fixed order,
 * builds a DepositAddViewModel and sends it through DepositDataManager.depositAdd. A successful
 * save finishes the screen with RESULT_OK, the same result the back button returns.
 */
package cn.raldaro.foodpad.activity.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import cn.raldaro.lib.model.bean.deposit.DepositProductInfo;
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.network.api.apiData.DepositDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加寄存信息
 */
public class DepositAddActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Bound in initAddView; all four buttons share this activity as click listener and are told
     * apart by view id in onClick.
     */
    private TextView btn_select_location;
    private TextView btn_select_product;
    private TextView btn_select_member;
    private Button btn_save_deposit;

    /**
     * Member search fills the mobile and name fields, but they stay editable; checkDeposit reads
     * whatever text they hold at save time.
     */
    private EditText et_deposit_mobile;
    private EditText et_deposit_full_name;
    private EditText et_deposit_remarks;

    //选择的位置
    private RecyclerView rv_deposit_location_select;
    /**
     * Horizontal strip that shows the picked location titles, one item per entry of locationList.
     */
    private LinearLayoutManager depositLocationListLayoutManager;
    private DepositLocationAddAdapter depositLocationListAdapter;

    //选择的商品
    private RecyclerView rv_deposit_product_select;
    /**
     * Two-column grid of picked products whose items mirror productList by index, so positions
     * from its click callbacks index productList directly.
     */
    private GridLayoutManager depositProductListGridLayoutManager;
    private DepositProductAddAdapter depositProductListAdapter;

    //寄存数据
    private List<DepositProductInfo> productList = new ArrayList<>();
    /**
     * Titles are kept in the order they were picked and are not checked for duplicates. The id the
     * location dialog reports is not stored.
     */
    private List<String> locationList = new ArrayList<>();
    /**
     * Assigned only in checkDeposit, as the picked titles joined by commas: ["A1", "B2"] becomes
     * "A1,B2".
     */
    private String locationNameList;
    private String locationIdList;

    //当前用户信息
    private long storeId;
    /**
     * Stays 0 unless a member is chosen in the search dialog, so contact details typed by hand are
     * saved with memberId 0. Editing the fields later does not reset it.
     */
    private long memberId;

    public DepositAddActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("添加寄存信息");

        // Read once at creation and sent with the save request.
        storeId = BaseApplication.instance.getStoreId();

        // Order matters: views must be bound before adapters are attached, and the adapters must
        // exist before initAddEvent sets their listeners.
        initAddView();
        initDepositProductAdapter();
        initAddEvent();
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
        depositLocationListLayoutManager = new LinearLayoutManager(this);
        depositLocationListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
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
        // Removes the entry at the tapped position and hands the whole list back to the adapter so
        // the list and the display stay in step.
        depositLocationListAdapter.setOnItemClickListener(new DepositLocationAddAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                locationList.remove(position);
                depositLocationListAdapter.refresh(locationList, false);
            }
        });
        depositProductListAdapter.setOnItemClickListener(new DepositProductAddAdapter.OnItemClickListener() {
            @Override
            public void onDeleteItemClick(View view, int position) {
                // Same pattern for products: remove by position, then refresh from the full list.
                productList.remove(position);
                depositProductListAdapter.refresh(productList, false);
            }

            @Override
            public void onEditItemClick(View view, int position) {
                openDepositModifyNumber(position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.deposit_add_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save_deposit:{
                checkDeposit();
                break;
            }
            case R.id.btn_select_location:{
                openSelectLocation();
                break;
            }
            case R.id.btn_select_member:{
                openSearchMemberDialog();
                break;
            }
            case R.id.btn_select_product:{
                openSelectProduct();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop the screen; it reports RESULT_OK whether or not anything was
        // saved.
        setDeskResult();
    }

    private void setDeskResult() {
        Intent resultIntent = new Intent();
        // The extra is a fixed string, so a caller can rely only on the result code.
        resultIntent.putExtra("result", "hello desk");
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    //打开选择位置
    private void openSelectLocation(){
        // Opened with id 0 and an empty title. Each completion appends one title, so repeated
        // picks accumulate.
        DepositLocationDialog depositLocationDialog = DepositLocationDialog.newInstance(0l,"");
        depositLocationDialog.setOnSelectCompleted(new DepositLocationDialog.OnSelectCompleted() {
            @Override
            public void onSelectComplete(long id, String title) {
                locationList.add(title);
                depositLocationListAdapter.refresh(locationList, false);
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        depositLocationDialog.show(fragmentTransaction, "df");
    }

    //打开产品选择
    private void openSelectProduct(){
        DepositProductDialog depositProductDialog = DepositProductDialog.newInstance(0l, "");
        depositProductDialog.setOnSelectCompleted(new DepositProductDialog.OnSelectCompleted() {
            @Override
            public void onSelectComplete(long id, String title, String imgUrl, String json) {
                DepositProductInfo depositProductInfo = new DepositProductInfo();
                depositProductInfo.setProductId(id);
                depositProductInfo.setProductImg(imgUrl);
                depositProductInfo.setProductName(title);
                // Every new line starts at quantity "1", stored as a string. Picking the same
                // product twice gives two separate entries rather than a quantity of 2.
                depositProductInfo.setProductNum("1");

                productList.add(depositProductInfo);
                depositProductListAdapter.refresh(productList, false);
            }
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        depositProductDialog.show(fragmentTransaction, "df");
    }

    private void openDepositModifyNumber(int pos){
        // The callback below captures this object and pos. The dialog starts from the line's
        // current quantity string.
        DepositProductInfo depositProductInfo = productList.get(pos);
        DepositModifyNumberDialog depositModifyNumberDialog = DepositModifyNumberDialog.newInstance(depositProductInfo.getProductNum());
        depositModifyNumberDialog.setOnModifyNumberCompleted(new DepositModifyNumberDialog.OnModifyNumberCompleted() {
            @Override
            public void onModifyNumberComplete(String num) {
                // Mutates the shared object in place, so set() in updateDepositProductList writes
                // back the same reference; the adapter refresh is what shows the new number.
                depositProductInfo.setProductNum(num);
                updateDepositProductList(depositProductInfo, pos);
            }
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        depositModifyNumberDialog.show(fragmentTransaction, "df");
    }

    private void updateDepositProductList(DepositProductInfo depositProductInfo, int pos){
        productList.set(pos, depositProductInfo);

        depositProductListAdapter.refresh(productList, false);
    }

    //打开搜索会员对话框
    private void openSearchMemberDialog(){
        // Picking a member overwrites both contact fields and memberId, so the last pick wins.
        SearchMemberDialog searchMemberDialog = new SearchMemberDialog();
        searchMemberDialog.setOnSearchMemberCompleted(new SearchMemberDialog.OnSearchMemberCompleted() {
            @Override
            public void onSearchMemberComplete(MemberInfo memberInfo) {
                addMemberCompleted(memberInfo);
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        searchMemberDialog.show(fragmentTransaction, "df");
    }

    private void addMemberCompleted(MemberInfo memberInfo){
        memberId = memberInfo.getMemberId();
        et_deposit_mobile.setText(memberInfo.getMobile());
        et_deposit_full_name.setText(memberInfo.getFullName());
    }

    //-----保存寄存数据--------

    //检查寄存信息
    private void checkDeposit(){
        // Checks stop at the first failure, in this order: empty mobile, phone format, empty name,
        // no locations, no products. Remarks are optional and may be sent empty.
        String mobile = et_deposit_mobile.getText().toString();
        String fullName = et_deposit_full_name.getText().toString();
        String remarks = et_deposit_remarks.getText().toString();

        if(TextUtils.isEmpty(mobile)){
            et_deposit_mobile.setError("请输入寄存人的手机号");
            return;
        }

        // Uses the same message as the empty check, so the user sees one prompt for both a missing
        // and a malformed number.
        if(!TextUtil.isPhoneNumber(mobile)){
            et_deposit_mobile.setError("请输入寄存人的手机号");
            return;
        }

        if(TextUtils.isEmpty(fullName)){
            et_deposit_full_name.setError("请输入寄存人姓名");
            return;
        }

        if(locationList == null || locationList.size() <= 0){
            ToastUtils.toast("请选择存放的位置");
            return;
        }else{
            // The joined names are the only location data sent; the request carries no location
            // ids.
            locationNameList = TextUtils.join(",", locationList);
        }

        if(productList == null || productList.size() <= 0){
            ToastUtils.toast("请选择寄存的商品");
            return;
        }

        //准备储存数据
        DepositAddViewModel depositAddViewModel = new DepositAddViewModel();
        depositAddViewModel.setLocationName(locationNameList);
        depositAddViewModel.setFullName(fullName);
        depositAddViewModel.setMobile(mobile);
        depositAddViewModel.setRemarks(remarks);
        depositAddViewModel.setStoreId(storeId);
        // The staff id is read at save time, unlike storeId, which is fixed in onCreate.
        depositAddViewModel.setStaffId(BaseApplication.instance.getStaffId());
        depositAddViewModel.setMemberId(memberId);

        List<DepositProductViewModel> productViewModelsList = new ArrayList<>();
        if(productList != null && productList.size() > 0){
            // Each product is reduced to its id and quantity string; the image and name are kept
            // only for display.
            for (DepositProductInfo depositProduct : productList){
                DepositProductViewModel depositProductViewModel = new DepositProductViewModel();
                depositProductViewModel.setProductId(depositProduct.getProductId());
                depositProductViewModel.setProductNum(depositProduct.getProductNum());

                productViewModelsList.add(depositProductViewModel);
            }
        }
        depositAddViewModel.setProductList(productViewModelsList);

        saveDeposit(depositAddViewModel);
    }

    //保存寄存商品
    private void saveDeposit(DepositAddViewModel depositAddViewModel){
        // Failure and authorization messages are shown as a toast only when they are non-empty. In
        // both cases the screen stays open with its input intact, so the save can be tried again.
        DepositDataManager depositDataManager = new DepositDataManager(this);
        depositDataManager.depositAdd(depositAddViewModel, new RetrofitDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                saveDepositSuccess(data);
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


    //保存寄存商品成功
    private void saveDepositSuccess(String data){
        // The server's reply string is not used; success simply closes the screen the same way
        // back does.
        setDeskResult();
    }
}
