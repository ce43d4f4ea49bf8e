/*
 * Shows a dialog where the user types in an ad-hoc dish with its name, price, quantity and remark.
 * onCreateView binds the views and wires the close and submit buttons, while onStart makes the
 * dialog non-cancelable and 500dp wide. On submit, checkAddTempData parses the price and quantity,
 * builds a DishTempViewModel with class id 0 and unit 份, hands it to the listener if one is set,
 * and dismisses.
 */
package cn.raldaro.foodpad.activity.dinner;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.lib.model.ViewModel.dish.DishTempViewModel;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;

import java.util.Objects;

/**
 * 添加临时菜品
 **/

public class DishAddTemporaryDialog extends DialogFragment implements View.OnClickListener {

    // 关闭按钮
    private ImageView iv_btn_close;

    // 菜品名字
    private EditText et_dishes_order_name;

    // 菜品价格
    private EditText et_dishes_order_price;

    // 总数量
    private EditText et_dishes_order_number;

    // 备注
    private EditText et_remarks;

    // 确定按钮
    private Button btn_input;

    /**
     * 分类Id
     * */
    private long selClassId;

    private long storeId;

    private OnAddTemporaryCompleted mOnAddTemporaryCompleted;

    /**
     * checkAddTempData calls it when set; after the dialog was recreated it is gone and skipped.
     */
    public void setOnAddTemporaryCompleted(OnAddTemporaryCompleted completed){
        this.mOnAddTemporaryCompleted = completed;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dish_add_temporary_dialog, container, false);
        storeId = BaseApplication.instance.getStoreId();
        initAddTemporaryView(rootView);
        initAddTemporaryEvent();
        return rootView;
    }

    private void initAddTemporaryView(View rootView){
        iv_btn_close = (ImageView)rootView.findViewById(R.id.iv_btn_close);

        et_dishes_order_name = (EditText)rootView.findViewById(R.id.et_dishes_order_name);
        et_dishes_order_price = (EditText)rootView.findViewById(R.id.et_dishes_order_price);
        et_dishes_order_number = (EditText)rootView.findViewById(R.id.et_dishes_order_number);

        et_remarks = (EditText)rootView.findViewById(R.id.et_remarks);

        btn_input = (Button)rootView.findViewById(R.id.btn_input);
    }

    private void initAddTemporaryEvent(){
        iv_btn_close.setOnClickListener(this);
        btn_input.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_btn_close:
                // 退出
                this.dismiss();
                break;
            case R.id.btn_input:
                // 提交
                checkAddTempData();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        // Back presses and outside taps do not close the dialog; only the close button or a
        // successful submit dismisses it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        SystemUIUtils.setStickFullScreen(window.getDecorView());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(window).getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // A fixed width of 500dp is converted to pixels for the current screen density, and the
        // height follows the content.
        layoutParams.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 500);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * The price field must hold a decimal and the quantity field a whole number.
     * Otherwise the input is rejected: the listener is not called and the dialog stays open.
     */
    private void checkAddTempData(){
        String tempPrice = et_dishes_order_price.getText().toString();
        String tempNumber = et_dishes_order_number.getText().toString();
        // Example: a price of "12.5" with a quantity of "2" passes, but a quantity of "2.0" or an
        // empty field throws NumberFormatException and returns without any message.
        Double orderPrice;
        int selectNumber;
        try {
            orderPrice = Double.valueOf(tempPrice);
            selectNumber = Integer.parseInt(tempNumber);
        } catch (NumberFormatException e) {
            return;
        }

        DishTempViewModel addDishInfo = new DishTempViewModel();
        // The class id is always 0 here, and the name and remarks are taken as typed, even when
        // empty.
        addDishInfo.setClassId(0);
        addDishInfo.setDishName(et_dishes_order_name.getText().toString());
        addDishInfo.setOrderPrice(orderPrice);
        addDishInfo.setSelectNumber(selectNumber);
        addDishInfo.setRemarks(et_remarks.getText().toString());
        addDishInfo.setUnit("份");
        if (mOnAddTemporaryCompleted != null) {
            mOnAddTemporaryCompleted.onAddTemporaryComplete(addDishInfo);
        }
        dismiss();
    }

    /**
     * Called once per successful submit with a new DishTempViewModel.
     */
    public interface OnAddTemporaryCompleted{
        void onAddTemporaryComplete(DishTempViewModel addDishInfo);
    }



}
