/*
 * Dialog that edits an existing printer. newInstance puts the PrintsInfo into the arguments,
 * onCreate reads it back, and onCreateView fills the IP field and font buttons from it, using the
 * add dialog's layout with a changed title. Saving builds a new PrintsInfo that keeps the original
 * printId, overwrites the stored entry via PrintLocalData.updatePrint, then dismisses and notifies
 * the optional listener. Listeners are attached before the data is loaded, so checking a font
 * button from the model also passes through PrintFontCheckListener and seeds selPrintFont.
 */
package cn.raldaro.foodpad.activity.Setting;

import android.annotation.SuppressLint;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.lib.model.bean.PrintsInfo;
import cn.raldaro.lib.model.cache.PrintLocalData;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.Objects;

/**
 * 修改打印机
 */
public class SettingStorePrintEditDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Copied from the model in initPrintData and written back as printId, so the update targets
     * the same printer.
     */
    private long printUId; // 打印机id
    private long storeId; //门店id

    /**
     * This empty default is replaced in onCreate when arguments exist. The arguments bundle is
     * kept by the fragment, so the model is restored when the dialog is recreated.
     */
    private PrintsInfo printsModel = new PrintsInfo(); // 打印机数据

    private EditText et_ip;
    private Button iv_close;
    private Button btn_add_print;
    private TextView tv_print_title;

    private RadioButton print_font_nor; // 字体：普通
    private RadioButton print_font_big; // 字体：加大

    private RadioGroup mPrintFontRadioGroup;// 打印机字体的设置：普通和加大

    /**
     * Never assigned in this class, so it stays 0. That keeps the IP check in checkInputData
     * active and saves printType 0.
     */
    private int selPrintType; // 选择的打印类型
    private int selPrintFont; // 选择的打印字体

    private OnEditPrintCompleted mOnEditPrintCompleted;

    public interface OnEditPrintCompleted {
        void onEditPrintComplete();
    }

    public void setOnEditPrintCompleted(OnEditPrintCompleted onEditPrintCompleted) {
        mOnEditPrintCompleted = onEditPrintCompleted;
    }

    /**
     * Use this instead of the constructor so the model travels in the arguments bundle and is
     * there again in onCreate.
     */
    public static SettingStorePrintEditDialog newInstance(PrintsInfo model) {
        SettingStorePrintEditDialog dialog = new SettingStorePrintEditDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("printsData", model);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read in onCreate so the model is ready before onCreateView fills the views from it.
            printsModel = (PrintsInfo) bundle.getSerializable("printsData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the add dialog's layout; tv_print_title is retitled in initPrintData.
        View view = inflater.inflate(R.layout.setting_store_print_add_dialog, container, false);
        // 1.初始化参数
        storeId = BaseApplication.instance.getStoreId();
        // 2.初始化视图
        initPrintView(view);
        // 3.初始化相关事件
        initPrintEvent();
        // 4.初始化 data
        initPrintData();
        return view;
    }

    /**
     * 初始化视图
     */
    private void initPrintView(View view) {
        et_ip = view.findViewById(R.id.et_ip);
        iv_close = view.findViewById(R.id.iv_close);
        btn_add_print = view.findViewById(R.id.btn_add_print);
        tv_print_title = view.findViewById(R.id.tv_print_title);
        mPrintFontRadioGroup = view.findViewById(R.id.print_radio_font_group);
        print_font_nor = view.findViewById(R.id.print_font_nor);
        print_font_big = view.findViewById(R.id.print_font_big);
    }

    /**
     * 初始化打印机事件
     */
    private void initPrintEvent() {
        iv_close.setOnClickListener(this);
        btn_add_print.setOnClickListener(this);
        mPrintFontRadioGroup.setOnCheckedChangeListener(new PrintFontCheckListener());
    }

    /**
     * 初始化打印机 data
     */
    private void initPrintData() {
        printUId = printsModel.getPrintId();
        tv_print_title.setText("修改打印机");
        et_ip.setText(printsModel.getIp());

        // A stored size of 0 checks the normal button and 3 checks the big one; any other value
        // leaves both unchecked and selPrintFont at 0. Because the group listener is already
        // attached, setChecked(true) updates selPrintFont. For example, a stored size of 3 checks
        // print_font_big, and the listener sets selPrintFont to 3.
        if (printsModel.getPrintFontSize() == 0) {
            print_font_nor.setChecked(true);
        } else {
            print_font_nor.setChecked(false);
        }

        if (printsModel.getPrintFontSize() == 3) {
            print_font_big.setChecked(true);
        } else {
            print_font_big.setChecked(false);
        }

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.btn_add_print:
                checkInputData();
                break;

            default:
                break;
        }
    }

    /**
     * Same window setup as the add dialog: not cancelable by back or outside touch, centred, 500dp
     * wide, with the height wrapping the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = Objects.requireNonNull(getDialog()).getWindow();
        // 设置 dialog 外点击不消失
        getDialog().setCanceledOnTouchOutside(false);
        // 点击返回键 dialog 不消失
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(dialogWindow.getDecorView());
        // 去掉 dialog 默认的 padding
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 设置宽高
        WindowManager.LayoutParams lp = Objects.requireNonNull(dialogWindow).getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 检测数据合法性
     */
    private void checkInputData()  {
        String ip = et_ip.getText().toString();

        // With selPrintType at 0, an empty IP sets an error and returns before anything is saved.
        if(selPrintType == 0 && TextUtils.isEmpty(ip)){
            et_ip.setError("请输入网络打印机的 ip");
            return;
        }

        // A fresh object rather than the edited printsModel, so only the fields set below reach
        // the update. Port, spec and store id are rewritten with the same fixed values the add
        // dialog uses.
        PrintsInfo print = new PrintsInfo();
        print.setIp(ip);
        print.setPort(9100);
        print.setSpec(80);
        print.setStoreId(storeId);
        print.setPrintType(selPrintType);
        print.setPrintId(printUId);
        print.setPrintFontSize(selPrintFont);
        addPrint(print);
    }

    /**
     * 更新打印机
     */
    private void addPrint(PrintsInfo print) {
        // Written before the callback, so the caller can reload the changed printer.
        // The callback is skipped when no listener is set, e.g. after the dialog was recreated.
        PrintLocalData.updatePrint(print);
        dismiss();
        if (mOnEditPrintCompleted != null) {
            mOnEditPrintCompleted.onEditPrintComplete();
        }
    }

    /**
     * 打印机字体监听
     */
    class PrintFontCheckListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Same mapping as the add dialog: the normal button gives 0 and the big button 3; other
         * ids leave selPrintFont unchanged.
         */
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.print_font_nor:
                    selPrintFont = 0; // 普通：0
                    break;
                case R.id.print_font_big:
                    selPrintFont = 3; // 加大：3
                    break;
            }
        }
    }
}
