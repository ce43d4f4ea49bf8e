/*
 * Dialog that rates an order on three 1-to-5 scales with optional free text and posts the result
 * through CommentDataManager. newInstance packs the order number, member id and staff id into
 * arguments that onCreateView unpacks along with the store id from BaseApplication, while onStart
 * centers the window at 600dp wide on a transparent background and blocks dismissal by touch
 * outside or the back key. Each rating bar listener truncates its value to an int and shows a
 * matching label; checkComment requires all three to be above zero before saveComment sends them.
 * A true response dismisses the dialog and notifies OnCommentCompleted, while a false or error
 * response shows an alert and leaves the dialog open for another try.
 */
package cn.raldaro.foodpad.user;

import android.graphics.Color;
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
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.network.api.apiData.CommentDataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.utils.sys.ScreenUtil;
import cn.raldaro.lib.utils.sys.SystemUIUtils;
import cn.raldaro.lib.view.AlertDialogView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserOrderCommentDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Filled in onCreateView; without arguments orderNo stays null and the three ids stay 0
     * (storeId still comes from the application).
     */
    private long storeId;
    private String orderNo;
    private long staffId;
    private long memberId;

    private Button btn_comment;
    private Button btn_cancel;
    private RatingBar rating_bar_ding_room;
    private RatingBar rating_bar_dish;
    private RatingBar rating_bar_service;
    private TextView tv_rating_ding_room;
    private TextView tv_rating_dish;
    private TextView tv_rating_service;
    private EditText et_comments;

    private OnCommentCompleted mCommentCompleted;

    /**
     * Int copies of the three bars, 0 until the user touches a bar; checkComment treats 0 or less
     * as not yet rated.
     */
    private int rating_ding_room;
    private int rating_dish;
    private int rating_service;

    /**
     * An empty public constructor lets the framework recreate the fragment; data goes in through
     * newInstance arguments instead.
     */
    public UserOrderCommentDialog() {
    }

    /**
     * Both cancel and a successful save call it; they skip it when none is set, e.g. after the
     * dialog was recreated.
     */
    public void setOnCommentCompleted(OnCommentCompleted commentCompleted) {
        this.mCommentCompleted = commentCompleted;
    }

    /**
     * The keys written here must match those read in onCreateView; note that userId is stored
     * under "memberId".
     */
    public static UserOrderCommentDialog newInstance(String orderNo, long userId, long staffId) {
        UserOrderCommentDialog dialog = new UserOrderCommentDialog();
        Bundle args = new Bundle();
        args.putString("mainOrderNo", orderNo);
        args.putLong("memberId", userId);
        args.putLong("staffId", staffId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.user_order_comment_dialog, container, false);

        // The store id is read from the application each time the view is created rather than
        // passed in the arguments.
        storeId = BaseApplication.instance.getStoreId();

        Bundle args = getArguments();
        if (args != null) {
            orderNo = args.getString("mainOrderNo");
            memberId = args.getLong("memberId");
            staffId = args.getLong("staffId");
        }

        initCommentView(view);
        initCommentEvent();

        return view;
    }

    private void initCommentView(View view) {
        btn_comment = view.findViewById(R.id.btn_comment);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        rating_bar_ding_room = view.findViewById(R.id.rating_bar_ding_room);
        rating_bar_dish = view.findViewById(R.id.rating_bar_dish);
        rating_bar_service = view.findViewById(R.id.rating_bar_service);
        tv_rating_ding_room = view.findViewById(R.id.tv_rating_ding_room);
        tv_rating_dish = view.findViewById(R.id.tv_rating_dish);
        tv_rating_service = view.findViewById(R.id.tv_rating_service);
        et_comments = view.findViewById(R.id.et_comments);
    }

    private void initCommentEvent() {
        btn_comment.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        rating_bar_ding_room.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // The cast truncates, so a bar value of 3.5 becomes 3 and shows "一般"; clearing a
                // bar back to 0 resets the field, which checkComment then rejects.
                rating_ding_room = (int) rating;
                setRatingText(tv_rating_ding_room,rating_ding_room);
            }
        });

        rating_bar_dish.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                rating_dish = (int) rating;
                setRatingText(tv_rating_dish,rating_dish);
            }
        });

        rating_bar_service.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                rating_service = (int) rating;
                setRatingText(tv_rating_service,rating_service);
            }
        });
    }

    private void setRatingText(TextView ratingText, int rating)
    {
        // Maps 1 to 5 onto the five labels; 0 or any value outside that range reaches the default
        // branch and clears the label text, even though default is written first.
        switch (rating) {
            default:
                ratingText.setText("");
                break;
            case 1:
                ratingText.setText("非常差");
                break;
            case 2:
                ratingText.setText("差");
                break;
            case 3:
                ratingText.setText("一般");
                break;
            case 4:
                ratingText.setText("好");
                break;
            case 5:
                ratingText.setText("非常好");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel dismisses first and then notifies the listener, the same order saveCommentSuccess
        // uses.
        if(id == R.id.btn_cancel) {
            this.dismiss();
            if (mCommentCompleted != null) {
                mCommentCompleted.onCancelComplete();
            }
        }else if(id == R.id.btn_comment) {
            checkComment();
        }
    }

    public interface OnCommentCompleted
    {
        void onCommentComplete();
        void onCancelComplete();
    }


    @Override
    public void onStart() {
        super.onStart();

        // getDialog is expected to be non-null here, as onStart runs once the dialog exists; these
        // window settings are reapplied every time the dialog starts.
        Window window = Objects.requireNonNull(this.getDialog()).getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams attributes = Objects.requireNonNull(window).getAttributes();

        // With both flags off, the dialog closes only through the cancel button or a successful
        // save.
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setCancelable(false);

        SystemUIUtils.setStickFullScreen(window.getDecorView());

        attributes.gravity = Gravity.CENTER;
        attributes.width = ScreenUtil.dip2px(Objects.requireNonNull(getActivity()), 600.0F);//宽度随系统变换
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度自适应

        window.setAttributes(attributes);
    }

    private void checkComment() {
        // The text is read before validation and may be empty; only the three ratings are
        // required.
        String contents = et_comments.getText().toString();

        // Checked in order and stops at the first gap, e.g. with dish and service both unrated
        // only the dish message is shown.
        if(rating_ding_room <= 0) {
            ToastUtils.toast("请选择环境卫生");
            return;
        }else if(rating_dish <= 0) {
            ToastUtils.toast("请选择菜品品质");
            return;
        }else if(rating_service <= 0) {
            ToastUtils.toast("请选择工作人员综合评价");
            return;
        }

        saveComment(contents);
    }

    private void saveComment(String contents){
        // Ratings are sent as ints from 1 to 5 next to the ids and the raw comment text.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("orderNo", orderNo);
        map.put("staffId", staffId);
        map.put("memberId", memberId);
        map.put("ratingDingScore", rating_ding_room);
        map.put("ratingDishScore", rating_dish);
        map.put("ratingServiceScore", rating_service);
        map.put("contents", contents);

        new CommentDataManager(getContext()).add(map, new RetrofitDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Boolean.TRUE.equals treats a null result the same as false, so both show the
                // "评价失败" alert.
                if(Boolean.TRUE.equals(result)) saveCommentSuccess();
                else showAlert("评价失败");
            }

            @Override
            public void onFailure(String message) {
                // Empty error messages produce no alert at all, leaving the dialog open with no
                // feedback.
                if (!TextUtils.isEmpty(message)) {
                    showAlert(message);
                }
            }

            @Override
            public void onGrantAuthorization(String message) {
                if (!TextUtils.isEmpty(message)) {
                    showAlert(message);
                }
            }
        });
    }

    /**
     * Dismisses before notifying, so the listener runs after the dismissal has been requested.
     */
    private void saveCommentSuccess(){
        this.dismiss();
        if (mCommentCompleted != null) {
            mCommentCompleted.onCommentComplete();
        }
    }

    /**
     *  展示弹窗错误信息
     *
     * @param message 消息
     */
    private void showAlert(String message) {
        // Shows only a "确定" button with an empty negative label; both handlers do nothing, so the
        // alert just informs and the comment dialog stays as it was.
        AlertDialogView.showAlert(getContext(), message, R.drawable.ic_cancel_red_24dp, "确定", "", false, new AlertDialogView.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
//            do nothing
            }

            @Override
            public void clickNegative() {
//            do nothing
            }
        });
    }
}
