/*
 * Lets staff pick one or more desks to merge into a given source desk, then sends that merge to
 * the server. The fragment is built through newInstance and reads the source desk from its
 * arguments. onCreateView then loads the store's desks into a six-column grid and, separately,
 * checks the source desk's status. Taps on grid items add or remove desks in mergeDeskIdList,
 * whose names are shown in tv_select_desk, and the confirm button turns that list into a
 * DeskMergeResult request. A successful merge, or the confirm button of any alert, closes the
 * dialog and notifies the optional completion listener.
 */
package cn.raldaro.foodpad.activity.desk;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.desk.DeskMergeListAdapter;
import cn.raldaro.lib.model.ViewModel.desk.DeskMergeListViewModel;
import cn.raldaro.lib.model.ViewModel.desk.DeskMergeResult;
import cn.raldaro.lib.model.ViewModel.desk.DeskMergeViewModel;
import cn.raldaro.lib.model.ViewModel.desk.DeskResultList;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.cache.ShopDeviceLocalData;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DeskOrderMergeDialog extends DialogFragment implements View.OnClickListener {

    // 关闭窗口
    private Button btn_close;
    private RecyclerView rv_desk_list_item;
    /**
     * Created in initOrderMergeDeskAdapter and used in initOrderMergeDeskEvent, so the adapter
     * must exist before its item click listener is attached.
     */
    private DeskMergeListAdapter deskListAdapter;
    /**
     * Starts empty and is replaced by the server list in bindDeskListData. Grid positions index
     * into it, and each DeskInfo's select flag records whether that desk is currently picked.
     */
    private List<DeskInfo> deskDataList = new ArrayList<>();
    private TextView tv_old_desk,tv_select_desk;
    private Button btn_select_desk_enter;

    /**
     * Filled from the application in onCreateView before any request is sent, since every request
     * here includes it.
     */
    private long storeId;
    private String deskName;
    /**
     * Source desk read from the arguments. It is 0 when no id was passed, and loadDeskInfoData
     * then shows an alert instead of sending a request.
     */
    private long deskId;
    /**
     * Device id read in onCreateView and sent with the merge request.
     */
    private String optRegistrationId;

    /**
     * Chosen target desks in tap order. An entry is added when a desk becomes selected and removed
     * when it is deselected, so each desk appears at most once while the select flags stay in step
     * with this list.
     */
    private List<DeskMergeViewModel> mergeDeskIdList = new ArrayList<>();
    private OnOrderMergeDeskCompleted mOnOrderMergeDeskCompleted;

    /**
     * Implemented by the host to react when the dialog finishes, either after a successful merge
     * or after an alert is confirmed.
     */
    public interface OnOrderMergeDeskCompleted {
        void onOrderMergeDeskComplete();
    }

    /**
     * The success path and every alert call the listener; they skip it when it is not set, e.g.
     * after the dialog was recreated.
     */
    public void setOnOrderMergeDeskCompleted(OnOrderMergeDeskCompleted onOrderMergeDeskCompleted) {
        mOnOrderMergeDeskCompleted = onOrderMergeDeskCompleted;
    }

    /**
     * Passes the source desk through the arguments bundle so the values survive the fragment being
     * recreated; onCreate reads them back.
     */
    public static DeskOrderMergeDialog newInstance(long deskId,String deskName) {

        DeskOrderMergeDialog fragment = new DeskOrderMergeDialog();
        Bundle args = new Bundle();
        args.putLong("deskId",deskId);
        args.putString("deskName",deskName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Defaults to 0 when the key is missing, which sends loadDeskInfoData down its alert
            // branch.
            deskId = mBundle.getLong("deskId",0);
            deskName = mBundle.getString("deskName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.desk_merge_dialog, container, false);
        storeId = BaseApplication.instance.getStoreId();
        optRegistrationId = ShopDeviceLocalData.getDeviceId();
        // The order matters. Views are looked up before the adapter is attached, and the adapter
        // exists before listeners are set on it. storeId and optRegistrationId are assigned above,
        // before the two requests start.
        initOrderMergeDeskView(view);
        initOrderMergeDeskAdapter();
        initOrderMergeDeskEvent();
        initOrderDeskData();
        initDeskListData();
        loadDeskInfoData();
        return view;
    }

    private void initOrderMergeDeskView(View view) {

        btn_close =  view.findViewById(R.id.btn_close);
        rv_desk_list_item =  view.findViewById(R.id.rv_desk_list_item);
        tv_old_desk = (TextView) view.findViewById(R.id.tv_old_desk);
        tv_select_desk = (TextView) view.findViewById(R.id.tv_select_desk);
        btn_select_desk_enter = (Button) view.findViewById(R.id.btn_select_desk_enter);
    }

    private void initOrderMergeDeskAdapter() {

        // 显示6列展示数据
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        rv_desk_list_item.setLayoutManager(gridLayoutManager);
        deskListAdapter = new DeskMergeListAdapter(getContext());
        rv_desk_list_item.setAdapter(deskListAdapter);
    }

    private void initOrderDeskData() {

        // Shows the source desk as its id, a space and its name: id 12 with name "A1" gives "12
        // A1".
        String selectDeskId = deskId + " " + deskName;
        tv_old_desk.setText(selectDeskId);
    }

    private void initOrderMergeDeskEvent() {

        // 关闭窗口
        btn_close.setOnClickListener(this);
        btn_select_desk_enter.setOnClickListener(this);

        // 点击桌台
        deskListAdapter.setOnItemClickListener(new DeskMergeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // position indexes deskDataList, so it must match the list the adapter was last
                // given in bindDeskListData.
                DeskInfo deskInfo = deskDataList.get(position);
                // A desk with status 0 is refused with a toast. Any other status goes on to the
                // select toggle, which still rejects the source desk itself.
                if (deskInfo.getDeskStatus() == 0) {
                    ToastUtils.toast("此桌台是空闲的，请选择其他的桌台");
                } else {

                    selectDeskComplete(deskInfo,position);
                }
            }
        });
    }

    private void loadDeskInfoData() {

        // A positive id triggers a detail lookup to check the source desk. Otherwise an alert is
        // shown at once, and confirming it closes the dialog.
        if (deskId > 0) {

            Map<String,Long> params = new HashMap<>();
            params.put("storeId",storeId);
            params.put("deskId" , deskId);

            DeskDataManager mgr = new DeskDataManager(getContext());
            mgr.deskFindDetail(params, new RetrofitDataCallback<DeskInfo>() {
                @Override
                public void onSuccess(DeskInfo data) {
                    if (data == null) {
                        showAlertDish("桌台未找到");
                    } else {
                        // A source desk with status 0 or 4 ends the flow through the alert. Any
                        // other status leaves the dialog open with no further action.
                        if (data.getDeskStatus() == 0 || data.getDeskStatus() == 4) {
                            showAlertDish("空闲台或已结算台不能并台");
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Only a non-empty message raises an alert; an empty one leaves the dialog as
                    // it is.
                    if (!TextUtils.isEmpty(message)) {
                        showAlertDish(message);
                    }
                }

                @Override
                public void onGrantAuthorization(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        showAlertDish(message);
                    }
                }
            });
        } else {
            showAlertDish("请选择需要并台的桌台");
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id. Only the close and confirm buttons are registered with this
        // listener.
        switch (v.getId()) {

            // 关闭
            case R.id.btn_close:
                dismiss();
                break;

            // 保存选择的桌台
            case R.id.btn_select_desk_enter:
                saveSelectDeskData();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if getDialog returns null, rather than carrying on without a
        // window.
        Window dialogWindow = Objects.requireNonNull(getDialog()).getWindow();
        // Back presses and outside taps are disabled. The dialog can then end only through the
        // close button, a successful merge or an alert's confirm button.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        // 设置全屏隐藏导航栏+状态栏
        SystemUIUtils.setStickFullScreen(Objects.requireNonNull(dialogWindow).getDecorView());

        // 取消自带背景
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        // 设置宽高大小和显示的位置
        WindowManager.LayoutParams windowAttributes = Objects.requireNonNull(dialogWindow).getAttributes();
        windowAttributes.gravity = Gravity.CENTER;
        windowAttributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowAttributes.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // 动画
        windowAttributes.windowAnimations = R.style.AnimationRightFade;
        // The changed attributes are written back so that the size, gravity and animation take
        // effect.
        dialogWindow.setAttributes(windowAttributes);
    }

    private void initDeskListData() {

        Map<String,Object> params = new HashMap<>();
        params.put("storeId" , storeId);
        // Sends the store id with isDeskStatus set to 1. The returned list fills the grid.
        params.put("isDeskStatus" , 1);

        DeskDataManager mgr = new DeskDataManager(getContext());
        mgr.deskList(params, new RetrofitDataCallback<DeskResultList>() {
            @Override
            public void onSuccess(DeskResultList data) {
                // A null result leaves the grid empty. Failures only show a toast and keep the
                // dialog open.
                if (data != null) {
                    bindDeskListData(data);
                }
            }

            @Override
            public void onFailure(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.toast(error);
                }
            }
        });
    }

    private void bindDeskListData(DeskResultList result) {

        // The field now points at the returned list, which the item click handler indexes by grid
        // position.
        deskDataList = result.getDeskList();
        deskListAdapter.refresh(deskDataList, false);
    }
    
    private void selectDeskComplete(DeskInfo deskInfo, int position) {
        
        // The source desk cannot be merged with itself; the check compares desk ids.
        if (deskInfo.getDeskId() == deskId) {
            ToastUtils.toast("此桌台是并台者，请选择其他桌台进行合并");
        } else {

            // Tapping a selected desk deselects it and removes its entry. Tapping an unselected
            // desk adds an entry labelled with its type name and desk name: type "Hall" and desk
            // "A1" give "Hall A1".
            if (deskInfo.isSelect()) {
                deleteMergeDesk(deskInfo.getDeskId());
                deskInfo.setSelect(false);
                deskDataList.set(position, deskInfo);
                deskListAdapter.DeleteSelectedPosition(position);
            } else {

                // This local label shadows the deskName field, which still holds the source desk's
                // name.
                String deskName = deskInfo.getDeskTypeName() + " " + deskInfo.getDeskName();
                DeskMergeViewModel deskMergeViewModel = new DeskMergeViewModel();
                deskMergeViewModel.setDeskId(deskInfo.getDeskId());
                deskMergeViewModel.setDeskName(deskName);
                mergeDeskIdList.add(deskMergeViewModel);

                deskInfo.setSelect(true);
                deskDataList.set(position, deskInfo);
                deskListAdapter.setSelectedPosition(position);
                initSelectDeskUIData();
            }
        }
    }

    /**
     * The parameter shadows the deskId field. It is the target desk to drop, not the source desk.
     */
    private void deleteMergeDesk(long deskId) {

        if (mergeDeskIdList != null && mergeDeskIdList.size() > 0) {
            for (DeskMergeViewModel model : mergeDeskIdList) {
                if (model.getDeskId() == deskId) {
                    // Breaking right after remove stops the for-each before it reads the changed
                    // list again, which would throw ConcurrentModificationException.
                    mergeDeskIdList.remove(model);
                    break;
                }
            }
        }

        // Runs even when nothing was removed, so the label always matches the current list.
        initSelectDeskUIData();
    }

    /**
     * Rebuilds the label from scratch on every change, adding each name followed by a comma. An
     * empty list clears the text.
     */
    private void initSelectDeskUIData() {
        StringBuilder stringBuilder = new StringBuilder();
        if (mergeDeskIdList != null && mergeDeskIdList.size() > 0) {
            for (DeskMergeViewModel model : mergeDeskIdList) {
                stringBuilder.append(model.getDeskName()).append(",");
            }
        }

        tv_select_desk.setText(stringBuilder.toString());
    }

    private void saveSelectDeskData() {

        // Nothing is sent unless at least one target desk was picked. The request carries the
        // source desk, store, staff and device ids plus only the ids of the target desks.
        if (mergeDeskIdList != null && mergeDeskIdList.size() > 0) {

            DeskMergeResult viewModel = new DeskMergeResult();
            viewModel.setDeskId(deskId);
            viewModel.setStoreId(storeId);
            viewModel.setStaffId(BaseApplication.instance.getStaffId());
            viewModel.setOptRegistrationId(optRegistrationId);

            List<DeskMergeListViewModel> models = new ArrayList<>();
            for (DeskMergeViewModel deskMergeViewModel : mergeDeskIdList) {
                DeskMergeListViewModel deskMergeListViewModel = new DeskMergeListViewModel();
                deskMergeListViewModel.setDeskId(deskMergeViewModel.getDeskId());
                models.add(deskMergeListViewModel);
            }
            viewModel.setMergeDeskList(models);

            DeskDataManager mgr = new DeskDataManager(getContext());
            mgr.deskMerge(viewModel, new RetrofitDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {

                    // Only an explicit TRUE counts as success; false or null shows the
                    // request_invalid alert. On success the listener is notified before the dialog
                    // is dismissed.
                    if (Boolean.TRUE.equals(data)) {
                        if (mOnOrderMergeDeskCompleted != null) {
                            mOnOrderMergeDeskCompleted.onOrderMergeDeskComplete();
                        }
                        dismiss();
                    } else {
                        showAlertDish(getString(R.string.request_invalid));
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        showAlertDish(message);
                    }
                }

                @Override
                public void onGrantAuthorization(String error) {
                    if (!TextUtils.isEmpty(error)) {
                        showAlertDish(error);
                    }
                }
            });
        } else {
            ToastUtils.toast("请选择需要合并的桌台");
        }
    }

    /**
     * Every alert offers one confirm button. Confirming closes this dialog and then notifies the
     * listener, so any message shown here ends the merge flow. The negative handler does nothing.
     */
    private void showAlertDish(String message) {

        AlertDialogView.showAlert(getContext(),
                message, R.drawable.ic_cancel_red_24dp,
                "确定", "", false,new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {

                        dismiss();
                        if (mOnOrderMergeDeskCompleted != null) {
                            mOnOrderMergeDeskCompleted.onOrderMergeDeskComplete();
                        }
                    }

                    @Override
                    public void clickNegative() {

                    }
                });
    }
}
