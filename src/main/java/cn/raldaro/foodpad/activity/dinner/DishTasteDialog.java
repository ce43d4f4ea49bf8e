/*
 * Shows a fixed-size modal dialog where the user builds a free-text taste note for one cart or
 * order line and hands it back through a listener. newInstance stores the line position in the
 * arguments and onCreate reads it back. onCreateView then sets up the views, the grid adapter, a
 * network fetch of taste data and the click handlers, in that order, because each step uses fields
 * set by the one before it. Tapping a taste appends its name to the note; confirming passes the
 * note and the stored position to the listener, if one is set, then dismisses. The listener lives
 * only in a field, not in the arguments bundle.
 */
package cn.raldaro.foodpad.activity.dinner;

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
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.dish.DishTasteAdapter;
import cn.raldaro.lib.model.ViewModel.dish.DishTasteResult;
import cn.raldaro.lib.model.bean.dish.TasteInfo;
import cn.raldaro.lib.model.gson.TasteJson;
import cn.raldaro.lib.network.api.apiData.DishDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

// 选择菜品口味弹出框
public class DishTasteDialog extends DialogFragment implements View.OnClickListener {
    // 回调函数，调用方需实现
    public interface onSelectTasteListener {
        /**
         * Receives the note text exactly as it stands in the field, which may be empty, plus the
         * position given to newInstance.
         */
        void onSelectTasteComplete(String remarks1, int intPos1);
    }

    // 购物车/点菜单口味选中后，回调函数
    private onSelectTasteListener mOnSelectTasteListener;

    // 购物车/点菜单的当前位置Pos
    private int intPos;

    /**
     * 控件
     */
    private Button btn_cancel;
    /**
     * Taste taps append to this field's text, and confirm reads the final text from it.
     */
    private EditText et_remarks_name;
    private Button btn_enter_taste;

    private RecyclerView rv_dishes_taste_item;
    private GridLayoutManager gridLayoutManager;
    /**
     * Created in initTasteAdapter; the span lookup and initTasteEvent both use it, so it must
     * exist before they run.
     */
    private DishTasteAdapter dishTasteAdapter;

    /**
     * Flat list of mixed row objects; it starts empty and is replaced whole when the fetch
     * succeeds, so click positions index the same list the adapter was last refreshed with.
     */
    private List<Object> dishesTasteList = new ArrayList<>();

    // 创建弹出框，并通过参数传入当前位置
    public static DishTasteDialog newInstance(int Pos) {
        DishTasteDialog nextFrag = new DishTasteDialog();
        Bundle args = new Bundle();

        // The key must match the one read in onCreate; arguments survive fragment recreation,
        // plain fields do not.
        args.putInt("intPos",Pos);

        nextFrag.setArguments(args);
        return nextFrag;
    }

    // 设置回调函数
    public void onSetSelectTasteListener(onSelectTasteListener listener){
        this.mOnSelectTasteListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args!=null) {
            // Without arguments, intPos keeps the default 0.
            intPos = args.getInt("intPos");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dish_taste_dialog, container, false);

        // The adapter setup needs the RecyclerView found here, and initTasteEvent needs both the
        // buttons and the adapter, so these calls cannot be reordered.
        initTasteView(view);
        initTasteAdapter();
        // Starts an asynchronous request; the grid stays empty until onSuccess refreshes the
        // adapter.
        initTasteData();
        initTasteEvent(); // 菜品口味选择函数

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() is required to be non-null, so this fragment must be shown as a dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();

        getDialog().setCanceledOnTouchOutside(false); // 禁止外部点击取消
        // With both flags off, only the two buttons close the dialog; outside taps and the back
        // key do nothing.
        getDialog().setCancelable(false);

        // 隐藏状态栏和导航栏
        SystemUIUtils.setStickFullScreen(window.getDecorView());

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去除dialog的白框

        //设置dialog的宽和高
        WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();

