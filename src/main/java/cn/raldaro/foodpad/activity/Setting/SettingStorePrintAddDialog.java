/*
 * Dialog that creates a printer entry from an IP address and a font choice, then saves it with
 * PrintLocalData. The font radio group keeps selPrintFont updated as the user picks. Pressing add
 * validates the IP, builds the PrintsInfo and stores it, then closes the dialog and notifies the
 * listener set through setOnAddPrintCompleted, if one is set. onStart makes the dialog
 * non-cancelable, centred and 500dp wide.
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
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.lib.model.bean.PrintsInfo;
import cn.raldaro.lib.model.cache.PrintLocalData;
import cn.raldaro.lib.utils.SnowFlake;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.Objects;

/**
 * 添加打印机
 */
public class SettingStorePrintAddDialog extends DialogFragment implements View.OnClickListener {

    private long storeId; //门店id

    private EditText et_ip;
    private Button iv_close;
    private Button btn_add_print;

    private RadioGroup mPrintFontRadioGroup;// 打印机字体的设置：普通和加大

    /**
     * Stays 0, the normal size, until the radio group reports a checked change; only the two font
     * button ids change it.
     */
    private int selPrintFont;// 选择的打印字体

    /**
     * May be null. When set, it is called after the printer is saved and the dialog dismissed.
     */
    private OnAddPrintCompleted mOnAddPrintCompleted;

    public interface OnAddPrintCompleted {
        void onAddPrintComplete();
    }

    public void setOnAddPrintCompleted(OnAddPrintCompleted onAddPrintCompleted) {
        mOnAddPrintCompleted = onAddPrintCompleted;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_store_print_add_dialog, container, false);
        // 1.初始化参数
        storeId = BaseApplication.instance.getStoreId();
        // 2.初始化视图
        initPrintView(view);
        // 3.初始化相关事件
        initPrintEvent();
        return view;
    }

    /**
     * 初始化视图
     */
    private void initPrintView(View view) {
        et_ip = view.findViewById(R.id.et_ip);
        iv_close = view.findViewById(R.id.iv_close);
        btn_add_print = view.findViewById(R.id.btn_add_print);
        mPrintFontRadioGroup = view.findViewById(R.id.print_radio_font_group);
    }

    /**
     * 初始化打印机事件
     */
    private void initPrintEvent() {
        iv_close.setOnClickListener(this);
        btn_add_print.setOnClickListener(this);
        mPrintFontRadioGroup.setOnCheckedChangeListener(new PrintFontCheckListener());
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

    @Override
    public void onStart() {
        super.onStart();
        // Back and outside touches are both disabled, so only the close button or a successful add
        // dismisses the dialog.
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
        // Width is 500dp passed through ScreenUtil.dip2px; height wraps the dialog's content.
        lp.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 检测数据合法性
     */
    private void checkInputData()  {
        String ip = et_ip.getText().toString();

        // An empty IP only puts an error on the field: nothing is saved and the dialog stays open.
        if (TextUtils.isEmpty(ip)) {
            et_ip.setError("请输入ip");
        } else {
            // A new SnowFlake(0, 0) is made for each add, and its nextId() becomes the printer id
            // that the edit dialog later carries over unchanged.
            SnowFlake snowFlake = new SnowFlake(0, 0);
            PrintsInfo print = new PrintsInfo();
            print.setIp(ip);
            print.setPort(9100);
            print.setSpec(80);
            print.setStoreId(storeId);
            print.setPrintType(0);
            print.setPrintId(snowFlake.nextId());
            print.setPrintFontSize(selPrintFont);
            addPrint(print);
        }
    }

    /**
     * 添加打印机
     */
    private void addPrint(PrintsInfo print) {
        // The save call returns before dismiss and the callback run, so the stored printer is
        // already written when the listener is notified.
        PrintLocalData.addPrint(print);
        dismiss();
        if (mOnAddPrintCompleted != null) {
            mOnAddPrintCompleted.onAddPrintComplete();
        }
    }

    /**
     * 打印机字体监听
     */
    class PrintFontCheckListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Any checked id other than the two font buttons leaves selPrintFont unchanged.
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
