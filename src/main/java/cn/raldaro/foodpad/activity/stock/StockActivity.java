/*
 * Stock screen: puts stock_activity under the shared toolbar and sets its title.
 */
package cn.raldaro.foodpad.activity.stock;

import android.os.Bundle;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;

/**
 * 描述：库存
 */
public class StockActivity extends BaseAppCompatActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.stock_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which finds the title view; before that the getter returns
        // null.
        getToolbarTitle().setText("库存");
    }
}
