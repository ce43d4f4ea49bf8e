/*
 * Shows one member's wealth log as a paged list. onCreateView finds the list and pager views,
 * attaches a vertical adapter, wires the pager buttons and requests the current page. Each request
 * sends storeId, memberId, page and pageSize through MemberDataManager.userWealthLog. A successful
 * reply reaches refreshWealthData, which rebuilds the pager from the returned Page and swaps the
 * adapter's rows. The pager handlers move the shared page field and re-request, and responses with
 * page info set the shared totalPage field, which bounds the next and last buttons.
 */
package cn.raldaro.foodpad.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.member.MemberLogWealthAdapter;
import cn.raldaro.lib.model.bean.member.MemberWealthLogInfo;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.bean.Page;
import cn.raldaro.lib.network.bean.ResultList;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.page.PageHelp;
import cn.raldaro.lib.view.page.PageInfo;
import cn.raldaro.lib.view.page.PageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看会员 财富日志的信息
 */
public class MemberLogWealthFragment extends Fragment {
    /**
     * Page number for the next request, starting at 1; it changes before each request and is not
     * reset when the request fails.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Each successful response replaces this list, so it holds only the latest page's rows.
     */
    private List<MemberWealthLogInfo> wealthLogList = new ArrayList<>();
    /**
     * Remains 0 when the no-argument constructor is used, and 0 is then sent as memberId.
     */
    private long memberId;
    private long storeId;

    // 会员 财富 日志列表
    private RecyclerView rv_money_log_list_item;
    private MemberLogWealthAdapter memberWealthLogAdapter;
    private LinearLayoutManager memberWealthLogLinearLayoutManager;
    private PageView liner_page_layout;
    /**
     * Page count from the last response that had page info; 0 until one arrives.
     */
    private int totalPage;


    public MemberLogWealthFragment() {
        // The store id is captured once and never re-read by this fragment.
        storeId = BaseApplication.instance.getStoreId();
    }

    public MemberLogWealthFragment(long memberId) {
        this.memberId = memberId;
        storeId = BaseApplication.instance.getStoreId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_log_wealth_fragment, container, false);
        // Order matters: the lookups fill the fields that adapter and click setup need, and the
        // request comes last so its callback finds the adapter and pager set up.
        initMoneyLogView(view);
        initMoneyLogAdapter();
        initMemberLogMoneyEvent();
        initMoneyLogData();
        return view;
    }

    // 初始化视图
    private void initMoneyLogView(View view) {
        // 财富日志
        rv_money_log_list_item = view.findViewById(R.id.rv_money_log_list_item);
        liner_page_layout = view.findViewById(R.id.page_liner_layout);
    }

    // 初始化事件
    private void initMemberLogMoneyEvent() {
        liner_page_layout.setViewOnClickListener(new PageView.OnPageClickListener() {
            @Override
            public void onFirstPageClick(View view) {
                // Page 1 is requested even when already shown, so this also reloads.
                page = 1;
                // 这里请求首页数据
                initMoneyLogData();
            }

            @Override
            public void onPageRevClick(View view) {
                // 这里请求上一页数据
                if (page > 1) {
                    // Runs only while page > 1, keeping page at 1 or more.
                    page -= 1;
                    initMoneyLogData();
                }
            }

            @Override
            public void onPageNextClick(View view) {
                // 这里请求下一页数据
                if (page < totalPage) {
                    // Runs only when page < totalPage; at page 5 of 5, or before any response
                    // while totalPage is 0, nothing happens.
                    page += 1;
                    initMoneyLogData();
                }
            }

            @Override
            public void onLastPageClick(View view) {
                // Uses the count from the last response. With none yet (0), nothing is requested.
                if (totalPage > 0) {
                    page = totalPage;
                    // 这里请求末页数据
                    initMoneyLogData();
                }
            }

            @Override
            public void onPageItemClick(View view, int pNo) {
                // No range check: the pager's number is sent as it is.
                page = pNo;
                // 这里请求对应页数据
                initMoneyLogData();
            }

        });
    }

    // 视图初始化后的适配器
    private void initMoneyLogAdapter() {
        // 财富日志适配器
        memberWealthLogLinearLayoutManager = new LinearLayoutManager(getContext());
        //设置线性的布局管理器
        memberWealthLogLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_money_log_list_item.setLayoutManager(memberWealthLogLinearLayoutManager);

        memberWealthLogAdapter = new MemberLogWealthAdapter(getContext());
        rv_money_log_list_item.setAdapter(memberWealthLogAdapter);
        rv_money_log_list_item.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }


    // 获取财富日志详情
    private void initMoneyLogData() {
        // A new map per call, carrying page as the triggering click left it.
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("memberId", memberId);
        params.put("page", page);
        params.put("pageSize", pageSize);

        MemberDataManager dataManager = new MemberDataManager(getContext());
        dataManager.userWealthLog(params, new RetrofitDataCallback<ResultList<List<MemberWealthLogInfo>>>() {
            @Override
            public void onSuccess(ResultList<List<MemberWealthLogInfo>> data) {
                // Passes the response's Page and rows on; the Page may be null and is checked in
                // refreshWealthData.
                refreshWealthData(data.getPage(), data.getData());
            }

            @Override
            public void onFailure(String msg) {
                // On failure the rows, totalPage and pager stay unchanged; only non-empty messages
                // are shown.
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                // Handled the same as a failure: a toast if a message exists, nothing more.
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }
        });
    }

    // 刷新页面
    private void refreshWealthData(Page page, List<MemberWealthLogInfo> wealthLogList) {
        if (page != null) {
            // Saved so later next and last clicks follow the server's page count.
            totalPage = page.getTotalPage();

            // The Page parameter shadows the field, so this.page is the number that was requested,
            // combined with the response's page size, page count and record total.
            PageInfo pInfo = PageHelp.getPageData(this.page, page.getPageSize(),
                    page.getTotalPage(), page.getTotalRecord(), 6);
            liner_page_layout.setData(pInfo);
            liner_page_layout.setVisibility(View.VISIBLE);
        } else {
            // Hidden until a later response brings page info again.
            liner_page_layout.setVisibility(View.GONE);
        }

        // The new rows replace the old list rather than adding to it.
        this.wealthLogList = wealthLogList;
        memberWealthLogAdapter.refresh(wealthLogList);
    }
}
