/*
 * A full-screen, non-cancelable dialog that lists the current store's desks from the server in a
 * six-column grid and lets the user pick one. The request sends isDeskStatus=1 along with the
 * store id. Tapping a desk highlights it in the adapter, shows its combined "type name" label, and
 * stores its id and label. The confirm button hands the stored id and label to the registered
 * listener, then dismisses. The close button dismisses without calling the listener.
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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.desk.DeskListAdapter;
import cn.raldaro.lib.model.ViewModel.desk.DeskResultList;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.network.api.apiData.DeskDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DeskBindSelectDialog extends DialogFragment implements View.OnClickListener {

	private OnSelectBindDeskCompleted mOnSelectBindDeskCompleted;

	private DeskListAdapter deskListAdapter;

	private Button btn_close;
	private RecyclerView rv_desk_list_item;
	private TextView tv_select_desk;
	private Button btn_select_desk_enter;

	/**
	 * Replaced by the server list in bindDeskListData; item-click positions index into whichever
	 * list was last passed to the adapter.
	 */
	private List<DeskInfo> deskDataList = new ArrayList<>();

	/**
	 * The store id is read before the list request so it can go into the request params.
	 */
	private long storeId;
	/**
	 * Stays 0, with deskName null, until a desk is tapped, and confirming before then reports
	 * those defaults.
	 */
	private long deskId;
	private String deskName;

	public void setOnSelectBindDeskCompleted(OnSelectBindDeskCompleted onSelectBindDeskCompleted) {
		this.mOnSelectBindDeskCompleted = onSelectBindDeskCompleted;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.desk_select_dialog, container, false);

		storeId = BaseApplication.instance.getStoreId();

		// The order matters: views must be found before the adapter is attached, and the adapter
		// must exist before initSelectDeskEvent sets its item listener.
		initSelectDeskView(view);
		initSelectDeskAdapter();
		initSelectDeskEvent();

		initDeskListData();

		return view;
	}


	private void initSelectDeskView(View view) {

		btn_close = view.findViewById(R.id.btn_close);
		rv_desk_list_item = view.findViewById(R.id.rv_desk_list_item);
		tv_select_desk = view.findViewById(R.id.tv_select_desk);
		btn_select_desk_enter = view.findViewById(R.id.btn_select_desk_enter);
	}

	private void initSelectDeskAdapter() {

		GridLayoutManager deskLayoutManager = new GridLayoutManager(getContext(), 6);
		rv_desk_list_item.setLayoutManager(deskLayoutManager);

		deskListAdapter = new DeskListAdapter(getContext());
		rv_desk_list_item.setAdapter(deskListAdapter);
	}

	private void initSelectDeskEvent() {

		btn_close.setOnClickListener(this);
		btn_select_desk_enter.setOnClickListener(this);

		deskListAdapter.setOnItemClickListener(new DeskListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Works only because deskDataList is the same list given to
				// deskListAdapter.refresh, so adapter positions line up with it.
				DeskInfo deskInfo = deskDataList.get(position);
				deskListAdapter.setSelectedPosition(position);

				selectDeskComplete(deskInfo);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_close) {
			dismiss();
		} else if (id == R.id.btn_select_desk_enter) {
			saveSelectDeskData();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Touching outside and Back are both disabled, so the close and confirm buttons are the
		// only ways out.
		Window window = Objects.requireNonNull(getDialog()).getWindow();
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);

		SystemUIUtils.setStickFullScreen(Objects.requireNonNull(window).getDecorView());
		// An ARGB value with alpha 0 is a transparent window background, so only the inflated
		// layout is drawn.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		WindowManager.LayoutParams mParams = Objects.requireNonNull(window).getAttributes();
		mParams.gravity = Gravity.CENTER;
		mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mParams.windowAnimations = R.style.AnimationRightFade;

		window.setAttributes(mParams);
	}

	private void initDeskListData() {

		Map<String, Object> params = new HashMap<>();
		params.put("storeId", storeId);
		params.put("isDeskStatus", 1);

		DeskDataManager deskDataManager = new DeskDataManager(getContext());
		deskDataManager.deskList(params, new RetrofitDataCallback<DeskResultList>() {
			@Override
			public void onSuccess(DeskResultList resultData) {
				// A null result is ignored, and the grid keeps whatever list it already had.
				if (resultData != null) {
					bindDeskListData(resultData);
				}
			}

			@Override
			public void onFailure(String info) {
				// Server messages are toasted only when non-empty.
				if (!TextUtils.isEmpty(info)) {
					ToastUtils.toast(info);
				}
			}

			@Override
			public void onGrantAuthorization(String code) {
				if (!TextUtils.isEmpty(code)) {
					ToastUtils.toast(code);
				}
			}
		});
	}

	private void bindDeskListData(DeskResultList deskListModel) {
		deskDataList = deskListModel.getDeskList();
		deskListAdapter.refresh(deskDataList, false);
	}

	private void selectDeskComplete(DeskInfo deskInfo) {
		// For example, type name "Hall" and desk name "A3" give "Hall A3". This same string is
		// both displayed and reported as deskName.
		String deskFullName = deskInfo.getDeskTypeName() + " " + deskInfo.getDeskName();
		tv_select_desk.setText(deskFullName);

		deskId = deskInfo.getDeskId();
		deskName = deskFullName;
	}

	private void saveSelectDeskData() {
		if (mOnSelectBindDeskCompleted != null) {
			// The listener runs before dismiss. Without a listener, confirming just closes the
			// dialog.
			mOnSelectBindDeskCompleted.onSelectBindDeskComplete(deskId, deskName);
		}
		dismiss();
	}

	public interface OnSelectBindDeskCompleted {

		void onSelectBindDeskComplete(long deskId, String deskName);
	}
}
