/*
 * Dialog where the user types a quantity on the in-dialog KeyboardView and picks one retreat
 * reason from a three-column grid filled from RetreatReasonLocalData, then confirms. newInstance
 * stores the starting quantity in the arguments, and onCreate reads it back. onCreateView then
 * wires views, adapter and listeners and turns off the system keyboard for the quantity field.
 * Tapping a grid item records its name in selectReason. The confirm button checks the quantity
 * first, then the reason, and only then passes both to the OnSelectReasonCompleted listener and
 * closes.
 */
package cn.raldaro.foodpad.activity.order;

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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.store.StoreRetreatReasonAdapter;
import cn.raldaro.lib.model.bean.store.StoreRetreatReasonInfo;
import cn.raldaro.lib.model.cache.RetreatReasonLocalData;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.keyboard.KeyboardView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderDetailRetreatReasonDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Replaced in onCreateView by the list from RetreatReasonLocalData.getReasonList(), so the
     * initial empty list only exists before the view is built.
     */
    private List<StoreRetreatReasonInfo> reasonInfoList = new ArrayList<>();
    private RecyclerView rv_retreat_reason_item;
    private StoreRetreatReasonAdapter reasonAdapter;
    private GridLayoutManager reasonLayoutManager;
    private OnSelectReasonCompleted mSelectReasonCompleted;
    /**
     * Target of the custom keyboard, re-chosen on every key press: et_retreat_Num while it has
     * focus, otherwise null so the key is dropped.
     */
    private EditText editText;
    /**
     * Name of the last tapped reason; it stays null until an item is tapped, and confirming is
     * refused while it is empty.
     */
    private String selectReason;
    private Button btn_cancel;
    private Button btn_enter_retreat_reason;
    private EditText et_retreat_Num;
    private KeyboardView key_board;

    public void setOnSelectReasonCompleted(OnSelectReasonCompleted event) {
        this.mSelectReasonCompleted = event;
    }
    /**
     * Starting quantity; 0.0 when there are no arguments or no backNum entry.
     */
    private double backNum;

    public static OrderDetailRetreatReasonDialog newInstance(double backNum) {
        OrderDetailRetreatReasonDialog fragment = new OrderDetailRetreatReasonDialog();
        Bundle args = new Bundle();
        // Kept in the argument bundle under the key that onCreate reads, not passed by field, so
        // it is available again if the fragment is recreated.
        args.putDouble("backNum", backNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            backNum = bundle.getDouble("backNum", 0.00);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_detail_retreat_reason_dialog, container, false);
        reasonInfoList = RetreatReasonLocalData.getReasonList();
        // Order matters: initReasonView must find the views that initReasonAdapter and
        // initReasonEvent dereference, and et_retreat_Num must be set before
        // hideSystemSoftKeyboard uses it.
        initReasonView(view);
        initReasonAdapter();
        initReasonEvent();
        hideSystemSoftKeyboard(et_retreat_Num);
        return view;
    }

    private void initReasonView(View view) {
        btn_cancel = view.findViewById(R.id.btn_cancel);
        rv_retreat_reason_item = view.findViewById(R.id.rv_retreat_reason_item);
        btn_enter_retreat_reason = view.findViewById(R.id.btn_enter_retreat_reason);
        et_retreat_Num = view.findViewById(R.id.et_retreat_Num);
        // String.valueOf on a double always shows a decimal part, e.g. a backNum of 2 appears as
        // 2.0.
        et_retreat_Num.setText(String.valueOf(backNum));
        key_board = view.findViewById(R.id.key_board);
    }

    private void initReasonAdapter() {
        // Three reasons per row.
        reasonLayoutManager = new GridLayoutManager(getContext(), 3);
        rv_retreat_reason_item.setLayoutManager(reasonLayoutManager);
        reasonAdapter = new StoreRetreatReasonAdapter(getContext());
        rv_retreat_reason_item.setAdapter(reasonAdapter);
        reasonAdapter.setData(reasonInfoList);
    }

    private void initReasonEvent() {
        btn_cancel.setOnClickListener(this);
        btn_enter_retreat_reason.setOnClickListener(this);
        reasonAdapter.setOnItemClickListener(new StoreRetreatReasonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StoreRetreatReasonInfo info, int position) {
                // The adapter is told which row to highlight, and the reason name is kept for
                // saveRetreatReason.
                reasonAdapter.setSelectedPosition(position);
                selectReason = info.getReasonName();
            }
        });
        key_board.setOnKeyboardClick(new KeyboardView.OnKeyboardClick() {
            @Override
            public void onKeyClick(String key, int count) {
                // Keys only reach the quantity field, and only while it holds focus; otherwise the
                // key press has no effect.
                if (et_retreat_Num.hasFocus()) {
                    editText = et_retreat_Num;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int index = editText.getSelectionStart();
                    // With the cursor at the end, the text is trimmed, the key appended and the
                    // cursor moved back to the end, e.g. 2.0 plus key 5 gives 2.05; elsewhere the
                    // key is inserted at the cursor without trimming.
                    if (index == editText.getText().length()) {
                        editText.setText(editText.getText().toString().trim() + key);
                        editText.setSelection(editText.getText().length());
                    } else {
                        //在光标位置添加输入的数字
                        editText.getText().insert(index, key);
                    }
                }
            }
            
            @Override
            public void onDeleteClick(int count) {
                if (et_retreat_Num.hasFocus()) {
                    editText = et_retreat_Num;
                } else {
                    editText = null;
                }
                if (editText != null) {
                    int index = editText.getSelectionStart();
                    // Removes the one character before the cursor; at position 0 nothing happens,
                    // and with a selected range only the character before its start is removed.
                    if (index > 0) {
                        editText.getText().delete(index - 1, index);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_enter_retreat_reason:
                saveRetreatReason();
                break;
        }
    }

    // 全屏显示
    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        // Outside touches and the back key are both disabled, so the dialog closes only through
        // the cancel or confirm button.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        //去掉默认的背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = Objects.requireNonNull(window).getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Width is a fixed 650 dp converted to pixels by ScreenUtil.dip2px, the dialog is centred,
        // and its height follows the content.
        wlp.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 650);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    // 隐藏系统键盘
    private void hideSystemSoftKeyboard(EditText editText) {
        // 直接隐藏系统键盘（光标仍显示）
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // 获取焦点时不弹出系统键盘
        Class<EditText> cls = EditText.class;
        Method method;
        try {
            // Calls EditText.setShowSoftInputOnFocus(false) by reflection so that focusing the
            // field shows the cursor but not the system keyboard, leaving KeyboardView as the only
            // input; any failure is just printed and the field stays usable.
            method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存选择原因
    private void saveRetreatReason() {
        String retreatNum = et_retreat_Num.getText().toString();
        // An empty value or one that TextUtil.isDoubleOrFloat rejects gets a field error; this
        // check runs before the reason check, so a bad quantity is reported even when no reason is
        // chosen.
        if (TextUtils.isEmpty(retreatNum) || !TextUtil.isDoubleOrFloat(retreatNum)) {
            et_retreat_Num.setError("请输入退的数量");
        } else if (TextUtils.isEmpty(selectReason)) {
            ToastUtils.toast("请选择退菜理由");
        } else {
            // Without a listener the values are dropped, but the dialog still closes.
            if (mSelectReasonCompleted != null) {
                // The text has already passed isDoubleOrFloat, so it is parsed here into the
                // double handed to the listener.
                mSelectReasonCompleted.onSelectReasonComplete(selectReason, Double.valueOf(retreatNum));
            }
            dismiss();
        }
    }

    /**
     * 选择完成事件
     */
    public interface OnSelectReasonCompleted {
        /**
         * Receives the chosen reason name and the parsed quantity.
         */
        void onSelectReasonComplete(String reason, double retreatNum);
    }
}