        params.gravity = Gravity.CENTER;

        // Fixed width of 500 dp converted to pixels for the current screen density; the height
        // follows the content.
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500f);

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and confirm ids are handled; any other view falls through without
        // effect.
        switch (v.getId()) {
            case R.id.btn_cancel:
                /**
                 * 关闭 菜品口味DialogFragment
                 */
                dismiss();
                break;
            case R.id.btn_enter_taste:
                /**
                 * 确认按钮
                 */
                String remarks = et_remarks_name.getText().toString();
                if (mOnSelectTasteListener != null) {
                    mOnSelectTasteListener.onSelectTasteComplete(remarks, intPos);
                }
                // Dismisses even when no listener is set, in which case the note is discarded.
                dismiss();
                break;
        }
    }

    /**
     * 点击菜品口味的Item
     */
    private void initTasteEvent() {
        btn_cancel.setOnClickListener(this);
        btn_enter_taste.setOnClickListener(this);

        dishTasteAdapter.setOnItemClickListener(new DishTasteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes dishesTasteList, and the row found there is cast to
                // TasteInfo.
                TasteInfo tasteInfo = (TasteInfo) dishesTasteList.get(position);
                String tasteName = tasteInfo.getTasteName();
                // Each tap appends a space and then the name. Tapping "Spicy" on an empty field
                // gives " Spicy", and tapping it again gives " Spicy Spicy"; duplicates are kept.
                String oldRemarks = et_remarks_name.getText().toString() + " " + tasteName;

                TextUtil.showText(et_remarks_name, oldRemarks);

            }
        });
    }

    /**
     * 菜品Adapter 初始化
     */
    private void initTasteAdapter() {
        // Four columns per row; the span lookup below decides how many columns each item takes.
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        rv_dishes_taste_item.setLayoutManager(gridLayoutManager);
        dishTasteAdapter = new DishTasteAdapter(getContext());
        rv_dishes_taste_item.setAdapter(dishTasteAdapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型1占4列，类型2占1列，其余类型占0列
                int spanCount;
                // Example: a type 1 item takes all 4 columns and so fills a line on its own, while
                // four type 2 items share one line.
                int viewType = dishTasteAdapter.getItemViewType(position);
                if (viewType == 1) {
                    spanCount = 4;
                } else if (dishTasteAdapter.getItemViewType(position) == 2) {
                    spanCount = 1;
                } else {
                    spanCount = 0;
                }
                return spanCount;

            }
        });
    }

    /**
     * 获取菜品口味分类和口味数据
     */
    private void initTasteData() {
        // The only request parameter is the current store id, taken from the application object.
        Map<String, Long> map = new HashMap<>();
        map.put("storeId", BaseApplication.instance.getStoreId());

        DishDataManager manager = new DishDataManager(getContext());
        manager.dishTasteList(map, new RetrofitDataCallback<DishTasteResult>() {
            @Override
            public void onSuccess(DishTasteResult data) {
                if (data != null) {
                    // TasteJson flattens the result into the row list; replacing the field keeps
                    // later click lookups in step with the refreshed adapter.
                    dishesTasteList = TasteJson.getTasteDataAdapter(data);

                    dishTasteAdapter.refresh(dishesTasteList, false);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A null or empty message shows no toast.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String String) {
                // Authorization messages are shown the same way as failure messages.
                if (!TextUtils.isEmpty(String)) {
                    ToastUtils.toast(String);
                }
            }
        });
    }

    /**
     * 菜品口味 View
     */
    private void initTasteView(View view) {
        // findViewById returns null for ids that are missing from the dish_taste_dialog layout.
        btn_cancel = view.findViewById(R.id.btn_cancel);
        et_remarks_name = view.findViewById(R.id.et_remarks_name);
        btn_enter_taste = view.findViewById(R.id.btn_enter_taste);
        rv_dishes_taste_item = view.findViewById(R.id.rv_dishes_taste_item);
    }
}
