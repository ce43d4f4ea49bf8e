/*
 * Lists a member's opened cards in a two-column grid and lets staff freeze or unfreeze a card by
 * tapping it. The member id comes from the constructor, and the store and staff ids come from the
 * application at construction. onCreateView binds the list, creates the adapter, attaches the
 * click handler and requests the cards. A tap picks the prompt from the card's freeze state, and
 * confirming sends the freeze request. Every success response reloads the whole list.
 */
package cn.raldaro.foodpad.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.member.MemberLogCardAdapter;
import cn.raldaro.lib.model.bean.member.MemberOpenCardInfo;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberLogCardFragment extends Fragment {

    private RecyclerView rv_card_log_list_item;
    private GridLayoutManager memberCardLinearLayoutManager;
    private MemberLogCardAdapter memberCardLogAdapter;
    /**
     * Replaced by the response list on each load, not merged into it.
     */
    private List<MemberOpenCardInfo> moneyLogList = new ArrayList<>();
    private long storeId, memberId, staffId;

    /**
     * memberId stays 0 here; only the one-argument constructor sets it.
     */
    public MemberLogCardFragment() {
        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();
    }

    public MemberLogCardFragment(long userId) {
        this.memberId = userId;
        storeId = BaseApplication.instance.getStoreId();
        staffId = BaseApplication.instance.getStaffId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_log_card_fragment, container, false);
        initCardLogView(view);
        // The adapter must exist before initMemberLogCardEvent attaches its click listener.
        initCardLogAdapter();
        initMemberLogCardEvent();
        initCardLogData();
        return view;
    }

    private void initCardLogView(View view) {
        rv_card_log_list_item = view.findViewById(R.id.rv_card_log_list_item);
    }

    private void initMemberLogCardEvent() {
        memberCardLogAdapter.setOnItemClickListener(new MemberLogCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MemberOpenCardInfo item) {
                freeze(item);

            }
        });
    }

    private void initCardLogAdapter() {
        memberCardLinearLayoutManager = new GridLayoutManager(getContext(), 2);
        rv_card_log_list_item.setLayoutManager(memberCardLinearLayoutManager);
        memberCardLogAdapter = new MemberLogCardAdapter(getContext());
        rv_card_log_list_item.setAdapter(memberCardLogAdapter);
    }

    private void initCardLogData() {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("memberId", memberId);
        new MemberDataManager(getContext()).userCardOpenList(map, new RetrofitDataCallback<List<MemberOpenCardInfo>>() {
            @Override
            public void onSuccess(List<MemberOpenCardInfo> result) {
                // The adapter receives the server list as returned, with no filtering or sorting.
                moneyLogList = result;
                memberCardLogAdapter.refresh(moneyLogList);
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
     * State 1 offers unfreezing (code 1), state 0 offers freezing (code 2), and any other state
     * shows nothing; these are the same codes the member freeze uses.
     */
    private void freeze(MemberOpenCardInfo item) {
        if(item.getFreeze() == 1){
            showAlert("你确定要解冻此会员卡吗？", item.getCardId(), item.getId(), 1);
        }else if(item.getFreeze() == 0){
            showAlert("你确定要冻结此会员卡吗？", item.getCardId(), item.getId(), 2);
        }

    }

    private void showAlert(String msg, long cardId, long id, int isFreeze) {
        AlertDialogView.showAlert(getContext(), msg, R.drawable.ic_baseline_error_24, "确定", "取消", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                initCardFreeze(cardId, id, isFreeze);
            }

            @Override
            public void clickNegative() {

            }
        });
    }

    /**
     * Sends both the card id and the open-card record id with the request code and staff id.
     */
    private void initCardFreeze(long cardId, long id, int isFreeze) {
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("memberId", memberId);
        map.put("cardId", cardId);
        map.put("id", id);
        map.put("isFrozen", isFreeze);
        map.put("staffId", staffId);
        new MemberDataManager(getContext()).userCardOpenFrozen(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Reloads whether the result is true or false, so the grid always shows the
                // server's current card states.
                initCardLogData();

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
}
