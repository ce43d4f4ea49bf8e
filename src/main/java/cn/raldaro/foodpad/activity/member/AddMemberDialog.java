/*
 * Shows a fixed-width dialog for creating a store member that cannot be cancelled by touching
 * outside it or pressing back. onCreateView loads the age-group and source lists from local
 * caches, binds the views and wires the listeners, then fills the two spinners from those same
 * lists. Listener callbacks keep the chosen gender, birthday, source and age group in fields, and
 * typing a mobile number copies it into the name field. The confirm button checks the mobile and
 * gender, builds a MemberAddViewModel from the fields and text boxes, and sends it with
 * MemberDataManager.userAdd. On success the optional completion listener gets the new id and the
 * mobile, and the dialog closes; failures only show a toast.
 */
package cn.raldaro.foodpad.activity.member;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.spinner.SpinnerMemberAgeGroupAdapter;
import cn.raldaro.lib.adapter.spinner.SpinnerMemberSourceAdapter;
import cn.raldaro.lib.model.ViewModel.MemberAddViewModel;
import cn.raldaro.lib.model.bean.store.StoreAgeGroupInfo;
import cn.raldaro.lib.model.bean.store.StoreMemberSourceInfo;
import cn.raldaro.lib.model.cache.AgeGroupLocalData;
import cn.raldaro.lib.model.cache.MemberSourceLocalData;
import cn.raldaro.lib.network.api.apiData.MemberDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.TextUtil;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDateTimeDialogView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Description: 添加会员
 */
