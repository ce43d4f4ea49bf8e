/*
 * Shows a centred, 500dp-wide dialog that loads the current store's deposit locations, lays them
 * out in a four-column grid and reports the one the user picks. onCreate reads the store id from
 * the application. onCreateView binds the views, attaches the adapter and wires the listeners, and
 * only then starts the asynchronous request, whose success callback fills both depositLocationList
 * and the adapter. A grid tap records the location id and name by position, and the confirm button
 * hands them to the OnSelectCompleted listener before closing the dialog.
 */
package cn.raldaro.foodpad.activity.deposit;

import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.deposit.DepositLocationAdapter;
import cn.raldaro.lib.model.bean.deposit.DepositLocationInfo;
import cn.raldaro.lib.network.api.apiData.DepositDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DepositLocationDialog extends DialogFragment implements View.OnClickListener{

    private Button btn_cancel;
    private RecyclerView rv_deposit_location_item;
    private GridLayoutManager depositLocationLayoutManager;
    private DepositLocationAdapter depositLocationAdapter;

    private Button btn_enter_deposit_location;

    /**
     * Current choice, written only by the grid item listener; selectLocation stays 0 until a tap,
     * and saveDepositLocation treats any value of 0 or below as nothing chosen.
     */
    private String selectLocationName;
    private long selectLocation;
    private long locationId;
    private String locationName;

    private long storeId;
    /**
     * Starts empty and is replaced by the list from the response; the item listener indexes it by
     * adapter position, so it must hold the same items in the same order as the adapter.
     */
    private List<DepositLocationInfo> depositLocationList = new ArrayList<>();

    /*** 初始化监听器 ***/
    public interface OnSelectCompleted{
        void onSelectComplete(long depositId, String depositName);
    }

    private OnSelectCompleted mSelectCompleted;

    public void setOnSelectCompleted(OnSelectCompleted selectCompleted){
        this.mSelectCompleted = selectCompleted;
    }



    /**
     * Stores the values under the keys "locationId" and "locationName", which onCreate reads back
     * from the arguments.
     */
    public static DepositLocationDialog newInstance(long depositId, String depositName){
        DepositLocationDialog fragment = new DepositLocationDialog();
        Bundle args = new Bundle();
        args.putLong("locationId", depositId);
        args.putString("locationName", depositName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null){
            locationId = bundle.getLong("locationId", 0);
            locationName = bundle.getString("locationName");
        }

        // Read once per fragment creation and sent as the only parameter of the location request.
        storeId = BaseApplication.instance.getStoreId();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deposit_location_dialog, container, false);
        // Order matters: the views must exist before the adapter is attached, the adapter must
        // exist before its click listener is set, and the request starts last because its callback
        // calls setData on the adapter.
        initDepositLocationView(view);
        initDepositLocationAdapter();
        initDepositLocationEvent();
        initDepositLocationData();

        return view;
    }


    private void initDepositLocationView(View view){
        btn_cancel = view.findViewById(R.id.btn_cancel);
        rv_deposit_location_item = view.findViewById(R.id.rv_deposit_location_item);
        btn_enter_deposit_location = view.findViewById(R.id.btn_enter_deposit_location);
    }

    private void initDepositLocationAdapter(){
        depositLocationLayoutManager = new GridLayoutManager(getContext(), 4);
        rv_deposit_location_item.setLayoutManager(depositLocationLayoutManager);
        depositLocationAdapter = new DepositLocationAdapter(getContext());
        rv_deposit_location_item.setAdapter(depositLocationAdapter);
    }

    private void initDepositLocationEvent(){
        btn_cancel.setOnClickListener(this);
        btn_enter_deposit_location.setOnClickListener(this);
        // Marks the tapped cell in the adapter and copies its id and name; a later tap on any cell
        // simply overwrites the previous choice.
        depositLocationAdapter.setOnItemClickListener((view, position) -> {
            depositLocationAdapter.setSelectedPosition(position);
            DepositLocationInfo depositLocationInfo = depositLocationList.get(position);
            selectLocationName = depositLocationInfo.getLocationName();
            selectLocation = depositLocationInfo.getLocationId();
        });
    }


    private void initDepositLocationData(){

        Map<String, Long> params = new HashMap<>();
        params.put("storeId", storeId);
        DepositDataManager manager = new DepositDataManager(getContext());
        manager.depositLocationList(params, new RetrofitDataCallback<List<DepositLocationInfo>>(){

            @Override
            public void onSuccess(List<DepositLocationInfo> depositLocationInfo) {
                // A null response keeps the old list; an empty one replaces depositLocationList
                // but skips setData, so the grid keeps what it showed before, which is nothing on
                // the first load.
                if (depositLocationInfo != null){
                    depositLocationList = depositLocationInfo;
                    if (depositLocationList != null && depositLocationList.size() > 0){
                        depositLocationAdapter.setData(depositLocationList);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Failure and authorization messages are toasted only when non-empty, and the grid
                // is left as it was.
                if (!TextUtils.isEmpty(message)){
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)){
                    ToastUtils.toast(message);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_enter_deposit_location:
                saveDepositLocation();
                break;
        }
    }


    /**
     * Runs each time the dialog starts: it turns off cancelling by back press or outside touch so
     * only the two buttons close it, makes the window background transparent, and sizes the window
     * to 500dp converted to pixels wide with wrapping height.
     */
    @Override
    public void onStart() {
        super.onStart();

        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    private void saveDepositLocation(){

        // Rejects the confirm until a location with a positive id has been tapped, showing a toast
        // and leaving the dialog open.
        if (selectLocation <= 0){
            ToastUtils.toast("请选择存放位置");
            return;
        }
        // The listener is optional; without one the dialog still closes but the choice goes
        // nowhere.
        if (mSelectCompleted != null){
            mSelectCompleted.onSelectComplete(selectLocation, selectLocationName);
        }
        dismiss();
    }
}
