/*
 * Shows a fixed-width dialog for editing an existing store member, found by store id and member
 * id; touching outside or pressing back does not cancel it. onCreateView loads cached age-group
 * and source lists, binds views and listeners, requests the member with
 * MemberDataManager.userFindEditInfo, and sets the spinner adapters. When the member arrives,
 * initSetMemberData keeps the values the form cannot edit (level, card number, the original gender
 * and birthday), selects the matching spinner rows and radio button, and fills the text fields.
 * Confirm checks the mobile and gender, merges the form with the kept values into a
 * MemberAddViewModel and sends it with userUpdate. Success notifies the optional listener and
 * closes the dialog; failures only toast.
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
import android.widget.RadioButton;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class EditMemberDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Both ids come from the fragment arguments and default to 0. They are used for the load
     * request and again in the update.
     */
    private long storeId;
    private long memberId;
    /**
     * mSource and ageGroup follow the spinner callbacks. initSetMemberData sets ageGroup directly
     * and moves both spinners, while mSource changes only through the source spinner callback.
     */
    private int mSource;
    private int ageGroup;
    /**
     * Loaded gender, user level and card number. Level and card number are sent back unchanged
     * because the form has no field for them. The loaded birthday, kept below, is sent when no new
     * date is picked.
     */
    private int gender;
    private long userLevel;
    private String member_card_no;
    /**
     * Gender code string. It is first set from the loaded gender and then by the radio listener.
     */
    private String selGender;
    /**
     * Birthday confirmed in the picker during this session. Null means the loaded birthday is
     * kept.
     */
    private String selBirthday;
    private String birthday;
    private Button btn_add_member_enter;
    private Button btn_add_member_close;
    private EditText et_member_full_name;
    private EditText et_member_personalityNeeds;
    private EditText et_member_physical_features;
    private TextView et_member_birthday;
    private EditText et_member_mobile;
    private RadioButton sex_female;
    private RadioButton sex_male;
    private RadioGroup mRadioGroup;
    private Spinner sp_age_group;
    private Spinner sp_source;
    private List<StoreAgeGroupInfo> ageGroupListList = new ArrayList<>();
    private List<StoreMemberSourceInfo> memberSourceInfoList = new ArrayList<>();

    /**
     * Listener told whether the server reported the update as successful.
     */
    public interface OnModifyMemberCompleted{
        void onModifyMemberComplete(boolean isSuccess);
    }

    private OnModifyMemberCompleted mModifyMemberCompleted;

    public void setOnModifyMemberCompleted(OnModifyMemberCompleted onModifyMemberCompleted) {
        this.mModifyMemberCompleted = onModifyMemberCompleted;
    }

    /**
     * userId is stored under the "memberId" argument key.
     */
    public static EditMemberDialog newInstance(long storeId, long userId){
        EditMemberDialog editMemberDialog = new EditMemberDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("storeId",storeId);
        bundle.putLong("memberId",userId);
        editMemberDialog.setArguments(bundle);
        return editMemberDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            storeId = bundle.getLong("storeId",0);
            memberId = bundle.getLong("memberId",0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.member_edit_dialog,container,false);

        ageGroupListList =  AgeGroupLocalData.getAgeGroupList();
        memberSourceInfoList = MemberSourceLocalData.getSourceList();

        // The load request starts before the adapters are set. Its result moves the spinners by
        // position over the same lists that initSpinnerData builds the adapters from.
        initMemberView(view);
        initMemberEvent();
        initMemberData();
        initSpinnerData();
        return view;
    }

    private void initMemberView(View view) {
        btn_add_member_enter = view.findViewById(R.id.btn_add_member_enter);
        btn_add_member_close = view.findViewById(R.id.btn_add_member_close);

        et_member_mobile = view.findViewById(R.id.et_member_mobile);
        et_member_birthday = view.findViewById(R.id.et_member_birthday);
        et_member_full_name = view.findViewById(R.id.et_member_full_name);
        et_member_personalityNeeds = view.findViewById(R.id.et_member_personalityNeeds);
        et_member_physical_features = view.findViewById(R.id.et_member_physical_features);
        mRadioGroup = view.findViewById(R.id.sex_radio_group);
        sex_female = view.findViewById(R.id.sex_female);
        sex_male = view.findViewById(R.id.sex_male);
        sp_age_group = view.findViewById(R.id.sp_age_group);
        sp_source = view.findViewById(R.id.sp_source);

    }

    private void initMemberEvent(){

        mRadioGroup.setOnCheckedChangeListener(new CheckListener());

        btn_add_member_close.setOnClickListener(this);
        btn_add_member_enter.setOnClickListener(this);

        et_member_mobile.addTextChangedListener(new TextWatcher() {
            // Holds the mobile text from just before each change, for the comparison in
            // onTextChanged.
            private String previousMobile = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Example: mobile "138" and name "138". Typing "1" sets previousMobile to "138";
                // the name still matches, so it becomes "1381". A name of "Li" would be left as it
                // is.
                previousMobile = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)){
                    // A non-empty mobile edit copies the number into the full name only while the
                    // name is empty or still equals the previous mobile.
                    String currentName = et_member_full_name.getText().toString();
                    if (TextUtils.isEmpty(currentName) || currentName.equals(previousMobile)){
                        et_member_full_name.setText(s);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_member_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The first selection after the adapter is set, the moves made by
                // initSetMemberData and the user's picks all land here, so mSource is the id of
                // the row shown.
                mSource = memberSourceInfoList.get(position).getSourceId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_age_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This callback rewrites ageGroup from the row shown, so it agrees with the row
                // that initSetMemberData selected.
                ageGroup = ageGroupListList.get(position).getAgeGroupId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 请求会员数据
     */
    private void initMemberData(){
        // Both ids go into the request map as Long values under the keys "storeId" and "memberId".
        Map<String,Long> map = new HashMap<>();
        map.put("storeId",storeId);
        map.put("memberId",memberId);

        MemberDataManager userModel = new MemberDataManager(getContext());
        userModel.userFindEditInfo(map, new RetrofitDataCallback<MemberAddViewModel>() {
            @Override
            public void onSuccess(MemberAddViewModel addViewModel) {
                initSetMemberData(addViewModel);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the form keeps its empty fields, and the kept level, card number and
                // birthday stay at their defaults.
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

    /**
     * 获取到数据设置到界面上
     */
    private void initSetMemberData(MemberAddViewModel addViewModel) {
        gender = addViewModel.getGender();
        // The string copy is taken whatever the value is. For example, a loaded gender of 2 checks
        // neither button below but leaves selGender as "2", which passes the non-empty check on
        // confirm.
        selGender = String.valueOf(gender);
        birthday = addViewModel.getBirthday();
        // The spinners are moved to the loaded age group and source below, so their callbacks keep
        // the loaded values.
        ageGroup = addViewModel.getAgeGroup();
        userLevel = addViewModel.getUserLevel();
        member_card_no = addViewModel.getCardNo();
        // Each loop scans every row and selects each match, so with duplicate ids the last
        // matching row is shown. When nothing matches, the spinner stays where it was.
        for (int i = 0; i < ageGroupListList.size(); i++) {
            if (ageGroupListList.get(i).getAgeGroupId() == ageGroup) {
                sp_age_group.setSelection(i);
            }
        }
        for (int i = 0; i < memberSourceInfoList.size(); i++) {
            if (memberSourceInfoList.get(i).getSourceId() == addViewModel.getMemberSource()) {
                sp_source.setSelection(i);
            }
        }

        // Gender 1 checks male and gender 0 checks female. Checking a button fires CheckListener,
        // which writes the same code into selGender again. Any other value clears both buttons.
        if (addViewModel.getGender() == 1){
            sex_male.setChecked(true);
        }else {
            sex_male.setChecked(false);
        }
        if (addViewModel.getGender() == 0){
            sex_female.setChecked(true);
        }else {
            sex_female.setChecked(false);
        }

        // The mobile is set before the name. The watcher copies the mobile into the still-empty
        // name field, and the setText on the name that follows replaces it with the loaded name.
        et_member_mobile.setText(addViewModel.getMobile());
        // The loaded birthday is shown as text only; selBirthday stays null until the picker
        // confirms a new date.
        et_member_birthday.setText(addViewModel.getBirthday());
        et_member_full_name.setText(addViewModel.getFullName());
        et_member_personalityNeeds.setText(addViewModel.getPersonalityNeeds());
        et_member_physical_features.setText(addViewModel.getPhysicalFeatures());
    }

    private void initSpinnerData(){
        // The adapters wrap the same list instances that the selection callbacks and
        // initSetMemberData index into.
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
                // Maps the checked button to the code that checkMemberData parses with
                // Integer.valueOf. Any other id keeps the previous value.
                case R.id.sex_male:selGender = "1";break;
                case R.id.sex_female:selGender = "0";break;
                default:break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts. The width comes from ScreenUtil.dip2px with the
        // activity and 600, the height wraps the content, and setAttributes applies them with the
        // centred gravity.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        getDialog().setCanceledOnTouchOutside(false);  //dialog以外的区域不可点击
        getDialog().setCancelable(false);              //点击回退按键dialog不消失
        SystemUIUtils.setStickFullScreen(window.getDecorView());

        window.setBackgroundDrawable(new ColorDrawable(0));  //弹出窗默认背景色去除
        WindowManager.LayoutParams lp = Objects.requireNonNull(window).getAttributes();
        lp.gravity = Gravity.CENTER;

        lp.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()),600);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }



    /**
     * 验证修改会员的所填数据
     */
    private void checkMemberData(){

        String mobile = et_member_mobile.getText().toString();
        String fullName = et_member_full_name.getText().toString();
        String personalityNeeds = et_member_personalityNeeds.getText().toString();
        String physicalFeatures = et_member_physical_features.getText().toString();

        // The checks run in order and stop at the first failure: empty mobile, then a mobile that
        // TextUtil.isPhoneNumber rejects, then an empty selGender.
        if (TextUtils.isEmpty(mobile)){
            et_member_mobile.setError("请输入手机号");
        }else if (!TextUtil.isPhoneNumber(mobile)){
            et_member_mobile.setError("请输入正确的手机号");
        }else if (TextUtils.isEmpty(selGender)){
            ToastUtils.toast("请选择性别");
        }else {
            MemberAddViewModel model = new MemberAddViewModel();
            model.setStoreId(storeId);
            // memberId tells the server which member the update is for.
            model.setMemberId(memberId);
            if (TextUtils.isEmpty(selGender)){
                model.setGender(gender);
            }else {
                model.setGender(Integer.valueOf(selGender));
            }
            // When no new date was picked, the birthday loaded from the server is sent, so an
            // untouched field keeps its value.
            if (selBirthday == null){
                model.setBirthday(birthday);
            }else {
                model.setBirthday(selBirthday);
            }
            model.setAgeGroup(ageGroup);
            // Level and card number are the loaded values, not anything typed here, so the mobile
            // can change while the card number stays the same.
            model.setUserLevel(userLevel);
            model.setCardNo(member_card_no);
            model.setMobile(mobile);
            model.setFullName(fullName);
            model.setMemberSource(mSource);
            model.setPersonalityNeeds(personalityNeeds);
            model.setPhysicalFeatures(physicalFeatures);
            saveMemberEdit(model);
        }
    }

    /**
     * 提交会员修改信息到服务器
     * @param model 实体model
     */
    private void saveMemberEdit(MemberAddViewModel model){
        // The failure and authorization callbacks only toast a non-empty message and leave the
        // dialog open, so the user can try again.
        MemberDataManager userModel = new MemberDataManager(getContext());
        userModel.userUpdate(model, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Pass the server's boolean on (a missing one as false) to the listener, if one is
                // set, and close.
                if (mModifyMemberCompleted != null){
                    mModifyMemberCompleted.onModifyMemberComplete(Boolean.TRUE.equals(aBoolean));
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
