// Stand-in for the camera scan screen: there is no camera here, so it answers with the code typed into it
// (or handed to it in the extra "codedContent"), as a scan would.
package cn.raldaro.lib.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 扫码界面
 * 没有相机：付款码由扫码枪或手工输入到输入框（也可由启动它的 Intent 的 "codedContent" 预先填入），
 * 点击确定后以 RESULT_OK 返回，结果放在 extra "codedContent"；返回键取消。
 */
public class CaptureActivity extends Activity {

    /**
     * 扫码结果的 key
     */
    public static final String DECODED_CONTENT_KEY = "codedContent";

    /**
     * This is kept as a field so the click listener can read whatever was scanned or typed into
     * it.
     */
    private EditText et_coded_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This converts 24dp to pixels, so at a density of 2.0 the padding is 48px on every side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        TextView tv_title = new TextView(this);
        tv_title.setText("扫一扫");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Color.BLACK);
        layout.addView(tv_title);

        et_coded_content = new EditText(this);
        et_coded_content.setHint("请扫描或输入付款码");
        et_coded_content.setInputType(InputType.TYPE_CLASS_TEXT);
        et_coded_content.setSingleLine(true);
        // The prefill uses the same key as the result, so a caller can pass a code in and get it
        // back unchanged once it is confirmed.
        String content = getIntent().getStringExtra(DECODED_CONTENT_KEY);
        if (!TextUtils.isEmpty(content)) {
            et_coded_content.setText(content);
        }
        layout.addView(et_coded_content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button btn_confirm = new Button(this);
        btn_confirm.setText("确定");
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped, so an entry of only spaces counts as
                // empty and the screen stays open with an error on the field.
                String code = et_coded_content.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    et_coded_content.setError("请扫描或输入付款码");
                    return;
                }
                // The code goes back under DECODED_CONTENT_KEY with RESULT_OK. Leaving with the
                // back key never calls setResult, so the caller gets Activity's default
                // RESULT_CANCELED and no data.
                Intent intent = new Intent();
                intent.putExtra(DECODED_CONTENT_KEY, code);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        layout.addView(btn_confirm);

        // The whole screen is built in code, with no layout resource.
        setContentView(layout);
    }
}
