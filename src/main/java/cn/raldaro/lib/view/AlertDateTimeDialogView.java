/*
 * Shows a date or date-and-time picker dialog. getDate and getDateTime differ only in the flag
 * they pass to showDialog, which builds the pickers in code and starts them at the current moment.
 * On confirm it formats the chosen value, writes it into the optional TextView and passes it to
 * the optional listener. Cancel only closes the dialog.
 */
package cn.raldaro.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期、日期时间选择框
 * 点击确定后把选择的值写入传入的 TextView，并通过回调返回同一个字符串；取消时不做任何改变。
 */
public class AlertDateTimeDialogView {

    /**
     * 确定按钮回调
     */
    public interface AlertDateTimeDialogBtnClickListener {
        void clickPositive(String val);
    }

    /**
     * 选择日期，格式 yyyy-MM-dd
     */
    public static void getDate(Context context, TextView textView, AlertDateTimeDialogBtnClickListener listener) {
        showDialog(context, textView, false, listener);
    }

    /**
     * 选择日期和时间，格式 yyyy-MM-dd HH:mm
     */
    public static void getDateTime(Context context, TextView textView, AlertDateTimeDialogBtnClickListener listener) {
        showDialog(context, textView, true, listener);
    }

    private static void showDialog(Context context, final TextView textView, final boolean withTime,
                                   final AlertDateTimeDialogBtnClickListener listener) {
        // One Calendar snapshot seeds both pickers, so they start at the same moment.
        Calendar calendar = Calendar.getInstance();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final DatePicker datePicker = new DatePicker(context);
        // No change listener is needed: the picker's values are read only when confirm is pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(datePicker);

        // The time picker exists only in date-time mode; whether it is null later decides if a
        // time is appended.
        final TimePicker timePicker = withTime ? new TimePicker(context) : null;
        if (timePicker != null) {
            // 24-hour mode matches the HH field of the output.
            timePicker.setIs24HourView(true);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
            layout.addView(timePicker);
        }

        new AlertDialog.Builder(context)
                .setTitle(withTime ? "选择日期时间" : "选择日期")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DatePicker months count from 0, hence the +1: month index 2 becomes
                        // "03". Zero padding keeps the fixed yyyy-MM-dd widths.
                        String value = String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
                                datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                        if (timePicker != null) {
                            // Hour 9 and minute 5 append " 09:05" after the date.
                            value += String.format(Locale.CHINA, " %02d:%02d", timePicker.getHour(), timePicker.getMinute());
                        }
                        // The TextView is updated before the listener runs, so the listener sees
                        // the new text.
                        if (textView != null) {
                            textView.setText(value);
                        }
                        if (listener != null) {
                            listener.clickPositive(value);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
