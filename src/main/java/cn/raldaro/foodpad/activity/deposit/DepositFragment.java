/*
 * Shows one store's deposit records as a paged list, filtered by a state id and a search keyword.
 * The constructor turns a navigation id into the state id, and onCreateView builds the list and
 * pager, attaches listeners and requests the current page. Every load, whether from the first
 * display, pull-to-refresh or any pager button, sends the store, state, page, page size and
 * keyword. The response updates totalPage, the pager and the adapter, and replaces depositList,
 * which item clicks use to open a record's detail screen. page and totalPage are the state shared
 * between the pager handlers and each request.
 */
package cn.raldaro.foodpad.activity.deposit;

import android.annotation.SuppressLint;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.deposit.DepositAdapter;
import cn.raldaro.lib.model.bean.deposit.DepositInfo;
import cn.raldaro.lib.network.api.apiData.DepositDataManager;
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

@SuppressLint("ValidFragment")
public class DepositFragment extends Fragment implements View.OnClickListener {

    private SwipeRefreshLayout swipe_refresh_deposit_list;
    private RecyclerView rv_deposit_list_item;
    private DepositAdapter depositAdapter;
    private LinearLayoutManager depositLinearLayoutManager;
    private PageView liner_page_layout;
    private List<DepositInfo> depositList = new ArrayList<>();
    private String search_key;
    private int totalPage;
    private int page = 1;
    private int pageSize = 10;
    private long storeId;
    private int stateId; //寄存状态
    private int navId;

    /**
     * With this constructor stateId and navId stay 0 and search_key stays null, so the request
     * sends state 0 and a null keyword.
     */
    public DepositFragment(){
        storeId = BaseApplication.instance.getStoreId();
    }

    @SuppressLint("ValidFragment")
    public DepositFragment(int id, String search_key){
        this.navId = id;
        this.search_key = search_key;
        storeId = BaseApplication.instance.getStoreId();
        // Only three ids set a state: 432 gives 1, 433 gives 2 and 434 gives 3. Any other id
        // leaves stateId at 0.
        switch (id){
            case 432:
                stateId = 1;
                break;
            case 433:
                stateId = 2;
                break;
            case 434:
                stateId = 3;
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deposit_fragment, container, false);

        initDepositView(view);
        initDepositAdapter();
        initDepositEvent();
        // page starts at 1, so the first view shows the first page.
        initDepositData(stateId, search_key);

        return view;
    }

    /**
     * 初始化寄存列表view
     */
    private void initDepositView(View view){
        swipe_refresh_deposit_list = view.findViewById(R.id.swipe_refresh_deposit_list);
        swipe_refresh_deposit_list.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        rv_deposit_list_item = view.findViewById(R.id.rv_deposit_list_item);
        liner_page_layout = view.findViewById(R.id.page_liner_layout);
    }

    /**
     * 初始化寄存列表Adapter
     */
    private void initDepositAdapter(){
        depositLinearLayoutManager = new LinearLayoutManager(getContext());
        depositLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_deposit_list_item.setLayoutManager(depositLinearLayoutManager);
        depositAdapter = new DepositAdapter(getContext());
        rv_deposit_list_item.setAdapter(depositAdapter);

        // 添加分割线
        rv_deposit_list_item.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * 初始化寄存列表事件
     */
    private void initDepositEvent(){
        //刷新事件
        swipe_refresh_deposit_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the current page rather than returning to page 1.
                initDepositData(stateId, search_key);
                // The spinner is hidden as soon as the request is sent, not when its response
                // arrives.
                swipe_refresh_deposit_list.setRefreshing(false);
            }
        });

        //寄存列表item点击事件
        depositAdapter.setOnItemClickListener(new DepositAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the list from the latest response, the same list the adapter
                // was given.
                openDepositDetailDialog(depositList.get(position).getDepositId());
            }
        });

        //页码
        liner_page_layout.setViewOnClickListener(new PageView.OnPageClickListener() {
            @Override
            public void onFirstPageClick(View btn) {
                page = 1;
                initDepositData(stateId, search_key);
            }

            @Override
            public void onPageRevClick(View btn) {
                // Keeps page at or above 1; on page 1 the button does nothing.
                if(page > 1){
                    page = page - 1;
                    initDepositData(stateId, search_key);
                }
            }

            @Override
            public void onPageNextClick(View btn) {
                // Stops at totalPage; for example, with page 3 of 3 no request is sent.
                if(page < totalPage){
                    page = page + 1;
                    initDepositData(stateId, search_key);
                }
            }

            @Override
            public void onLastPageClick(View btn) {
                // Before any page info arrives, totalPage is 0 and nothing is requested.
                if(totalPage > 0){
                    page = totalPage;
                    initDepositData(stateId, search_key);
                }
            }

            @Override
            public void onPageItemClick(View btn, int p) {
                // The pager supplies the page number directly; it is not checked against totalPage
                // here.
                page = p;
                initDepositData(stateId, search_key);
            }
        });
    }

    /**
     * 获取寄存数据
     * @param stateId
     * @param key
     */
    private void initDepositData(int stateId, String key){
        // Values are mixed long, int and String, and keyword may be null, so the map holds Object.
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        params.put("stateId", stateId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("keyword", key);

        DepositDataManager depositDataManager =  new DepositDataManager(getContext());
        depositDataManager.depositList(params, new RetrofitDataCallback<ResultList<List<DepositInfo>>>() {
            @Override
            public void onSuccess(ResultList<List<DepositInfo>> data) {
                // Passes the page info and the record list from the wrapped response to the shared
                // refresh step.
                refreshDepositData(data.getPage(), data.getData());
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

    /**
     * 刷新数据
     * @param p
     * @param data
     */
    private void refreshDepositData(Page p, List<DepositInfo> data){
        if(p != null){
            // Stored for the next and last buttons to use as their upper bound.
            totalPage = p.getTotalPage();
            // The pager is built from the local page value together with the server's page size,
            // total pages and total records, so the highlighted page is the one just requested.
            PageInfo pageInfo = PageHelp.getPageData(page, p.getPageSize(), p.getTotalPage(), p.getTotalRecord(), 6);
            liner_page_layout.setData(pageInfo);
            liner_page_layout.setVisibility(View.VISIBLE);
        }else {
            // Without page info the pager is hidden until a later response brings it again.
            liner_page_layout.setVisibility(View.GONE);
        }

        // Item clicks read from this list, so it must be the same list given to the adapter.
        this.depositList = data;

        depositAdapter.refresh(data);

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id){
            default:
                break;
        }
    }

    /**
     * 打开寄存详情页
     * @param depositId
     */
    private void openDepositDetailDialog(long depositId){
        // Opens the detail activity for the clicked record's id; this fragment does not wait for
        // any result.
        DepositDetailActivity.actionStart(getContext(), depositId);
    }
}