public class AddMemberDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Store id read from the arguments in onCreate. It is 0 when no arguments or no key were
     * given, and it is sent unchanged with the new member.
     */
    private long storeId;
    /**
     * Source id and age-group id of the current spinner rows. Only the spinner selection callbacks
     * write them, so they stay 0 until a callback runs.
     */
    private int mSource;
    private int ageGroup;
    /**
     * Gender code "1" or "0" from the radio group. It stays null until a button is checked, and
     * while it is null checkMemberData will not submit.
     */
    private String selGender;
    /**
     * Birthday string returned by the date picker. It stays null until a date is confirmed, and
     * while null it is left out of the request.
     */
    private String selBirthday;
    private Button btn_add_member_enter;
    private Button btn_add_member_close;
    private EditText et_member_full_name;
    private EditText et_member_personalityNeeds;
    private EditText et_member_physical_features;
    private TextView et_member_birthday;
    private EditText et_member_mobile;
    private RadioGroup mRadioGroup;
    private Spinner sp_age_group;
    private Spinner sp_source;
    /**
     * Replaced in onCreateView by the cached lists. Spinner positions index into these exact
     * lists, so they must be the same instances given to the adapters.
     */
    private List<StoreAgeGroupInfo> ageGroupListList = new ArrayList<>();
    private List<StoreMemberSourceInfo> memberSourceInfoList = new ArrayList<>();

    /**
     * Callback for the host; it receives the id returned by the server and the mobile that was
     * submitted.
     */
    public interface OnAddMemberCompleted{
        void onAddMemberComplete(long userId,String mobile);
    }

    private OnAddMemberCompleted mAddMemberCompleted;

    public void setOnAddMemberCompleted(OnAddMemberCompleted onAddMemberCompleted) {
        this.mAddMemberCompleted = onAddMemberCompleted;
    }

    /**
     * The store id travels in the fragment arguments, so onCreate can read it again when the
     * fragment is recreated.
     */
    public static AddMemberDialog newInstance(long storeId){
        AddMemberDialog addMemberDialog = new AddMemberDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("storeId",storeId);
        addMemberDialog.setArguments(bundle);
        return addMemberDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            storeId = bundle.getLong("storeId",0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.member_add_dialog,container,false);

        // The lists are loaded before listeners and adapters are set up, because initSpinnerData
        // builds the adapters from these fields and the selection callbacks index into them.
        ageGroupListList =  AgeGroupLocalData.getAgeGroupList();
        memberSourceInfoList = MemberSourceLocalData.getSourceList();
        initAddMemberView(view);
        initAddMemberEvent();
        initSpinnerData();
        return view;
    }

    private void initAddMemberView(View view) {
        btn_add_member_enter = view.findViewById(R.id.btn_add_member_enter);
        btn_add_member_close = view.findViewById(R.id.btn_add_member_close);

        et_member_mobile = view.findViewById(R.id.et_member_mobile);
        et_member_birthday = view.findViewById(R.id.et_member_birthday);
        et_member_full_name = view.findViewById(R.id.et_member_full_name);
        et_member_personalityNeeds = view.findViewById(R.id.et_member_personalityNeeds);
        et_member_physical_features = view.findViewById(R.id.et_member_physical_features);
        mRadioGroup = view.findViewById(R.id.sex_radio_group);

        sp_age_group = view.findViewById(R.id.sp_age_group);
        sp_source = view.findViewById(R.id.sp_source);

    }

    private void initAddMemberEvent(){

        mRadioGroup.setOnCheckedChangeListener(new CheckListener());

        btn_add_member_close.setOnClickListener(this);
        btn_add_member_enter.setOnClickListener(this);

        et_member_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change overwrites the name field with the whole mobile text.
                // Typing "13" and then "138" leaves the name as "138". Clearing the mobile leaves
                // the last copied value in the name.
                if (!TextUtils.isEmpty(s)){
                    et_member_full_name.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_member_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the birthday TextView, and the confirmed value is also kept in
                // selBirthday for the request.
                AlertDateTimeDialogView.getDate(getContext(), et_member_birthday, new AlertDateTimeDialogView.AlertDateTimeDialogBtnClickListener() {
                    @Override
                    public void clickPositive(String val) {
                        selBirthday = val;
                    }
                });
            }
        });

        /**
         * 设置会员来源点击事件
         */
        sp_source.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner with items also reports its first selection, so mSource takes the
                // first source's id without any user action. After that it follows the user's
                // choice.
                mSource = memberSourceInfoList.get(position).getSourceId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_age_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with the source spinner, ageGroup takes the first row's id once the adapter
                // is set, and later the chosen row's id.
                ageGroup = ageGroupListList.get(position).getAgeGroupId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    private void initSpinnerData(){
        // Both adapters get the same list instances that the selection callbacks read, which keeps
        // positions and ids aligned.
        SpinnerMemberAgeGroupAdapter ageGroup = new SpinnerMemberAgeGroupAdapter(getContext(),ageGroupListList);
        sp_age_group.setAdapter(ageGroup);
        SpinnerMemberSourceAdapter sourceAdapter = new SpinnerMemberSourceAdapter(getContext(),memberSourceInfoList);
        sp_source.setAdapter(sourceAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the two dialog buttons use this listener. Confirm checks the input and may submit;
        // close dismisses without saving.
        switch (v.getId()){
            case R.id.btn_add_member_enter:
                checkMemberData();
                break;
            case R.id.btn_add_member_close:
                this.dismiss();
                break;
            default:break;
        }
    }

    class CheckListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                // Maps the checked button to the gender code that is later parsed with
                // Integer.valueOf. Any other id leaves the previous value.
                case R.id.sex_male:selGender = "1";break;
                case R.id.sex_female:selGender = "0";break;
                default:break;
            }
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, when its window exists, so the attributes set here
        // apply to the dialog being shown.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);  //dialog以外的区域不可点击
        getDialog().setCancelable(false);              //点击回退按键dialog不消失
        SystemUIUtils.setStickFullScreen(window.getDecorView());

        window.setBackgroundDrawable(new ColorDrawable(0));  //弹出窗默认背景色去除
        WindowManager.LayoutParams lp = Objects.requireNonNull(window).getAttributes();
        lp.gravity = Gravity.CENTER;

        // The width comes from ScreenUtil.dip2px with the activity and 600, and the height wraps
        // the content. setAttributes below applies both together with the centred gravity.
        lp.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()),600);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }



    /**
     * 验证创建会员的所填数据
     */
    private void checkMemberData(){

        // The checks run in order and stop at the first failure: empty mobile, then a mobile that
        // TextUtil.isPhoneNumber rejects, then no gender chosen. A request is built only when all
        // of them pass.
        String mobile = et_member_mobile.getText().toString();
        String fullName = et_member_full_name.getText().toString();
        String personalityNeeds = et_member_personalityNeeds.getText().toString();
        String physicalFeatures = et_member_physical_features.getText().toString();

        if (TextUtils.isEmpty(mobile)){
            et_member_mobile.setError("请输入手机号");
        }else if (!TextUtil.isPhoneNumber(mobile)){
            et_member_mobile.setError("请输入正确的手机号");
        }else if (TextUtils.isEmpty(selGender)){
            ToastUtils.toast("请选择性别");
        }else {
            MemberAddViewModel model = new MemberAddViewModel();
            model.setStoreId(storeId);
            if (!TextUtils.isEmpty(selGender)){
                // selGender is "1" or "0" at this point, giving gender 1 or 0.
                model.setGender(Integer.valueOf(selGender));
            }
            model.setAgeGroup(ageGroup);
            if (selBirthday != null){
                model.setBirthday(selBirthday);
            }
            // New members start at user level 0, and the mobile also serves as the card number.
            model.setUserLevel(0);
            model.setCardNo(mobile);
            model.setMobile(mobile);
            model.setFullName(fullName);
            model.setMemberSource(mSource);
            model.setPersonalityNeeds(personalityNeeds);
            model.setPhysicalFeatures(physicalFeatures);
            // The mobile is passed on separately so the success callback can give it to the
            // listener.
            saveMemberLoad(model,mobile);
        }
    }

    /**
     * 提交会员添加信息到服务器
     * @param model 实体model
     */
    private void saveMemberLoad(MemberAddViewModel model,final String mobile){
        // A new MemberDataManager is created for each submit. The callback below refers to this
        // dialog's listener field and dismiss.
        MemberDataManager userModel = new MemberDataManager(getContext());
        userModel.userAdd(model, new RetrofitDataCallback<Long>() {
            @Override
            public void onSuccess(Long userId) {
                // Reports the server's id and the submitted mobile to the listener if one is set,
                // then closes the dialog. The failure and authorization callbacks only toast a
                // non-empty message and keep the dialog open for another try.
                if (mAddMemberCompleted != null){
                    mAddMemberCompleted.onAddMemberComplete(userId,mobile);
                }
                dismiss();
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }

            @Override
            public void onGrantAuthorization(String msg) {
                if (!TextUtils.isEmpty(msg)){
                    ToastUtils.toast(msg);
                }
            }
        });
    }
}
