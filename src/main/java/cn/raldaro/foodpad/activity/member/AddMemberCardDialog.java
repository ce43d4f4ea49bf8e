/*
 * Presents a fixed-size modal dialog for opening a membership card for a given member. It shows
 * the member's mobile number, loads the store's card types from the server into a spinner, and
 * submits the chosen type with a typed card number. newInstance packs storeId, memberId and mobile
 * into arguments that onCreate reads back. onCreateView binds the views and starts the card-type
 * request, whose reply fills the spinner; the spinner selection sets userCardId, which
 * checkMemberData uses. A true save result notifies the OnAddMemberCardCompleted listener with the
 * member id and then closes the dialog.
 */
package cn.raldaro.foodpad.activity.member;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.spinner.SpinnerMemberCardAdapter;
import cn.raldaro.lib.model.bean.member.MemberCardInfo;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 添加会员卡
 */
public class AddMemberCardDialog extends DialogFragment implements View.OnClickListener {

    private long storeId;

    private Button btn_add_member_enter; // 确认 btn
    private Button btn_add_member_close; // 关闭弹出框 btn
    private EditText et_member_card_no; // 会员卡号
    private TextView tv_member_mobile;  // 手机号
    private Spinner sp_user_level; // 会员卡类型

    /**
     * Stays 0 until a spinner item is selected, which checkMemberData treats as no type chosen.
     */
    private long userCardId;
    private long memberId;
    private String mobile; // 用户手机号

    private OnAddMemberCardCompleted mAddMemberCardCompleted; // 办卡成功后的回调

    /**
     * Starts empty and is replaced by the server list; the spinner adapter is built from the same
     * list, so spinner positions index into it directly.
     */
    private List<MemberCardInfo> memberCardInfoList = new ArrayList<>();

    public AddMemberCardDialog() { }

    /*
     * @method 设置回调
     * @param [mAddMemberCardCompleted]
     * @return void
     */
    public void setOnAddMemberCardCompleted(OnAddMemberCardCompleted mAddMemberCardCompleted) {
        this.mAddMemberCardCompleted = mAddMemberCardCompleted;
    }

    /**
     * 创建一个新实例
     * @param storeId 门店标识
     * @param memberId 会员标识
     * @param mobile 手机号
     */
    public static AddMemberCardDialog newInstance(long storeId, long memberId, String mobile) {
        // Values travel through the argument bundle, which keeps them available if the system
        // recreates the fragment.
        AddMemberCardDialog dialog = new AddMemberCardDialog();

        Bundle args = new Bundle();
        args.putLong("storeId", storeId);
        args.putLong("memberId", memberId);
        args.putString("mobile", mobile);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Missing ids default to 0; mobile stays null if it is absent or if no arguments were
            // set.
            storeId = args.getLong("storeId", 0);
            memberId = args.getLong("memberId", 0);
            mobile = args.getString("mobile");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_add_card_dialog, container, false);

        // 初始化添加会员卡组件
        initAddMemberView(view);
        // 初始化添加会员卡事件
        initAddMemberEvent();
        // 根据传递过来的手机号更新界面
        tv_member_mobile.setText(mobile);

        // 初始化会员卡加载
        initMemberCardLoad();

        return view;
    }

    // 初始化添加会员卡组件
    private void initAddMemberView(View view) {
        btn_add_member_enter = view.findViewById(R.id.btn_add_member_enter);
        btn_add_member_close = view.findViewById(R.id.btn_add_member_close);
        et_member_card_no = view.findViewById(R.id.et_member_card_no);
        tv_member_mobile = view.findViewById(R.id.tv_member_mobile);
        sp_user_level = view.findViewById(R.id.sp_user_level);
    }

    // 初始化添加会员卡事件
    private void initAddMemberEvent() {
        btn_add_member_close.setOnClickListener(this);
        btn_add_member_enter.setOnClickListener(this);

        sp_user_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position maps to the card id of the same entry in
                // memberCardInfoList. Setting a non-empty adapter selects the first item, so
                // userCardId normally takes the first card's id without a tap.
                userCardId = memberCardInfoList.get(position).getCardId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * 初始化会员卡加载
     */
    private void initMemberCardLoad() {
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("storeId", storeId);

        MemberDataManager memberDataManager = new MemberDataManager(getContext());
        memberDataManager.userCardList(paraMap, new RetrofitDataCallback<List<MemberCardInfo>>() {
            @Override
            public void onSuccess(List<MemberCardInfo> memberCardInfos) {
                // The response list replaces the field before the adapter is built, keeping
                // adapter positions and the list in step.
                memberCardInfoList = memberCardInfos;

                initSpinnerData();
            }

            @Override
            public void onFailure(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }
        });
    }

    /**
     * 初始化会员类型下拉数据
     */
    private void initSpinnerData() {
        SpinnerMemberCardAdapter spinnerOrderTypeAdapter = new SpinnerMemberCardAdapter(getContext(), memberCardInfoList);

        sp_user_level.setAdapter(spinnerOrderTypeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_member_enter: // 提交数据

                checkMemberData();
                break;
            case R.id.btn_add_member_close: // 关闭弹出框

                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog is made non-cancelable by both outside touch and the back key, so only the
        // close button or a successful save dismisses it.
        Window dialogWindow = Objects.requireNonNull(getDialog()).getWindow();

        getDialog().setCanceledOnTouchOutside(false); // 点击外部不消失
        getDialog().setCancelable(false); // 防止按返回键消失

        SystemUIUtils.setStickFullScreen(dialogWindow.getDecorView());

        // A zero-colour drawable makes the window background transparent, so only the layout's own
        // background shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams params = Objects.requireNonNull(dialogWindow).getAttributes();

        params.gravity = Gravity.CENTER;

        // Width is a fixed 400 dp converted to pixels for the current screen; height follows the
        // content, and the dialog is centred.
        params.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 400.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }

    /**
     * 检查用户输入的会员卡信息
     */
    private void checkMemberData() {
        String cardNo = et_member_card_no.getText().toString();

        // The card number is checked before the type; the request is built only when both are
        // present.
        if (TextUtils.isEmpty(cardNo)) {

            et_member_card_no.setError("请输入会员卡号");
            return;
        } else if (userCardId <= 0) {

            ToastUtils.toast("请选择会员卡类型");
            return;
        }

        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("storeId", storeId);
        paraMap.put("memberId", memberId);
        paraMap.put("cardId", userCardId);
        paraMap.put("cardNo", cardNo);

        saveMemberLoad(paraMap);
    }

    /**
     * 保存会员卡加载
     * @param paraMap 办卡参数
     */
    private void saveMemberLoad(Map<String, Object> paraMap) {
        MemberDataManager memberDataManager = new MemberDataManager(getContext());
        memberDataManager.userCardOpenAdd(paraMap, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {

                // Only an explicit true counts as success; false or a null result shows a failure
                // toast and keeps the dialog open for another try.
                if (Boolean.TRUE.equals(result)) {

                    if (mAddMemberCardCompleted != null) {
                        // The listener is called before dismiss and receives the memberId from the
                        // arguments; with no listener set, the dialog still closes.
                        mAddMemberCardCompleted.onAddMemberCardComplete(memberId);
                    }
                    dismiss();
                } else {
                    ToastUtils.toast("会员办卡失败");
                }
            }

            @Override
            public void onFailure(String message) {

                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.toast(message);
                }
            }
        });
    }

    /**
     * Implemented by the caller to react after a card is opened; registered through
     * setOnAddMemberCardCompleted.
     */
    public interface OnAddMemberCardCompleted {

        void onAddMemberCardComplete(long memberId);
    }
}
