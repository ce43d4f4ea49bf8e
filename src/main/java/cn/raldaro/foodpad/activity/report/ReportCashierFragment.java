/*
 * Loads one store's cashier summary for a day count or date range and shows it as three lists:
 * hall orders, recharges and all payments. onCreateView binds the views, attaches one
 * SummaryCashierPayAdapter per list and then starts the request. On success the callback fills the
 * adapters, sets the three section headings from the item list and sums each list into its own
 * totals row. Besides the store id, the only query inputs are the day count and date strings fixed
 * when the fragment is constructed.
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
import cn.raldaro.lib.adapter.summary.SummaryCashierPayAdapter;
import cn.raldaro.lib.model.ViewModel.summary.SummaryCashierResult;
import cn.raldaro.lib.model.bean.summary.SummaryCashierPayInfo;
import cn.raldaro.lib.model.bean.summary.SummaryCashierPayTypeInfo;
import cn.raldaro.lib.network.api.apiData.StatisticsDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportCashierFragment extends Fragment {

    private TextView tv_pay_item_name, tv_recharge_item_name, tv_pay_all_item_name;
    private RecyclerView rv_report_pay_hall_list, rv_report_pay_recharge_list, rv_report_pay_all_list; // 大厅点餐、充值、总数
    private LinearLayoutManager payHallFoodListLayoutManager, payRechargeListLayoutManager, payListLayoutManager;
    private SummaryCashierPayAdapter payHallFoodListAdapter, payRechargeListAdapter, payListAdapter;

    /**
     * These are the count and amount text views under the three lists, each filled by the matching
     * total method.
     */
    private TextView tv_pay_hall_total_num, tv_pay_hall_total_price, tv_recharge_total_num, tv_recharge_total_price, tv_pay_all_total_num, tv_pay_all_total_price;

    private long storeId;

    private int selectDayNum;
    private String sel_start_date_time;
    private String sel_end_date_time;

    /**
     * These fields are set only in onSuccess and are read by the heading and total methods during
     * that same call.
     */
    private SummaryCashierResult summaryCashierResult;
    private List<SummaryCashierPayInfo> payHallFoodList;
    private List<SummaryCashierPayInfo> payRechargeList;
    private List<SummaryCashierPayInfo> payList;
    private List<SummaryCashierPayTypeInfo> payTypeList;

    /**
     * The no-arg constructor leaves selectDayNum at 0 and both dates null. This is the constructor
     * Android uses when it recreates a fragment.
     */
    public ReportCashierFragment() {
        storeId = BaseApplication.instance.getStoreId();
    }

    /**
     * ReportActivity passes a tab id, -1 for a custom range or 1 by default. The dates are empty
     * strings unless a custom range was accepted.
     */
    public ReportCashierFragment(int selectDayNum, String sel_start_date_time, String sel_end_date_time) {
        this.selectDayNum = selectDayNum;
        this.sel_start_date_time = sel_start_date_time;
        this.sel_end_date_time = sel_end_date_time;
        storeId = BaseApplication.instance.getStoreId();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are bound and the adapters attached before the request because the callback
        // writes straight into them.
        View view = inflater.inflate(R.layout.report_cashier_fragment, container, false);
        initReportCashierView(view);
        initReportCashierAdapter();
        initReportCashierData();
        return view;
    }

    private void initReportCashierView(View v) {
        tv_pay_item_name = v.findViewById(R.id.tv_pay_item_name);
        tv_recharge_item_name = v.findViewById(R.id.tv_recharge_item_name);
        tv_pay_all_item_name = v.findViewById(R.id.tv_pay_all_item_name);
        rv_report_pay_hall_list = v.findViewById(R.id.rv_report_pay_hall_list);
        rv_report_pay_recharge_list = v.findViewById(R.id.rv_report_pay_recharge_list);
        rv_report_pay_all_list = v.findViewById(R.id.rv_report_pay_all_list);

        tv_pay_hall_total_num = v.findViewById(R.id.tv_pay_hall_total_num);
        tv_pay_hall_total_price = v.findViewById(R.id.tv_pay_hall_total_price);
        tv_recharge_total_num = v.findViewById(R.id.tv_recharge_total_num);
        tv_recharge_total_price = v.findViewById(R.id.tv_recharge_total_price);
        tv_pay_all_total_num = v.findViewById(R.id.tv_pay_all_total_num);
        tv_pay_all_total_price = v.findViewById(R.id.tv_pay_all_total_price);
    }

    private void initReportCashierAdapter() {
        payHallFoodListLayoutManager = new LinearLayoutManager(getContext());
        payHallFoodListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_report_pay_hall_list.setLayoutManager(payHallFoodListLayoutManager);
        payHallFoodListAdapter = new SummaryCashierPayAdapter(getContext());
        rv_report_pay_hall_list.setAdapter(payHallFoodListAdapter);

        payRechargeListLayoutManager = new LinearLayoutManager(getContext());
        payRechargeListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_report_pay_recharge_list.setLayoutManager(payRechargeListLayoutManager);
        payRechargeListAdapter = new SummaryCashierPayAdapter(getContext());
        rv_report_pay_recharge_list.setAdapter(payRechargeListAdapter);

        payListLayoutManager = new LinearLayoutManager(getContext());
        payListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_report_pay_all_list.setLayoutManager(payListLayoutManager);
        payListAdapter = new SummaryCashierPayAdapter(getContext());
        rv_report_pay_all_list.setAdapter(payListAdapter);
    }

    private void initReportCashierData() {
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("dayNum", selectDayNum);
        // The dates are sent as received, so an empty string or null goes to the server unchanged.
        params.put("startDateTime", sel_start_date_time);
        params.put("endDateTime", sel_end_date_time);
        StatisticsDataManager dataManager = new StatisticsDataManager(getContext());
        dataManager.summaryCashierList(params, new RetrofitDataCallback<SummaryCashierResult>() {
            @Override
            public void onSuccess(SummaryCashierResult result) {
                // A null result changes nothing, so the lists and totals stay as inflated.
                if (result != null) {
                    summaryCashierResult = result;

                    payTypeList = summaryCashierResult.getItemList();
                    payHallFoodList = summaryCashierResult.getPayHallFoodList();
                    payRechargeList = summaryCashierResult.getPayRechargeList();
                    payList = summaryCashierResult.getPayList();

                    // Each adapter gets its own list, null or not. The total methods below count a
                    // null list as zero.
                    payHallFoodListAdapter.setData(payHallFoodList);
                    payRechargeListAdapter.setData(payRechargeList);
                    payListAdapter.setData(payList);

                    initPayTypeUIData();
                    initPayHallTotalData(payHallFoodList);
                    initPayRechargeTotalData(payRechargeList);
                    initPayAllTotalData(payList);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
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

    /**
     * Item ids 1, 2 and 3 supply the pay, recharge and all-payments headings. An id that is
     * missing leaves its heading empty, and a repeated id keeps the last name seen.
     */
    private void initPayTypeUIData() {
        String pay = "";
        String recharge = "";
        String all = "";
        if (payTypeList != null && payTypeList.size() > 0) {
            for (SummaryCashierPayTypeInfo item : payTypeList) {
                switch (item.getItemId()) {
                    case 1: pay = item.getItemName(); break;
                    case 2: recharge = item.getItemName(); break;
                    case 3: all = item.getItemName(); break;
                }
            }
        }
        tv_pay_item_name.setText(pay);
        tv_recharge_item_name.setText(recharge);
        tv_pay_all_item_name.setText(all);
    }

    /**
     * Adds up the record counts and prices of one list, and an empty or null list shows 0 and 0.0.
     * For example, two entries with records 2 and 3 and prices 10.5 and 4.0 show 5 and 14.5.
     */
    private void initPayHallTotalData(List<SummaryCashierPayInfo> list) {
        int pay_record = 0;
        double pay_price = 0;
        SummaryCashierPayInfo payInfo;
        if (list != null && list.size() > 0) {
            for (int i=0; i<list.size(); i++) {
                payInfo = list.get(i);
                // The record count is passed through Integer.valueOf before it is added.
                int record = Integer.valueOf(payInfo.getPayRecord());
                double price = payInfo.getPayPrice();
                pay_record += record;
                pay_price += price;
            }
        }
        tv_pay_hall_total_num.setText(String.valueOf(pay_record));
        // String.valueOf of a double prints it as is, for example 14.5 or 20.0, with no fixed
        // number of decimals.
        tv_pay_hall_total_price.setText(String.valueOf(pay_price));
    }

    /**
     * Uses the same summing as the hall totals, written to the recharge row.
     */
    private void initPayRechargeTotalData(List<SummaryCashierPayInfo> list) {
        int pay_record = 0;
        double pay_price = 0;
        SummaryCashierPayInfo payInfo;
        if (list != null && list.size() > 0) {
            for (int i=0; i<list.size(); i++) {
                payInfo = list.get(i);
                int record = Integer.valueOf(payInfo.getPayRecord());
                double price = payInfo.getPayPrice();
                pay_record += record;
                pay_price += price;
            }
        }
        tv_recharge_total_num.setText(String.valueOf(pay_record));
        tv_recharge_total_price.setText(String.valueOf(pay_price));
    }

    /**
     * Uses the same summing again over the all-payments list itself; it does not add the hall and
     * recharge totals together.
     */
    private void initPayAllTotalData(List<SummaryCashierPayInfo> list) {
        int pay_record = 0;
        double pay_price = 0;
        SummaryCashierPayInfo payInfo;
        if (list != null && list.size() > 0) {
            for (int i=0; i<list.size(); i++) {
                payInfo = list.get(i);
                int record = Integer.valueOf(payInfo.getPayRecord());
                double price = payInfo.getPayPrice();
                pay_record += record;
                pay_price += price;
            }
        }
        tv_pay_all_total_num.setText(String.valueOf(pay_record));
        tv_pay_all_total_price.setText(String.valueOf(pay_price));
    }

}
