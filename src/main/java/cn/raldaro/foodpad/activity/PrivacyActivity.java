/*
 * Shows the privacy policy page in a WebView under a toolbar whose up arrow closes the activity.
 */
package cn.raldaro.foodpad.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.raldaro.foodpad.R;

/**
 * 描述： 隐私政策
 */
public class PrivacyActivity extends AppCompatActivity {

    private Toolbar mToolbar;// 标题
    private TextView mToolbarTitle;// 标题内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_activity);

        mToolbar = findViewById(R.id.toolbar_normal);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        // Only a toolbar that was found is installed as the action bar.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        // The up arrow is enabled only when the title view exists, and the action bar is used here
        // without a null check.
        if (mToolbarTitle != null) {
            mToolbarTitle.setText("隐私政策说明");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        WebView webView = findViewById(R.id.privacy_web_view);
        // 加载协议网址
        webView.loadUrl("http://privacy.example/app/ys.html");
        // 页面内跳转仍在当前WebView中加载
        webView.setWebViewClient(new WebViewClient() {
            // Loading the url in the same view and returning true keeps followed links inside this
            // WebView instead of passing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 描述： 重写标题返回键监听
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and the super call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
