/*
 * A numeric keypad built in code. The constructor creates four equal-height rows of three
 * equal-width keys from KEYS. Each key's click is forwarded to the listener set with
 * setOnKeyboardClick: delete goes to onDeleteClick and every other key to onKeyClick. The keypad
 * does not touch any input field itself.
 */
package cn.raldaro.lib.view.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字键盘
 * 4行3列：1-9、“.”、0、删除。数字和小数点回调 onKeyClick(按键文字, 按键下标)，删除键回调 onDeleteClick(按键下标)。
 * 键盘只报告按键，由调用方写入有焦点的输入框。
 */
public class KeyboardView extends LinearLayout {

    /**
     * 删除键的文字
     */
    public static final String KEY_DELETE = "删除";

    /**
     * The order sets both the grid layout and the reported positions: "." is 9, "0" is 10 and
     * delete is 11.
     */
    private static final String[] KEYS = {
            "1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            ".", "0", KEY_DELETE
    };

    /**
     * 按键回调
     */
    public interface OnKeyboardClick {
        void onKeyClick(String value, int position);

        void onDeleteClick(int position);
    }

    private OnKeyboardClick onKeyboardClick;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initKeys(context);
    }

    public void setOnKeyboardClick(OnKeyboardClick onKeyboardClick) {
        this.onKeyboardClick = onKeyboardClick;
    }

    private void initKeys(Context context) {
        int margin = (int) (2 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Every third key starts a new row; index 0 does so first, so row is set before it is
            // used.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                // Height 0 with weight 1 splits the keyboard's height evenly over the four rows.
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            final int position = i;
            final String key = KEYS[i];
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            keyView.setTextColor(Color.BLACK);
            keyView.setBackgroundColor(KEY_DELETE.equals(key) ? Color.LTGRAY : Color.WHITE);
            // Each key is at least 48 dp tall, truncated to whole pixels.
            int minHeight = (int) (48 * getResources().getDisplayMetrics().density);
            keyView.setMinHeight(minHeight);
            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set after construction;
                    // while none is set, clicks do nothing.
                    if (onKeyboardClick == null) {
                        return;
                    }
                    // Delete is recognized by its text, so any key labelled KEY_DELETE counts as
                    // delete.
                    if (KEY_DELETE.equals(key)) {
                        onKeyboardClick.onDeleteClick(position);
                    } else {
                        onKeyboardClick.onKeyClick(key, position);
                    }
                }
            });
            // Width 0 with weight 1 gives the three keys in a row equal widths; margins of 2 dp,
            // truncated to pixels, separate them.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(keyView, params);
        }
    }
}
