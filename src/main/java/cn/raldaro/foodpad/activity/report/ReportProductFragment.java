/*
 * Shows a store's product sales report. On view creation it builds four vertical lists
 * (categories, products, returned products and given products) and asks StatisticsDataManager for
 * a summary over the chosen day count and date range. When the result arrives, it fills the four
 * lists, sums a total count and amount under each list, and takes the four list headings from the
 * result's item list by item ID. The store ID is read from BaseApplication at construction, and
 * the day count and dates are set only by the constructor, so nothing here can change the range
 * later. Views, then adapters, then the request must run in that order, because the callback
 * writes into both.
 */
package cn.raldaro.foodpad.activity.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.summary.SummaryProductAdapter;
import cn.raldaro.lib.adapter.summary.SummaryProductClassAdapter;
import cn.raldaro.lib.model.ViewModel.summary.SummaryProductResult;
import cn.raldaro.lib.model.bean.summary.SummaryProductClassInfo;
import cn.raldaro.lib.model.bean.summary.SummaryProductInfo;
import cn.raldaro.lib.model.bean.summary.SummaryProductTypeInfo;
import cn.raldaro.lib.network.api.apiData.StatisticsDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportProductFragment extends Fragment {

    // 门店数据ID
    private long storeId;
    // 查询起始日期时间
    private String sel_start_date_time;
    // 查询结束日期时间
    private String sel_end_date_time;
    // 查询天数
    private int selectDayNum;

    /**
     * Count and amount totals under each of the four lists, written by the matching
     * init...TotalData method.
     */
    private TextView tv_class_total_num;
    private TextView tv_class_total_price;
    private TextView tv_product_total_num;
    private TextView tv_product_total_price;
    private TextView tv_back_total_num;
    private TextView tv_back_total_price;
    private TextView tv_give_total_num;
    private TextView tv_give_total_price;
    /**
     * Headings of the four lists, set by initProductTypeUIData from the result's item list.
     */
    private TextView tv_class_item_name;
    private TextView tv_product_item_name;
    private TextView tv_product_back_item_name;
    private TextView tv_product_give_item_name;

    private RecyclerView rv_summary_product_class_rand_list;
    private RecyclerView rv_summary_product_rand_list;
    private RecyclerView rv_summary_product_back_rand_list;
    private RecyclerView rv_summary_product_give_rand_list;

    /**
     * The category list has its own adapter type. The product, returned and given lists share
     * SummaryProductAdapter, so category rows are turned into SummaryProductInfo before they are
     * shown.
     */
    private SummaryProductClassAdapter productClassListAdapter;
    private SummaryProductAdapter productListAdapter;
    private SummaryProductAdapter productBackListAdapter;
    private SummaryProductAdapter productGiveListAdapter;

    /**
     * Leaves selectDayNum at 0 and both dates null, and those values go into the request as they
     * are.
     */
    public ReportProductFragment() {
        this.storeId = BaseApplication.instance.getStoreId();
    }

    /**
     * The day count and the two date strings reach the server as given; nothing here checks their
     * format or that the start comes before the end.
     */
    public ReportProductFragment(int selectDayNum, String sel_start_date_time, String sel_end_date_time) {
        this.selectDayNum = selectDayNum;
        this.sel_start_date_time = sel_start_date_time;
        this.sel_end_date_time = sel_end_date_time;
        this.storeId = BaseApplication.instance.getStoreId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.report_product_fragment, container, false);
        // Views must be found before adapters are attached to them, and adapters must exist before
        // the request, because onSuccess calls setData on all four.
        initReportProductView(view);
        initReportProductAdapter();
        initReportProductSummaryData();
        return view;
    }

    /**
     * 初始化商品统计视图
     */
    private void initReportProductView(View view) {
        /**
         * 基本默认数据
         */
        tv_class_total_num = (TextView)view.findViewById(R.id.tv_class_total_num);
        tv_class_total_price = (TextView)view.findViewById(R.id.tv_class_total_price);
        tv_product_total_num = (TextView)view.findViewById(R.id.tv_product_total_num);
        tv_product_total_price = (TextView)view.findViewById(R.id.tv_product_total_price);
        tv_back_total_num = (TextView)view.findViewById(R.id.tv_back_total_num);
        tv_back_total_price = (TextView)view.findViewById(R.id.tv_back_total_price);
        tv_give_total_num = (TextView)view.findViewById(R.id.tv_give_total_num);
        tv_give_total_price = (TextView)view.findViewById(R.id.tv_give_total_price);

        tv_class_item_name = (TextView)view.findViewById(R.id.tv_class_item_name);
        tv_product_item_name = (TextView)view.findViewById(R.id.tv_product_item_name);
        tv_product_back_item_name = (TextView)view.findViewById(R.id.tv_product_back_item_name);
        tv_product_give_item_name = (TextView)view.findViewById(R.id.tv_product_give_item_name);
        /**
         * 初始化列表数据
         */
        rv_summary_product_class_rand_list = (RecyclerView)view.findViewById(R.id.rv_summary_product_class_rand_list);
        rv_summary_product_rand_list = (RecyclerView)view.findViewById(R.id.rv_summary_product_rand_list);
        rv_summary_product_back_rand_list = (RecyclerView)view.findViewById(R.id.rv_summary_product_back_rand_list);
        rv_summary_product_give_rand_list = (RecyclerView)view.findViewById(R.id.rv_summary_product_give_rand_list);
    }

    /**
     * 初始化商品统计适配器
     */
    private void initReportProductAdapter() {
        // 分类合计列表
        LinearLayoutManager productClassListMgr = new LinearLayoutManager(getContext());
        productClassListMgr.setOrientation(LinearLayoutManager.VERTICAL);
        rv_summary_product_class_rand_list.setLayoutManager(productClassListMgr);
        productClassListAdapter = new SummaryProductClassAdapter(getContext());
        rv_summary_product_class_rand_list.setAdapter(productClassListAdapter);
        // 商品列表
        LinearLayoutManager productListMgr = new LinearLayoutManager(getContext());
        productListMgr.setOrientation(LinearLayoutManager.VERTICAL);
        rv_summary_product_rand_list.setLayoutManager(productListMgr);
        productListAdapter = new SummaryProductAdapter(getContext());
        rv_summary_product_rand_list.setAdapter(productListAdapter);
        // 商品退单列表
        LinearLayoutManager productBackListMgr = new LinearLayoutManager(getContext());
        productBackListMgr.setOrientation(LinearLayoutManager.VERTICAL);
        rv_summary_product_back_rand_list.setLayoutManager(productBackListMgr);
        productBackListAdapter = new SummaryProductAdapter(getContext());
        rv_summary_product_back_rand_list.setAdapter(productBackListAdapter);
        // 商品赠送列表
        LinearLayoutManager productGiveListMgr = new LinearLayoutManager(getContext());
        productGiveListMgr.setOrientation(LinearLayoutManager.VERTICAL);
        rv_summary_product_give_rand_list.setLayoutManager(productGiveListMgr);
        productGiveListAdapter = new SummaryProductAdapter(getContext());
        rv_summary_product_give_rand_list.setAdapter(productGiveListAdapter);
    }

    /**
     * 获取门店统计信息
     */
    private void initReportProductSummaryData() {
        // Keys are the server's parameter names: storeId (long), dayNum (int), and the two
        // date-time strings, which may be null.
        Map<String, Object> searchParam = new HashMap<>();
        searchParam.put("storeId", storeId);
        searchParam.put("dayNum", selectDayNum);
        searchParam.put("startDateTime", sel_start_date_time);
        searchParam.put("endDateTime", sel_end_date_time);
        // A new manager is made for each call, using the fragment's context.
        StatisticsDataManager statisticsDataManager = new StatisticsDataManager(getContext());
        statisticsDataManager.summaryProductList(searchParam, new RetrofitDataCallback<SummaryProductResult>() {
            @Override
            public void onSuccess(SummaryProductResult summaryProductResult) {
                // A null result changes nothing, so the lists and totals keep what they showed
                // before (empty on first load).
                if(summaryProductResult != null) {
                    // 1. 初始化门店统计数据
                    initReportProductUiData(summaryProductResult);
                    // 2. 初始化view分类名称
                    initProductTypeUIData(summaryProductResult.getItemList());
                }
            }

            @Override
            public void onFailure(String s) {
                // Only a non-empty message is toasted; on failure the lists and totals are left
                // untouched.
                if(!TextUtils.isEmpty(s)) {
                    ToastUtils.toast(s);
                }
            }

            @Override
            public void onGrantAuthorization(String s) {
                // Handled like a failure: a non-empty message is toasted and nothing else changes.
                if(!TextUtils.isEmpty(s)) {
                    ToastUtils.toast(s);
                }
            }
        });
    }

    /**
     * 初始化门店统计数据
     * @param summaryProductResult
     */
    private void initReportProductUiData(SummaryProductResult summaryProductResult) {
        // Category rows are copied into SummaryProductInfo, with the class name in the product
        // name slot. For example, category "Drinks" with record 12 and price 96 becomes a row
        // named "Drinks" with 12 and 96.
        List<SummaryProductInfo> listProductClass = new ArrayList<>();
        List<SummaryProductClassInfo> productClassList =  summaryProductResult.getProductClassList();
        List<SummaryProductInfo> productList = summaryProductResult.getProductList();
        List<SummaryProductInfo> productBackList = summaryProductResult.getProductBackList();
        List<SummaryProductInfo> productGiveList = summaryProductResult.getProductGiveList();
        // A null or empty category list gives an empty list, not null. The other three lists are
        // passed to setData exactly as the result returned them.
        if(productClassList != null && productClassList.size() > 0) {
            for (SummaryProductClassInfo productClassInfo : productClassList) {
                SummaryProductInfo sp = new SummaryProductInfo();
                sp.setProductName(productClassInfo.getClassName());
                sp.setSalesRecord(productClassInfo.getSalesRecord());
                sp.setSalesPrice(productClassInfo.getSalesPrice());
                listProductClass.add(sp);
            }
        }
        productClassListAdapter.setData(listProductClass);
        productListAdapter.setData(productList);
        productBackListAdapter.setData(productBackList);
        productGiveListAdapter.setData(productGiveList);

        // Totals are worked out from the raw lists; the category total uses the unconverted
        // SummaryProductClassInfo list.
        initClassTotalData(productClassList);
        initProductTotalData(productList);
        initProductBackTotalData(productBackList);
        initProductGiveTotalData(productGiveList);
    }

    /**
     * 初始化商品分类名称
     * @param itemList
     */
    private void initProductTypeUIData(List<SummaryProductTypeInfo> itemList) {
        // Each heading starts empty, so an ID missing from the item list leaves that heading
        // blank.
        String class_title = "";
        String product_title = "";
        String product_back_title = "";
        String product_give_title = "";
        if(itemList != null && itemList.size() > 0) {
            for(SummaryProductTypeInfo typeInfo : itemList) {
                // Item IDs 1 to 4 map to the category, product, returned and given headings. Other
                // IDs are ignored, and if an ID repeats, the last name in the list wins.
                switch (typeInfo.getItemId()) {
                    case 1:
                        class_title = typeInfo.getItemName();
                        break;
                    case 2:
                        product_title = typeInfo.getItemName();
                        break;
                    case 3:
                        product_back_title = typeInfo.getItemName();
                        break;
                    case 4:
                        product_give_title = typeInfo.getItemName();
                        break;
                }
            }
        }
        /**
         * 设置名称
         */
        tv_class_item_name.setText(class_title);
        tv_product_item_name.setText(product_title);
        tv_product_back_item_name.setText(product_back_title);
        tv_product_give_item_name.setText(product_give_title);
    }

    /**
     * 初始化分类统计总数据
     * @param productClassList
     */
    private void initClassTotalData(List<SummaryProductClassInfo> productClassList) {
        // Category totals add each row's sales record and sales price as delivered, with no
        // multiplication. Rows (3, 30.0) and (2, 16.0) show a count of "5.0" and an amount of
        // "46.0".
        double class_total_num = 0;
        double class_total_price = 0;
        if(productClassList != null && productClassList.size() > 0) {
            for(int i=0;i<productClassList.size();i++) {
                SummaryProductClassInfo pci = productClassList.get(i);
                class_total_num += pci.getSalesRecord();
                class_total_price += pci.getSalesPrice();
            }
        }
        // String.valueOf on a double always prints a decimal part, so whole counts show as "5.0";
        // no rounding or currency formatting is applied.
        tv_class_total_num.setText(String.valueOf(class_total_num));
        tv_class_total_price.setText(String.valueOf(class_total_price));
    }

    /**
     * 初始化商品总数据
     * @param productList
     */
    private void initProductTotalData(List<SummaryProductInfo> productList) {
        // Like the class totals, for the product list; a row's amount is its unit price times its quantity.
        double Product_total_num = 0;
        double Product_total_price = 0;
        if(productList != null && productList.size() > 0) {
            for(int i=0;i<productList.size();i++) {
                SummaryProductInfo pi = productList.get(i);
                Product_total_num += pi.getSalesRecord();
                // Rows with record 2 at price 10.5 and record 3 at price 4 give a count of 5.0 and
                // an amount of 2×10.5 + 3×4 = 33.0.
                Product_total_price += pi.getSalesPrice() * pi.getSalesRecord();
            }
        }
        // Empty or null lists leave both sums at 0, shown as "0.0".
        tv_product_total_num.setText(String.valueOf(Product_total_num));
        tv_product_total_price.setText(String.valueOf(Product_total_price));
    }

    /**
     * 初始化商品退单总数据
     * @param productBackList
     */
    private void initProductBackTotalData(List<SummaryProductInfo> productBackList) {
        // Like the class totals, for the returned list; a row's amount is its unit price times its quantity.
        double Back_total_num = 0;
        double Back_total_price = 0;
        if(productBackList != null && productBackList.size() > 0) {
            for(int i=0;i<productBackList.size();i++) {
                SummaryProductInfo pi = productBackList.get(i);
                Back_total_num += pi.getSalesRecord();
                // Same arithmetic as the product list: each returned row adds price × record to
                // the amount.
                Back_total_price += pi.getSalesPrice() * pi.getSalesRecord();
            }
        }
        tv_back_total_num.setText(String.valueOf(Back_total_num));
        tv_back_total_price.setText(String.valueOf(Back_total_price));
    }

    /**
     * 初始化商品赠送总数据
     * @param productGiveList
     */
    private void initProductGiveTotalData(List<SummaryProductInfo> productGiveList) {
        // Like the class totals, for the given list; a row's amount is its unit price times its quantity.
        double Give_total_num = 0;
        double Give_total_price = 0;
        if(productGiveList != null && productGiveList.size() > 0) {
            for(int i=0;i<productGiveList.size();i++) {
                SummaryProductInfo pi = productGiveList.get(i);
                Give_total_num += pi.getSalesRecord();
                // Same arithmetic as the product list: each given row adds price × record to the
                // amount.
                Give_total_price += pi.getSalesPrice() * pi.getSalesRecord();
            }
        }
        tv_give_total_num.setText(String.valueOf(Give_total_num));
        tv_give_total_price.setText(String.valueOf(Give_total_price));
    }
}
