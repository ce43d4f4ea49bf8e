/*
 * Supplies making_activity as the layout through getLayoutId for the base class, and sets the
 * toolbar title to 预约 after the base onCreate runs.
 */
package cn.raldaro.foodpad.activity.making;

import android.os.Bundle;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;

public class MakingActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText("预约");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.making_activity;
    }
}
